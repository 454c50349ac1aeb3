// Stand-in for AdMob's InterstitialAd (play-services-ads 17.x): a full-screen ad that never loads, so it is never shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        // The SDK throws if set twice; this replaces.
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * No ad is served: the listener set at delivery time is told, on the main thread, that the
     * request failed with {@link AdRequest#ERROR_CODE_NO_FILL}.
     */
    public void loadAd(AdRequest request) {
        // The SDK throws here if no ad unit id is set.
        mainHandler.post(() -> {
            AdListener listener = adListener;
            if (listener != null) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    /**
     * Always false, since no ad is ever served.
     */
    public boolean isLoaded() {
        return false;
    }

    /**
     * Shows nothing: there is never a loaded ad to show.
     */
    public void show() {
    }
}
