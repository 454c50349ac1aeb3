// Stand-in for the maker's com.jndwork.lib.AppRateHelper.
package com.jndwork.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * The rate-and-exit prompt shown when the user leaves the app. Confirming sets the exit flag the
 * activity polls. A rating of 4 or 5 opens the app's store page, a rating of 1 to 3 opens a
 * feedback e-mail to the given address; after either the prompt is not shown again.
 */
public class AppRateHelper {

    private static final String PREFS = "com.jndwork.lib.app_rate";
    private static final String KEY_RATED = "rated";
    private static final String KEY_EXITS = "exit_count";

    /** ISO language of the app's current locale; put into the feedback e-mail. */
    public static String language;

    private static volatile boolean exitConfirmed;

    public static boolean isExitConfirmed() {
        return exitConfirmed;
    }

    public static void setExitConfirmed(boolean confirmed) {
        exitConfirmed = confirmed;
    }

    /**
     * Shows the prompt once the user has tried to leave at least {@code minExits} times and has
     * not rated yet.
     *
     * @return true if the dialog is now on screen
     */
    public static boolean showExitDialog(final Activity activity, int minExits, final String supportEmail, final String appName) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        final SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_RATED, false)) {
            return false;
        }
        int exits = prefs.getInt(KEY_EXITS, 0) + 1;
        prefs.edit().putInt(KEY_EXITS, exits).apply();
        if (exits < minExits) {
            return false;
        }

        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                activity.getResources().getDisplayMetrics()));
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, 0);
        TextView message = new TextView(activity);
        message.setText("If you enjoy " + appName + ", please rate it before you leave.");
        content.addView(message);
        final RatingBar ratingBar = new RatingBar(activity);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        content.addView(ratingBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        new AlertDialog.Builder(activity)
                .setTitle("Exit " + appName + "?")
                .setView(content)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    int stars = Math.round(ratingBar.getRating());
                    if (stars >= 4) {
                        openStorePage(activity);
                        prefs.edit().putBoolean(KEY_RATED, true).apply();
                    } else if (stars >= 1) {
                        sendFeedback(activity, supportEmail, appName, stars);
                        prefs.edit().putBoolean(KEY_RATED, true).apply();
                    }
                    exitConfirmed = true;
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .show();
        return true;
    }

    private static void openStorePage(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException ignored) {
                // No store and no browser: there is nowhere to rate.
            }
        }
    }

    private static void sendFeedback(Activity activity, String supportEmail, String appName, int stars) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + supportEmail));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{supportEmail});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback: " + appName);
        intent.putExtra(Intent.EXTRA_TEXT, "Rating: " + stars + "/5\nLanguage: " + language + "\n\n");
        try {
            activity.startActivity(Intent.createChooser(intent, "Send feedback"));
        } catch (ActivityNotFoundException ignored) {
            // No e-mail app installed.
        }
    }
}
