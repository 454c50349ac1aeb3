package com.bridatro.weatherradarmaps.utils.helpers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;

import com.common.Logger;
import com.common.PreferenceHelper;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.network.MoreAppHelper;
import com.bridatro.weatherradarmaps.utils.WeatherUtils;

import java.util.ArrayList;
import java.util.List;

public class StoreHelper {
    /**
     * Shared by openMoreApps and openStoreUrl and set from the MoreAppHelper callback; while
     * TextUtils.isEmpty holds, openMoreApps fetches again.
     */
    public static String storePath = "";

    /**
     * Open app in playstore from its package name
     */
    public static void openStoreApp(Context context) {
        Intent uriIntent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity Context such as the
        // application.
        uriIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            uriIntent.setData(
                    Uri.parse("market://details?id=com.bridatro.maps.fast.weather.forecast.widget.today"));
            context.startActivity(uriIntent);
        } catch (ActivityNotFoundException anfe) {
            try {
                uriIntent.setData(
                        Uri.parse("https://play.google.com/store/apps/details?id=com.bridatro.maps.fast.weather.forecast.widget.today"));
                context.startActivity(uriIntent);
            } catch (Exception ex) {
                Logger.logException(ex);
            }
        }
    }

    /**
     * save more apps info
     */
    public static void saveMoreAppsInfo(Context context, String path) {
        PreferenceHelper.putString(context, "MORE_APPS_INFO", path);
    }

    /**
     * Open more apps page in playstore, fetching its path first if not known yet
     */
    public static void openMoreApps(Context context) {
        if (!TextUtils.isEmpty(storePath)) {
            openStoreUrl(context);
            return;
        }

        // The dialog is hidden from the fetch callback, after the store page has been opened.
        WeatherUtils.showProgressDialog(context, context.getString(R.string.lbl_please_wait));
        MoreAppHelper moreAppHelper = new MoreAppHelper(context, (String path) ->
        {
            // Caching the path lets later calls skip the fetch. An empty path still opens the
            // fallback developer page, but the next call fetches again.
            StoreHelper.storePath = path;
            openStoreUrl(context);
            WeatherUtils.hideProgressDialog();
        });
        moreAppHelper.fetchMoreApps();
    }

    private static void openStoreUrl(Context context) {
        String url = storePath;
        // A null or empty path falls back to a fixed developer listing, so a store page still
        // opens.
        if (TextUtils.isEmpty(url)) {
            url = "developer?id=Example+Studio";
        }
        Intent uriIntent = new Intent(Intent.ACTION_VIEW);
        uriIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            uriIntent.setData(
                    Uri.parse("market://" + url));
            context.startActivity(uriIntent);
        } catch (ActivityNotFoundException anfe) {
            try {
                uriIntent.setData(
                        Uri.parse("https://play.google.com/store/apps/" + url));
                context.startActivity(uriIntent);
            } catch (Exception ex) {
                Logger.logException(ex);
            }
        }
    }

    /**
     * Open app page in playstore from its package name
     */
    public static void openAppPage(Context context) {
        // Same target and web fallback as openStoreApp.
        Intent uriIntent = new Intent(Intent.ACTION_VIEW);
        uriIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            uriIntent.setData(
                    Uri.parse("market://details?id=com.bridatro.maps.fast.weather.forecast.widget.today"));
            context.startActivity(uriIntent);
        } catch (ActivityNotFoundException anfe) {
            try {
                uriIntent.setData(
                        Uri.parse("https://play.google.com/store/apps/details?id=com.bridatro.maps.fast.weather.forecast.widget.today"));
                context.startActivity(uriIntent);
            } catch (Exception ex) {
                Logger.logException(ex);
            }
        }
    }


    /**
     * Send feedback via email...
     */
    public static void sendFeedback(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/email");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {"support@company.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.lbl_report_problem) + " " + context
                .getString(R.string.app_name));
        // createChooser shows a picker each time instead of going to a default mail app.
        context.startActivity(Intent.createChooser(intent, "Send Feedback:"));
    }

    /**
     * share apps to other people
     */
    public static void shareApp(Context context) {
        List<Intent> targetedShareIntents = new ArrayList<>();
        // Keywords are tried in this order, so the first one matched becomes the chooser's main
        // intent. E.g. if only twitter and gmail match, twitter is the main intent and gmail the
        // one extra entry.
        String[] packages = new String[] {"facebook", "twitter", "plus", "line", "zalo", "gmail"};
        for (String pack : packages) {
            Intent intent = createShareIntent(context, pack);
            if (intent != null) {
                targetedShareIntents.add(intent);
            }
        }

        if (!targetedShareIntents.isEmpty()) {
            // remove(0) takes the main intent out so it is not listed twice, and the rest go in
            // EXTRA_INITIAL_INTENTS as added choices. With no match at all, nothing opens.
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Share app");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents
                    .toArray(new Parcelable[targetedShareIntents.size()]));
            chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooserIntent);
        }
    }

    private static Intent createShareIntent(Context context, String packagePart) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The persistable-URI flag exists only from API 19 (KitKat), hence the version check.
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        }
        if (packagePart.equals("gmail")) {
            intent.setType("*/*");
        } else {
            intent.setType("text/plain");
        }

        boolean foundShareApp = false;
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);
        if (!resInfo.isEmpty()) {
            for (final ResolveInfo info : resInfo) {
                // Only the target names are lower-cased, since the keywords are already lower
                // case. The first matching activity wins, and setPackage pins the intent to its
                // package.
                if (info.activityInfo.packageName.toLowerCase().contains(packagePart) ||
                        info.activityInfo.name.toLowerCase().contains(packagePart)) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
                    intent.putExtra(Intent.EXTRA_TEXT,
                            "http://play.google.com/store/apps/details?id=com.bridatro.maps.fast.weather.forecast.widget.today");
                    intent.setPackage(info.activityInfo.packageName);
                    foundShareApp = true;
                    break;
                }
            }

            if (foundShareApp) {
                return intent;
            }
        }
        // null tells shareApp to skip this keyword.
        return null;
    }
}
