// Stand-in for the maker's com.jndwork.lib.LocaleUtils.
package com.jndwork.lib;

import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

public class LocaleUtils {

    /** The first locale of the resources' configuration. */
    @SuppressWarnings("deprecation")
    public static Locale getLocale(Resources resources) {
        if (Build.VERSION.SDK_INT >= 24) {
            return resources.getConfiguration().getLocales().get(0);
        }
        return resources.getConfiguration().locale;
    }
}
