/*
 * Holds the pending unit choices for the settings dialog and commits them to app preferences on
 * save. init loads all six values from AppPreferences and pushes their display forms to the view.
 * After that, the toggle setters and the picker callbacks change only these in-memory copies and
 * refresh the view. saveSettings writes back each value that differs from what is stored, posts a
 * settings event for it, and refreshes the widgets. init must run before any other method, because
 * until then the fields are null or false.
 */
package com.bridatro.weatherradarmaps.ui.home.navigation.unitsetting;

import android.content.Context;
import android.text.TextUtils;

import com.common.NetworkUtils2;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.data.AppPreferences;
import com.bridatro.weatherradarmaps.utils.DialogHelper;
import com.bridatro.weatherradarmaps.utils.NotificationHelper;
import com.bridatro.weatherradarmaps.utils.WeatherUtils;
import com.bridatro.weatherradarmaps.ui.widgets.WidgetUpdater;
import com.bridatro.weatherradarmaps.utils.helpers.DateFormatPatterns;
import com.bridatro.weatherradarmaps.models.Precipitation;
import com.bridatro.weatherradarmaps.models.Pressure;
import com.bridatro.weatherradarmaps.models.WindSpeed;
import com.bridatro.weatherradarmaps.models.eventbus.EventSettings;
import com.bridatro.weatherradarmaps.models.eventbus.MessageEventSettings;
import com.bridatro.weatherradarmaps.ui.base.mvp.core.fragment.BasePresenter;

import org.greenrobot.eventbus.EventBus;

