/*
 * Keeps the banner in a static field so it outlives any one screen; after release adView is null
 * until a new banner is stored.
 */
package com.bridatro.weatherradarmaps.utils.helpers;

import android.view.ViewGroup;
import android.view.ViewParent;

import com.google.android.gms.ads.AdView;

/**
 * Holds the one banner AdView the screens share: HomePresenter creates it and each screen moves
 * it into its own container through AdHelper.showBannerIn.
 */
public class SharedBanner {
    public static AdView adView;

    /**
     * Detaches the banner from the screen holding it and drops it.
     */
    public static void release() {
        if (adView != null) {
            ViewParent parent = adView.getParent();
            // A View can have only one parent, so the banner is taken out of its container before
            // the reference goes; a banner never added has no parent and is just dropped.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(adView);
            }
            adView = null;
        }
    }
}
