/*
 * Shows a weather news dialog, with an optional banner ad, for the first saved address.
 * onHandleWork shows cached weather right away and fetches fresh data when none is cached or it is
 * over 15 minutes old. It then spins while loading is true. Dialog, fetch and ad work is posted to
 * the handler, and dismissing the dialog clears loading, which ends the wait and stops the
 * service.
 */
package com.bridatro.weatherradarmaps.services;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.v4.app.JobIntentService;
import android.view.View;

import com.common.Logger;
import com.jndwork.weathersdk.WeatherSdk;
import com.jndwork.weathersdk.models.Address;
import com.jndwork.weathersdk.models.weather.WeatherEntity;
import com.jndwork.weathersdk.api.listeners.WeatherFetchListener;
import com.jndwork.weathersdk.api.tasks.WeatherFetchTask;
import com.bridatro.weatherradarmaps.BuildFlags;
import com.bridatro.weatherradarmaps.utils.LocaleHelper;
import com.bridatro.weatherradarmaps.utils.helpers.AdHelper;
import com.bridatro.weatherradarmaps.ui.news.WeatherNewsDialog;
import com.bridatro.weatherradarmaps.ui.news.WeatherNewsHelper;

import java.util.List;

public class GetDataService extends JobIntentService implements DialogInterface.OnDismissListener {

    /**
     * Created with the service on the main thread, so posted dialog, fetch and ad work runs there,
     * off the worker thread that spins.
     */
    private Handler handler = new Handler();
    /**
     * Set true once a dialog is shown or a fetch starts; after that only onDismiss sets it false,
     * so a fetch success arriving after dismissal is dropped.
     */
    private volatile boolean loading = false;
    private WeatherNewsDialog newsDialog;

    private WeatherSdk weatherSdk;
    private Address address;
    private WeatherEntity weatherEntity;
    private com.google.android.gms.ads.AdView adView;

    public static void start(Context context, Intent intent) {
        // Every call uses the same job id, so all requests share one work queue.
        enqueueWork(context, GetDataService.class, 17, intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int currentOrientation = newConfig.orientation;
        // When the orientation differs, an open dialog is closed and rebuilt through showNews.
        if (currentOrientation != getResources().getConfiguration().orientation) {
            if (newsDialog != null) {
                newsDialog.close();
                newsDialog = null;
                showNews();
            }
        }
        LocaleHelper.applyLocale(this);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (!WeatherNewsHelper.canShow(this)) {
            return;
        }

        weatherSdk = new WeatherSdk();
        weatherSdk.init(this, "com.theweather.channel.radar.storm");

        if (weatherSdk.getDataManager() == null) {
            loading = false;
            return;
        }

        List<Address> addressList = weatherSdk.getDataManager().getAddresses();
        if (addressList == null || addressList.isEmpty()) {
            stopSelf();
            return;
        }

        // check have to fetch data
        try {
            address = addressList.get(0);
            weatherEntity = address.getWeatherEntity();
            if (weatherEntity != null) {
                loading = true;
                showNews();
            }

            // Example: data updated 20 minutes ago is 1,200,000 ms old, over the 900,000 ms limit,
            // so a fetch runs while the cached dialog stays up; at 10 minutes no fetch runs.
            if (weatherEntity == null || System.currentTimeMillis() - weatherEntity.getUpdated() > 900000L) {
                loading = true;
                handler.post(() -> new WeatherFetchTask(this, new WeatherFetchListener() {
                    @Override
                    public void onFetchSuccess(String service, long dataId) {
                        if (!loading) {
                            return;
                        }
                        address = weatherSdk.getDataManager().getAddress(dataId);
                        weatherEntity = address.getWeatherEntity();
                        showNews();
                    }

                    @Override
                    public void onFetchFailed(String service, long dataId) {
                        // With cached data already shown, the failure is ignored and the dialog
                        // stays; with nothing cached, the dismiss path ends the work.
                        if (weatherEntity == null) {
                            onDismiss(null);
                        }
                    }

                }).fetch(address.getLatitude(), address.getLongitude(), address.getId()));
            }
        } catch (Exception ex) {
            Logger.logException(ex);
            stopSelf();
            return;
        }

        handler.post(this::loadAd);
        // Spins until onDismiss clears loading; when fresh data was cached, this lasts as long as
        // the dialog is open.
        while (loading) {
        }
    }

    private void showNews() {
        handler.post(() -> {
            loading = true;
            // The first call builds the dialog with this service as its dismiss listener; later
            // calls only update its weather.
            if (newsDialog == null) {
                newsDialog = new WeatherNewsDialog();
                newsDialog.show(this, address, weatherEntity, this);
            } else {
                newsDialog.updateWeather(weatherEntity);
            }
        });
    }

    private void loadAd() {
        if (BuildFlags.adsEnabled) {
            adView = AdHelper.createWeatherNewsBanner(this, new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The banner is attached only if a dialog exists at the moment it loads.
                    if (adView != null) {
                        adView.setVisibility(View.VISIBLE);
                        if (newsDialog != null) {
                            newsDialog.setAdView(adView);
                        }
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }

            });
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (newsDialog != null) {
            // onFetchFailed also calls this, with null, so the argument is never read.
            newsDialog.destroy();
            newsDialog = null;
        }
        loading = false;
        weatherEntity = null;
        Logger.logDebug("");
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (weatherSdk != null) {
            weatherSdk.release(this);
        }
        Logger.logDebug("Destroy service weather news");
    }
}
