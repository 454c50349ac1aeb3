/*
 * Checks whether the device maker ships its own auto-start settings screen, records that the user
 * was asked, and shows a dialog that can open that screen. The lookup matches Build.MANUFACTURER
 * against a table of maker names and uses PackageManager to check that the listed activity is
 * installed. The same lookup decides both whether the warning applies and what the dialog's
 * positive button launches. The asked flag lives in the app's shared preferences file.
 */
package com.bridatro.weatherradarmaps.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;

import java.util.Locale;

/**
 * Some makers stop apps from running in the background until the user allows "auto-start" in
 * the maker's own settings screen. The notifications, lock screen and widgets need it, so the
 * app asks once and then shows a warning icon.
 */
public class AutoStartHelper {
    private static final String PREFS = "com.bridatro.maps.fast.weather.forecast.widget.today";
    private static final String KEY_AUTO_START_PROMPT_SHOWN = "KEY_AUTO_START_PROMPT_SHOWN";

    // Auto-start settings screens, keyed by the maker as Build.MANUFACTURER names it.
    private static final String[][] AUTO_START_SCREENS = {
            {"xiaomi", "com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"},
            {"letv", "com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"},
            {"huawei", "com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
            {"huawei", "com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"},
            {"honor", "com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"},
            {"oppo", "com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
            {"vivo", "com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"},
            {"asus", "com.asus.mobilemanager", "com.asus.mobilemanager.entry.FunctionActivity"}
    };

    /**
     * True on a device whose maker has an auto-start settings screen installed.
     */
    public static boolean shouldShowEnableAutoStart(Context context) {
        // Runs the full lookup, including the PackageManager query, on every call.
        return findAutoStartIntent(context) != null;
    }

    public static boolean isAutoStartPromptShown(Context context) {
        // Stays false until showAutoStartDialog has run once.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_AUTO_START_PROMPT_SHOWN, false);
    }

    /**
     * Explains auto-start and offers the maker's settings screen. The callback runs for whichever
     * button closes the dialog.
     */
    public static void showAutoStartDialog(Context context, MaterialDialog.SingleButtonCallback callback) {
        // Marked before the dialog is shown, so closing it by any means still counts as asked.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_AUTO_START_PROMPT_SHOWN, true).apply();
        DialogHelper.styleDialog(new MaterialDialog.Builder(context)
                .content(R.string.lbl_enable_auto_start_content)
                .positiveText(R.string.settings)
                .negativeText(R.string.button_cancel)
                .onPositive((dialog, which) -> {
                    // Looked up again at tap time; if the screen has gone, nothing is started.
                    Intent intent = findAutoStartIntent(context);
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                })
                .onAny(callback)
                .build()).show();
    }

    private static Intent findAutoStartIntent(Context context) {
        // Lowercased with Locale.ENGLISH so the match does not depend on the device language's
        // case rules; a null maker becomes empty and matches no row.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
        PackageManager packageManager = context.getPackageManager();
        for (String[] screen : AUTO_START_SCREENS) {
            // Uses contains rather than equals, so a maker string with extra words still matches.
            if (manufacturer.contains(screen[0])) {
                Intent intent = new Intent().setComponent(new ComponentName(screen[1], screen[2]))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Only an activity that resolves is returned, so startActivity is never called for
                // a screen that is not installed.
                if (!packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
                    return intent;
                }
            }
        }
        return null;
    }
}
