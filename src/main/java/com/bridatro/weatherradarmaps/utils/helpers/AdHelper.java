/*
 * Builds Google Mobile Ads banners and interstitials and places banners into layouts. Each create
 * method picks an ad unit id from string resources and swaps in a test id when
 * BuildFlags.testAdsMode is set. It then starts loading at once with a request from
 * buildAdRequest, which in test mode registers this device by the hash from getDeviceIdHash.
 * Banners are returned hidden (GONE), and showBannerIn later moves one into a container, or hides
 * the container when ads are disabled or the banner is null.
 */
package com.bridatro.weatherradarmaps.utils.helpers;

import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.common.Logger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.BuildFlags;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AdHelper {

    /**
     * Build an ad request; in test mode this device is added as a test device
     */
    public static AdRequest buildAdRequest(Context context) {
        AdRequest.Builder builder = new AdRequest.Builder();
        // The hash is computed and registered only in test mode, so requests built otherwise carry
        // no test device.
        if (BuildFlags.testAdsMode) {
            String deviceId = getDeviceIdHash(context);
            builder.addTestDevice(deviceId); //used only for testing on real device to see admob ads
        }
        return builder.build();
    }


    /**
     * Help to display banner (hide if banner not valid)
     */
    public static void showBannerIn(ViewGroup parent, AdView banner) {
        try {
            // Collapsing the container leaves no empty gap where the ad would have been.
            if (!BuildFlags.adsEnabled || banner == null) {
                parent.setVisibility(View.GONE);
                return;
            }

            //banner already has a parent
            if (banner.getParent() != null) {
                // A view can have only one parent, and addView throws IllegalStateException
                // otherwise. So a banner held elsewhere is detached by clearing every child of its
                // old parent. If it already sits in this parent, nothing changes, not even the
                // parent's visibility.
                if (banner.getParent() == parent) {
                    return; //Skip
                }
                //this is the child of another parent, need to remove it before add.
                ((ViewGroup) banner.getParent()).removeAllViews();
            }
            parent.setVisibility(View.VISIBLE);
            // Clearing first leaves the banner as the container's only child.
            parent.removeAllViews();
            parent.addView(banner);
        } catch (Exception ex) {
            // Any exception, including one from a null parent, is logged and the call simply
            // returns.
            Logger.logException(ex);
        }
    }


    /**
     * Init banner Ad
     */
    public static AdView createDefaultBanner(Context context, AdListener listener) {
        String adId = context.getString(R.string.banner_medium_exit_dialog);
        if (BuildFlags.testAdsMode) {
            adId = context.getString(R.string.banner_test_id);
        }
        // The AdView is built on the application Context rather than the caller's, at
        // MEDIUM_RECTANGLE size.
        return AdHelper.createBanner(context.getApplicationContext(), adId, listener);
    }

    public static AdView createWeatherNewsBanner(Context context, AdListener listener) {
        String adId = context.getString(R.string.banner_medium_weather_news);
        if (BuildFlags.testAdsMode) {
            adId = context.getString(R.string.banner_test_id);
        }
        // Unlike createDefaultBanner, this uses the caller's Context directly and the LARGE_BANNER
        // size.
        return AdHelper.createLargeBanner(context, adId, listener);
    }

    public static AdView createAdsBanner(Context context, AdListener listener) {
        // Standard BANNER size on the application Context. Unlike createBanner, the listener is
        // set even when null, and the ad unit id is read straight from resources.
        AdView mAdView = new AdView(context.getApplicationContext());
        mAdView.setAdSize(AdSize.BANNER);
        if (BuildFlags.testAdsMode) {
            mAdView.setAdUnitId(context.getResources().getString(R.string.banner_test_id));
        } else {
            mAdView.setAdUnitId(context.getResources().getString(R.string.banner_ads));
        }
        mAdView.setAdListener(listener);

        // The view starts GONE while its ad loads; making it visible is left to the caller or the
        // listener.
        mAdView.setVisibility(View.GONE);
        mAdView.loadAd(AdHelper.buildAdRequest(context));
        return mAdView;
    }

    public static AdView createBanner(Context context, String adId, AdListener listener) {
        AdView mAdView = new AdView(context);
        // MEDIUM_RECTANGLE is the 300x250 dp format.
        mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        mAdView.setAdUnitId(adId);
        if (listener != null) {
            mAdView.setAdListener(listener);
        }
        mAdView.setVisibility(View.GONE);
        mAdView.loadAd(AdHelper.buildAdRequest(context));
        return mAdView;
    }

    public static AdView createLargeBanner(Context context, String adId, AdListener listener) {
        AdView mAdView = new AdView(context);
        // LARGE_BANNER is the 320x100 dp format.
        mAdView.setAdSize(AdSize.LARGE_BANNER);
        mAdView.setAdUnitId(adId);
        if (listener != null) {
            mAdView.setAdListener(listener);
        }
        mAdView.setVisibility(View.GONE);
        mAdView.loadAd(AdHelper.buildAdRequest(context));
        return mAdView;
    }


    /**
     * Init Interstitial Ad
     */
    public static InterstitialAd createOpenAppInterstitial(Context context, AdListener listener) {
        String adId = context.getString(R.string.interstitial_open_app);
        if (BuildFlags.testAdsMode) {
            adId = context.getString(R.string.interstitial_test_id);
        }
        return AdHelper.createInterstitial(context, adId, listener);
    }

    /**
     * No listener is attached here, so the caller can only query readiness on the returned object.
     */
    public static InterstitialAd createGiftInterstitial(Context context) {
        String adId = context.getString(R.string.interstitial_gift_id);
        if (BuildFlags.testAdsMode) {
            adId = context.getString(R.string.interstitial_test_id);
        }
        InterstitialAd mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(adId);
        mInterstitialAd.loadAd(AdHelper.buildAdRequest(context));
        return mInterstitialAd;
    }

    public static InterstitialAd createInterstitial(Context context, String adId, AdListener listener) {
        InterstitialAd mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(adId);
        if (listener != null) {
            mInterstitialAd.setAdListener(listener);
        }
        // loadAd only fetches the ad; showing it is left to the caller.
        mInterstitialAd.loadAd(AdHelper.buildAdRequest(context));
        return mInterstitialAd;
    }

    /**
     * Upper-case MD5 hex of the device's Android ID
     */
    public static String getDeviceIdHash(Context context) {
        // Returned unchanged if the MD5 algorithm is unavailable.
        String hex = "";
        try {
            final String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            final MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // ANDROID_ID is a hex string, so its bytes are plain ASCII whatever the default
            // charset.
            messageDigest.update(id.getBytes());
            final byte[] resultByte = messageDigest.digest();
            final StringBuffer result = new StringBuffer();

            for (byte b : resultByte) {
                // b & 0xFF drops sign extension, and OR-ing 0x100 forces three hex digits so
                // substring(1, 3) keeps two with any leading zero. E.g. byte 0x0A becomes 0x10A,
                // "10a" gives "0a"; byte -1 becomes 0x1FF, "1ff" gives "ff".
                result.append(Integer.toHexString(b & 0xFF | 0x100).substring(1, 3));
            }
            // The 16 digest bytes give 32 hex characters, upper-cased.
            hex = result.toString().toUpperCase();
        } catch (final NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hex;
    }
}
