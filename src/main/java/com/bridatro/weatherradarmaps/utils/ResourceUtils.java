/*
 * Wraps Android resource lookups with a null-Context guard: strings and string arrays come back
 * null and colors come back 0 instead of throwing.
 */
package com.bridatro.weatherradarmaps.utils;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;

public class ResourceUtils {
    /**
     * Get any string from resource (non-plural string only)
     */
    public static String getString(Context context, int id) {
        if (context == null) {
            return null;
        }
        return context.getResources().getString(id);
    }

    /**
     * Get color from resources
     */
    public static int getColor(Context context, int colorId) {
        if (context == null) {
            // 0 is the fully transparent ARGB value, so a caller cannot tell this fallback from a
            // real transparent color.
            return 0;
        }
        return ContextCompat.getColor(context, colorId);
    }

    /**
     * Convert dp to pixel
     */
    public static int dpToPx(int dp) {
        // Uses the system display density and needs no Context, and the cast truncates; e.g. 3 dp
        // at density 1.5 gives 4.5, returned as 4.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static String[] getStringArray(Context context, int resId) {
        if (context == null) {
            return null;
        }
        return context.getResources().getStringArray(resId);
    }
}