public class UnitSettingsPresenter extends BasePresenter<UnitSettingsContract.View>
        implements UnitSettingsContract.Presenter {

    /**
     * Pending values: the unit fields hold the toString of the chosen enum constant, and
     * dateFormat holds a pattern or the system sentinel.
     */
    private String dateFormat;
    private boolean fahrenheit;
    private boolean timeFormat;
    private String windSpeedUnit;
    private String pressureUnit;
    private String precipitationUnit;

    @Override
    public void init(Context context) {
        super.init(context);
        timeFormat = AppPreferences.getInstance().isFormatTime12h();
        fahrenheit = AppPreferences.getInstance().isFahrenheitTemperature();
        dateFormat = AppPreferences.getInstance().getDateFormat("");
        windSpeedUnit = AppPreferences.getInstance().getWindSpeedUnit();
        pressureUnit = AppPreferences.getInstance().getPressureUnit();
        precipitationUnit = AppPreferences.getInstance().getPrecipitationUnit();
        // The fields are loaded even when no view is attached, so a later save still compares
        // against the real stored values.
        if (getView() != null) {
            getView().showTimeFormat(timeFormat);
            getView().showTemperatureUnit(fahrenheit);
            // An empty or sentinel date format shows the system label. Any other value is shown as
            // today's date formatted with that pattern, so the view shows the current day, not the
            // pattern text.
            getView().showDateFormat(TextUtils.isEmpty(dateFormat) || "SYSTEM_DATE_FORMAT".equals(dateFormat) ?
                    this.context.getString(R.string.lbl_system) : NetworkUtils2.formatDate(System.currentTimeMillis(),
                    dateFormat));
            // valueOf throws IllegalArgumentException if a stored unit string is not the name of a
            // constant, and NullPointerException if it is null.
            getView().showWindSpeed(WeatherUtils.formatUnit(this.context, WindSpeed.valueOf(windSpeedUnit)));
            getView().showPressure(WeatherUtils.formatUnit(this.context, Pressure.valueOf(pressureUnit)));
            getView().showPrecipitation(WeatherUtils.formatUnit(this.context, Precipitation.valueOf(precipitationUnit)));
        }
    }

    @Override
    public void setTemperatureUnit(boolean isFahrenheit) {
        // Only the pending value changes here; nothing is saved until saveSettings runs.
        fahrenheit = isFahrenheit;
    }

    @Override
    public void setTimeFormat(boolean timeFormat) {
        this.timeFormat = timeFormat;
    }

    @Override
    public void saveSettings() {
        // Each setting is written and announced only when it differs from the stored value, so
        // saving an unchanged dialog posts no events. Temperature and time format also restart the
        // ongoing notification when that notification is enabled.
        if (fahrenheit != AppPreferences.getInstance().isFahrenheitTemperature()) {
            AppPreferences.getInstance().setFahrenheitTemperature(fahrenheit);
            if (AppPreferences.getInstance().isOnGoingNotification()) {
                NotificationHelper.startOnGoingNotification(context);
            }
            EventBus.getDefault().post(new MessageEventSettings(EventSettings.TEMPERATURE_UNIT_CHANGED));
        }

        if (timeFormat != AppPreferences.getInstance().isFormatTime12h()) {
            AppPreferences.getInstance().setFormatTime12h(timeFormat);
            if (AppPreferences.getInstance().isOnGoingNotification()) {
                NotificationHelper.startOnGoingNotification(context);
            }
            EventBus.getDefault().post(new MessageEventSettings(EventSettings.TIME_FORMAT_CHANGED));
        }

        // TextUtils.equals treats two nulls as equal, and a null and a non-null value as
        // different.
        if (!TextUtils.equals(dateFormat, AppPreferences.getInstance().getDateFormat())) {
            AppPreferences.getInstance().setDateFormat(dateFormat);
            EventBus.getDefault().post(new MessageEventSettings(EventSettings.DATE_FORMAT_CHANGED));
        }

        if (!TextUtils.equals(windSpeedUnit, AppPreferences.getInstance().getWindSpeedUnit())) {
            AppPreferences.getInstance().setWindSpeedUnit(windSpeedUnit);
            EventBus.getDefault().post(new MessageEventSettings(EventSettings.WIND_SPEED_UNIT_CHANGED));
        }

        if (!TextUtils.equals(pressureUnit, AppPreferences.getInstance().getPressureUnit())) {
            AppPreferences.getInstance().setPressureUnit(pressureUnit);
            EventBus.getDefault().post(new MessageEventSettings(EventSettings.PRESSURE_FORMAT_CHANGED));
        }

        if (!TextUtils.equals(precipitationUnit, AppPreferences.getInstance().getPrecipitationUnit())) {
            AppPreferences.getInstance().setPrecipitationUnit(precipitationUnit);
            EventBus.getDefault().post(new MessageEventSettings(EventSettings.PRECIPITATION_FORMAT_CHANGED));
        }
        // Widgets are refreshed on every save, even when nothing changed.
        WidgetUpdater.updateWidgets(context);
    }

    @Override
    public void onDateFormatClick() {
        DialogHelper.showDateFormatDialog(context, dateFormat, (dialog, itemView, position, text) -> {
            String showString;
            // Position 0 is the system entry and is stored as the sentinel; any other position
            // maps one lower into DateFormatPatterns, so position 3 selects patterns[2]. Positions
            // must not go past the number of patterns.
            if (position == 0) {
                dateFormat = "SYSTEM_DATE_FORMAT";
                showString = context.getString(R.string.lbl_system);
            } else {
                dateFormat = DateFormatPatterns.patterns[position - 1];
                showString = NetworkUtils2.formatDate(System.currentTimeMillis(), dateFormat);
            }
            // The view shows the chosen date or label at once, while the stored preference waits
            // for save.
            if (getView() != null) getView().showDateFormat(showString);
            return true;
        });
    }

    @Override
    public void onWindSpeedClick() {
        DialogHelper.showWindSpeedDialog(context, windSpeedUnit, (dialog, itemView, position, text) -> {
            String showString = null;
            // Positions 0 to 4 map to Mph, Kmh, Ms, Knot and Fts in that order; any other position
            // leaves the unit and the view unchanged, because showString stays null.
            if (position == 0) {
                // The unit is stored as the constant's toString, and init reads it back with
                // valueOf, so the two forms have to match.
                windSpeedUnit = WindSpeed.Mph.toString();
                showString = WeatherUtils.formatUnit(context, WindSpeed.Mph);
            } else if (position == 1) {
                windSpeedUnit = WindSpeed.Kmh.toString();
                showString = WeatherUtils.formatUnit(context, WindSpeed.Kmh);
            } else if (position == 2) {
                windSpeedUnit = WindSpeed.Ms.toString();
                showString = WeatherUtils.formatUnit(context, WindSpeed.Ms);
            } else if (position == 3) {
                windSpeedUnit = WindSpeed.Knot.toString();
                showString = WeatherUtils.formatUnit(context, WindSpeed.Knot);
            } else if (position == 4) {
                windSpeedUnit = WindSpeed.Fts.toString();
                showString = WeatherUtils.formatUnit(context, WindSpeed.Fts);
            }
            if (getView() != null && !TextUtils.isEmpty(showString)) getView().showWindSpeed(showString);
            return true;
        });
    }

    @Override
    public void onPressureClick() {
        DialogHelper.showPressureDialog(context, pressureUnit, (dialog, itemView, position, text) -> {
            String showString = null;
            // Positions 0 to 3 map to mmHg, inHg, hPa and mBar in that order; other positions
            // change nothing.
            if (position == 0) {
                pressureUnit = Pressure.mmHg.toString();
                showString = WeatherUtils.formatUnit(context, Pressure.mmHg);
            } else if (position == 1) {
                pressureUnit = Pressure.inHg.toString();
                showString = WeatherUtils.formatUnit(context, Pressure.inHg);
            } else if (position == 2) {
                pressureUnit = Pressure.hPa.toString();
                showString = WeatherUtils.formatUnit(context, Pressure.hPa);
            } else if (position == 3) {
                pressureUnit = Pressure.mBar.toString();
                showString = WeatherUtils.formatUnit(context, Pressure.mBar);
            }
            if (getView() != null && !TextUtils.isEmpty(showString)) getView().showPressure(showString);
            return true;
        });
    }

    @Override
    public void onPrecipitationClick() {
        DialogHelper.showPrecipitationDialog(context, precipitationUnit, (dialog, itemView, position, text) -> {
            String showString = null;
            // Only positions 0 (mm) and 1 (in) are handled; any other position changes nothing.
            if (position == 0) {
                precipitationUnit = Precipitation.mm.toString();
                showString = WeatherUtils.formatUnit(context, Precipitation.mm);
            } else if (position == 1) {
                precipitationUnit = Precipitation.in.toString();
                showString = WeatherUtils.formatUnit(context, Precipitation.in);
            }
            if (getView() != null && !TextUtils.isEmpty(showString)) getView().showPrecipitation(showString);
            return true;
        });
    }
}
