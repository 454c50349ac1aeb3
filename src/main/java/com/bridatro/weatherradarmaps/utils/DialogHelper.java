/*
 * Builds and styles the app's MaterialDialogs: network and GPS prompts, delete confirmations, exit
 * and lock-screen choices, unit and date-format pickers, a language picker, and overlay-permission
 * and daily-news prompts. Each dialog passes through styleDialog to set common text sizes; the
 * create methods return unshown dialogs, and the show methods display them at once. The pickers
 * feed a RadioSelectAdapter with display rows and the preselected row, and then hand it the built
 * dialog. A shared currentDialog lets the overlay and daily-news prompts each return early while
 * one of them is showing, and a PreferenceHelper counter decides when repeated cancels turn
 * weather news off.
 */
package com.bridatro.weatherradarmaps.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.common.NetworkUtils2;
import com.common.PreferenceHelper;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.utils.helpers.AdHelper;
import com.bridatro.weatherradarmaps.utils.helpers.DateFormatPatterns;
import com.bridatro.weatherradarmaps.models.Precipitation;
import com.bridatro.weatherradarmaps.models.Pressure;
import com.bridatro.weatherradarmaps.models.WindSpeed;
import com.bridatro.weatherradarmaps.ui.dialog.RadioSelectAdapter;
import com.bridatro.weatherradarmaps.ui.news.WeatherNewsHelper;
import com.bridatro.weatherradarmaps.data.AppPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DialogHelper {

    /**
     * Not cancelable and not closed by an outside touch, so only the two buttons dismiss it; the
     * caller must show the returned dialog.
     */
    public static MaterialDialog createNetworkErrorDialog(Context context, MaterialDialog.SingleButtonCallback onPositive, MaterialDialog.SingleButtonCallback onNegative) {
        return styleDialog(new MaterialDialog.Builder(context)
                .title(R.string.network_not_found)
                .content(R.string.msg_network_setttings)
                .positiveText(R.string.settings)
                .onPositive(onPositive)
                .negativeText(R.string.button_cancel)
                .onNegative(onNegative)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .build()
        );
    }

    /**
     * Sets the title to 18dip and the content and both action buttons to 16dip; content is skipped
     * when the dialog has no content view.
     */
    public static MaterialDialog styleDialog(MaterialDialog dialog) {
        dialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
        if (dialog.getContentView() != null)
            dialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        dialog.getActionButton(DialogAction.POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        return dialog;
    }

    /**
     * Only the Delete button has a callback; Cancel just dismisses.
     */
    public static void showDeleteAddressDialog(Context context, MaterialDialog.SingleButtonCallback onPositive) {
        styleDialog(
                new MaterialDialog.Builder(context)
                        .title(R.string.dialog_delete_address)
                        .content(R.string.dialog_msg_delete_address)
                        .positiveText(R.string.dialog_button_delete)
                        .negativeText(R.string.dialog_button_cancel)
                        .onPositive(onPositive)
                        .build()
        ).show();
    }

    /**
     * The single button uses the negative slot with an OK label; the dismiss listener runs however
     * the dialog closes.
     */
    public static void showDeleteLastLocationDialog(Context context, DialogInterface.OnDismissListener onDismissListener) {
        styleDialog(
                new MaterialDialog.Builder(context)
                        .content(R.string.title_warning_delete_last_location)
                        .negativeText(R.string.button_ok)
                        .dismissListener(onDismissListener)
                        .build()
        ).show();
    }

    /**
     * Unlike createNetworkErrorDialog, this takes the negative callback before the positive one,
     * so callers must pass them in that order.
     */
    public static MaterialDialog createGpsSettingsDialog(Context context, MaterialDialog.SingleButtonCallback onNegative, MaterialDialog.SingleButtonCallback onPositive) {
        return styleDialog(new MaterialDialog.Builder(context)
                .title(R.string.title_gps_settings)
                .content(R.string.msg_gps_settings)
                .positiveText(R.string.settings)
                .onPositive(onPositive)
                .negativeText(R.string.button_cancel)
                .onNegative(onNegative)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .build());
    }

    /**
     * Built without title or content; dismissed by the OK button or by a touch outside.
     */
    public static MaterialDialog createOkDialog(Context context) {
        return styleDialog(new MaterialDialog.Builder(context)
                .canceledOnTouchOutside(true)
                .positiveText(context.getString(R.string.lbl_ok))
                .build());
    }

    public static void showLowAccuracyDialog(Context context, MaterialDialog.SingleButtonCallback onPositive, MaterialDialog.SingleButtonCallback onNegative) {
        styleDialog(
                new MaterialDialog.Builder(context)
                        .content(R.string.lbl_alert_gps_low_accuracy_mode)
                        .positiveText(R.string.settings)
                        .onPositive(onPositive)
                        .negativeText(R.string.button_cancel)
                        .onNegative(onNegative)
                        .canceledOnTouchOutside(false)
                        .cancelable(false)
                        .build()
        ).show();
    }

    public static void showLockScreenDialog(Context context, MaterialDialog.SingleButtonCallback onPositive, MaterialDialog.SingleButtonCallback onNegative) {
        styleDialog(
                new MaterialDialog.Builder(context)
                        .content(R.string.txt_off_lock_screen)
                        .positiveText(R.string.txt_turn_off)
                        .onPositive(onPositive)
                        .negativeText(R.string.txt_keep)
                        .onNegative(onNegative)
                        .canceledOnTouchOutside(false)
                        .cancelable(false)
                        .build()
        ).show();
    }

    public static void showExitAppDialog(Context context, com.google.android.gms.ads.AdView banner, MaterialDialog.SingleButtonCallback onPositive) {
        // Inflated with no parent because MaterialDialog attaches the view itself through
        // customView.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_exit_app, null);
        FrameLayout container = view.findViewById(R.id.fr_container_ads_exit);
        CheckBox checkBox = view.findViewById(R.id.cb_never_show_again);

        AdHelper.showBannerIn(container, banner);
        // Writes the checkbox state to AppPreferences on every toggle, whether the user later taps
        // Yes or No.
        checkBox.setOnCheckedChangeListener((cb, isChecked) -> {
            AppPreferences.getInstance().setShowDialogExitAppAgain(isChecked);
        });

        styleDialog(new MaterialDialog.Builder(context)
                .title(R.string.msg_exit_app)
                .customView(view, false)
                .positiveText(R.string.btn_yes)
                .onPositive(onPositive)
                .negativeText(R.string.btn_no)
                .build())
                .show();
    }

    public static void showDateFormatDialog(Context context, String date, final MaterialDialog.ListCallbackSingleChoice onListViewItemSelect) {
        // Returns without showing anything when the context or callback is null.
        if (context == null || onListViewItemSelect == null) return;

        List<String> dataSet = new ArrayList<>();

        // Format sample date
        String sysDateFormat = Settings.System.getString(context.getContentResolver(), Settings.System.DATE_FORMAT);
        // Row 0 shows today's date in the device format, or in the locale's medium format when the
        // device setting is empty, trimmed and labelled as the system choice.
        java.text.DateFormat sysDateFormatter = TextUtils.isEmpty(sysDateFormat) ?
                DateFormat.getMediumDateFormat(context.getApplicationContext()) :
                new SimpleDateFormat(sysDateFormat);
        String sysDate = sysDateFormatter.format(System.currentTimeMillis()).trim();

        dataSet.add(sysDate + " (" + context.getString(R.string.lbl_system) + ")");
        // Rows 1 to n show today's date in each of DateFormatPatterns.patterns, followed by that
        // pattern in parentheses.
        for (int i = 0; i < DateFormatPatterns.patterns.length; i++) {
            dataSet.add(NetworkUtils2.formatDate(System.currentTimeMillis(), DateFormatPatterns.patterns[i]) + " (" + DateFormatPatterns.patterns[i] + ")");
        }

        // Rows are offset by one for the system row, so a date equal to patterns[2] selects row 3;
        // the sentinel or any unknown value leaves row 0 selected.
        int selectedPos = 0;
        for (int i = 0; i < DateFormatPatterns.patterns.length; i++) {
            if (DateFormatPatterns.patterns[i].equals(date)) {
                selectedPos = i + 1;
            }
        }

        RadioSelectAdapter adapter = new RadioSelectAdapter(context, dataSet, selectedPos, onListViewItemSelect);
        MaterialDialog dialog = styleDialog(
                new MaterialDialog.Builder(context)
                        .title(R.string.lbl_choose_date_format)
                        .negativeText(R.string.button_cancel)
                        .adapter(adapter, new LinearLayoutManager(context))
                        .build());
        // The adapter is created before the dialog that is built from it, so the dialog is passed
        // back afterwards.
        adapter.setDialog(dialog);
        dialog.show();

    }

    public static void showWindSpeedDialog(Context context, String windSpeedUnit, final MaterialDialog.ListCallbackSingleChoice onListViewItemSelect) {
        if (context == null || onListViewItemSelect == null) return;

        // The selected index is taken from WindSpeed.values(), so getList must list units in the
        // same order; a null or unknown unit selects row 0.
        List<String> dataSet = WindSpeed.getList(context);

        int selectedPos = 0;
        for (int i = 0; i < WindSpeed.values().length; i++) {
            if (TextUtils.equals(windSpeedUnit, WindSpeed.values()[i].toString())) {
                selectedPos = i;
            }
        }
        RadioSelectAdapter adapter = new RadioSelectAdapter(context, dataSet, selectedPos, onListViewItemSelect);
        MaterialDialog dialog = styleDialog(
                new MaterialDialog.Builder(context)
                        .title(R.string.lbl_choose_wind_speed_unit)
                        .adapter(adapter, new LinearLayoutManager(context))
                        .negativeText(R.string.button_cancel)
                        .build());
        adapter.setDialog(dialog);
        dialog.show();
    }

    public static void showPrecipitationDialog(Context context, String rainUnit, final MaterialDialog.ListCallbackSingleChoice onListViewItemSelect) {
        if (context == null || onListViewItemSelect == null) return;

        // As with wind speed, Precipitation.getList must follow the order of values() for the
        // preselected row to match.
        List<String> dataSet = Precipitation.getList(context);

        int selectedPos = 0;
        for (int i = 0; i < Precipitation.values().length; i++) {
            if (TextUtils.equals(rainUnit, Precipitation.values()[i].toString())) {
                selectedPos = i;
            }
        }
        RadioSelectAdapter adapter = new RadioSelectAdapter(context, dataSet, selectedPos, onListViewItemSelect);
        MaterialDialog dialog = styleDialog(
                new MaterialDialog.Builder(context)
                        .title(R.string.lbl_choose_precipitation_unit)
                        .adapter(adapter, new LinearLayoutManager(context))
                        .negativeText(R.string.button_cancel)
                        .build());
        adapter.setDialog(dialog);
        dialog.show();
    }

    public static void showPressureDialog(Context context, String pressureUnit, final MaterialDialog.ListCallbackSingleChoice onListViewItemSelect) {
        if (context == null || onListViewItemSelect == null) return;

        // As with wind speed, Pressure.getList must follow the order of values() for the
        // preselected row to match.
        List<String> dataSet = Pressure.getList(context);

        int selectedPos = 0;
        for (int i = 0; i < Pressure.values().length; i++) {
            if (TextUtils.equals(pressureUnit, Pressure.values()[i].toString())) {
                selectedPos = i;
            }
        }
        RadioSelectAdapter adapter = new RadioSelectAdapter(context, dataSet, selectedPos, onListViewItemSelect);
        MaterialDialog dialog = styleDialog(
                new MaterialDialog.Builder(context)
                        .title(R.string.lbl_choose_pressure_unit)
                        .adapter(adapter, new LinearLayoutManager(context))
                        .negativeText(R.string.button_cancel)
                        .build());
        adapter.setDialog(dialog);
        dialog.show();
    }

    /**
     * Unlike the other pickers, this has no null guard.
     */
    public static void showLanguageDialog(Context context, List<String> dataSet, int selectedPos, MaterialDialog.ListCallbackSingleChoice onListViewItemSelect) {
        RadioSelectAdapter adapter = new RadioSelectAdapter(context, dataSet, selectedPos, onListViewItemSelect);
        // items(dataSet) builds the dialog's list, after which the recycler's layout manager and
        // adapter are replaced by the RadioSelectAdapter.
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(R.string.lbl_select_language)
                .items(dataSet)
                .positiveText(R.string.Done)
                .onPositive((dialog1, which) -> onListViewItemSelect.onSelection(dialog1, null, adapter.getSelectedPosition(), null))
                .build();
        dialog.getRecyclerView().setLayoutManager(new LinearLayoutManager(context));
        dialog.getRecyclerView().setAdapter(adapter);
        styleDialog(dialog).show();
    }

    private static void incrementOverlayCancelCount(Context context) {
        // A missing key reads as 0, so the first cancel stores 1.
        int count = PreferenceHelper.get(context, "COUNT_CANCEL_OVERLAY_PERMISSION", 0);
        PreferenceHelper.put(context, "COUNT_CANCEL_OVERLAY_PERMISSION", ++count);
    }

    /**
     * Checks how often the overlay permission request was cancelled.
     *
     * @return true: the user has cancelled the request at least twice
     * @return false: the user has cancelled it fewer than two times
     */
    private static boolean shouldShowOverlayPermissionDialog(Context context) {

        // An unset count reads 0, so a user who has never cancelled gets false.
        int count = PreferenceHelper.get(context, "COUNT_CANCEL_OVERLAY_PERMISSION", 0);
        return count >= 2;

    }

    /**
     * Shared by the overlay and daily-news prompts, so each returns early while either one is
     * showing.
     */
    private static MaterialDialog currentDialog;

    public static void showOverlayPermissionDialog(Context context, boolean userCancel) {

        if (currentDialog != null && currentDialog.isShowing()) return;

        // Nothing is shown when daily news is off or the overlay permission is already granted.
        if (!WeatherNewsHelper.isDailyNewsEnabled(context) || NetworkUtils2.canDrawOverlays(context)) return;

        // user kept cancelling: turn weather news off instead of asking again
        if (shouldShowOverlayPermissionDialog(context) && userCancel) {
            WeatherNewsHelper.setDailyNewsEnabled(context, false);
            return;
        }

        // The lambda next to button_cancel increments the cancel count. The lambda next to
        // lbl_grant calls NetworkUtils2.requestOverlayPermission.
        currentDialog = DialogHelper.styleDialog(
                new MaterialDialog.Builder(context)
                        .title(R.string.lbl_today_weather_news)
                        .content(R.string.lbl_description_today_weather_news_permission)
                        .negativeText(R.string.button_cancel)
                        .onNegative((dialog, which) -> incrementOverlayCancelCount(context))
                        .positiveText(R.string.lbl_grant)
                        .onPositive((dialog, which) -> NetworkUtils2.requestOverlayPermission(context))
                        .build());
        currentDialog.show();
    }

    public static void showDailyNewsDialog(Context context, DialogInterface.OnDismissListener onDismissListener) {

        // Only the Turn off button changes state; Keep has no callback, and the dismiss listener
        // runs after either button or a cancel.
        if (currentDialog != null && currentDialog.isShowing()) return;

        currentDialog = DialogHelper.styleDialog(
                new MaterialDialog.Builder(context)
                        .title(R.string.lbl_daily_weather_news)
                        .content(R.string.lbl_confirm_turn_off_weather_news)
                        .negativeText(R.string.txt_turn_off)
                        .onNegative((dialog, which) -> WeatherNewsHelper.setDailyNewsEnabled(context, false))
                        .positiveText(R.string.txt_keep)
                        .dismissListener(onDismissListener)
                        .build());
        currentDialog.show();
    }


}
