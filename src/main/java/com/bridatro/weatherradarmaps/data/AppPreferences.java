/*
 * Stores the app's settings in one private SharedPreferences file and exposes them as typed
 * getters and setters: units, date and time format, radar layer, notification and lock-screen
 * switches, membership, dialog choices and an overlay-permission counter. getInstance creates a
 * shared instance with no storage, so init must run with a non-null Context before any accessor is
 * used on it; until then prefs is null. Every setter goes through a put helper that applies the
 * edit, and every getter passes a default that is returned when the key is absent. DateFormatter
 * reads the date format from this singleton, and DialogHelper writes the exit-dialog flag to it.
 */
package com.bridatro.weatherradarmaps.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bridatro.weatherradarmaps.radartypes.RadarOverlays;
import com.bridatro.weatherradarmaps.models.Precipitation;
import com.bridatro.weatherradarmaps.models.Pressure;
import com.bridatro.weatherradarmaps.models.WindSpeed;

public class AppPreferences {
    /**
     * Shared instance, created lazily by getInstance; the public constructors build separate
     * instances that never replace it.
     */
    private static AppPreferences instance;
    /**
     * Stays null until a constructor or init receives a non-null Context, and every accessor
     * dereferences it.
     */
    private SharedPreferences prefs;

    private final String KEY_COUNTRY_CODE_BY_IP = "KEY_COUNTRY_CODE_BY_IP";
    private final String KEY_FIRST_SETTING = "KEY_FIRST_SETTING";
    public static final String KEY_DATE_FORMAT = "KEY_DATE_FORMAT";
    /**
     * Sentinel stored as the date-format value to mean "follow the device setting"; DateFormatter
     * compares it case-insensitively and treats an empty string the same way.
     */
    public static final String SYSTEM_DATE_FORMAT = "SYSTEM_DATE_FORMAT";
    private static final String KEY_WIND_SPEED_UNIT = "KEY_WIND_SPEED_UNIT";
    private static final String KEY_RADAR_TYPE = "KEY_RADAR_TYPE";
    private static final String KEY_PRESSURE_UNIT = "KEY_PRESSURE_UNIT";
    private static final String KEY_PRECIPITATION_UNIT = "KEY_PRECIPITATION_UNIT";
    private static final String KEY_IS_SETTING_CURRENT_LOCATION = "KEY_IS_SETTING_CURRENT_LOCATION";
    private static final String KEY_LOCK_SCREEN_ENABLE = "KEY_LOCK_SCREEN_ENABLE";
    private static final String KEY_ON_GOING_NOTIFICATION = "KEY_ON_GOING_NOTIFICATION";
    private static final String KEY_DAILY_NOTIFICATION = "KEY_DAILY_NOTIFICATION";
    private static final String KEY_IS_MEMBER = "KEY_IS_MEMBER";
    private static final String KEY_DARK_BACKGROUND_ENABLE = "KEY_DARK_BACKGROUND_ENABLE";
    private static final String KEY_SHOW_DIALOG_EXIT_APP_AGAIN = "KEY_SHOW_DIALOG_EXIT_APP_AGAIN";
    private static final String KEY_GRANT_OVERLAY_PERMISSION = "KEY_GRANT_OVERLAY_PERMISSION";

    public AppPreferences() {

    }

    /**
     * Builds an independent instance with its own storage handle rather than the singleton; a null
     * context leaves prefs null.
     */
    public AppPreferences(Context context) {
        if (context != null) {
            prefs = context.getSharedPreferences("com.bridatro.maps.fast.weather.forecast.widget.today", Context.MODE_PRIVATE);
        }
    }

    /**
     * Has no Context, so the instance it creates cannot read or write anything until init is
     * called on it.
     */
    public static AppPreferences getInstance() {
        if (instance == null)
            instance = new AppPreferences();
        return instance;
    }

    /**
     * Calling this again opens the same named file; Android hands back the same SharedPreferences
     * object per name within a process, so repeated calls are harmless.
     */
    public void init(Context context) {
        if (context != null) {
            prefs = context.getSharedPreferences("com.bridatro.maps.fast.weather.forecast.widget.today", Context.MODE_PRIVATE);
        }
    }

    private String getString(@NonNull String key) {
        return prefs.getString(key, null);
    }

    public String getString(@NonNull String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /**
     * apply updates the in-memory map at once and writes to disk in the background, so a following
     * get sees the value, but no success result is reported.
     */
    public void putString(@NonNull String key, @NonNull String value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, value);
        edit.apply();
    }

    private int getInt(@NonNull String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    private void putInt(@NonNull String key, int value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(key, value);
        edit.apply();
    }

    private boolean getBoolean(@NonNull String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    private boolean getBoolean(@NonNull String key) {
        return prefs.getBoolean(key, false);
    }

    private void putBoolean(@NonNull String key, boolean value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    public void setCountryCodeByIp(String code) {
        putString(KEY_COUNTRY_CODE_BY_IP, code);
    }

    @Nullable
    public String getCountryCodeByIp() {
        return getString(KEY_COUNTRY_CODE_BY_IP);
    }

    public void setFirstSetting(boolean isFirst) {
        putBoolean(KEY_FIRST_SETTING, isFirst);
    }

    /**
     * Defaults to true, so this reports true until setFirstSetting(false) has been stored.
     */
    public boolean isFirstSetting() {
        return getBoolean(KEY_FIRST_SETTING, true);
    }

    private static final String KEY_FORMAT_TIME_12H = "KEY_FORMAT_TIME_12H";
    public void setFormatTime12h(boolean formatTime12h) {
        putBoolean(KEY_FORMAT_TIME_12H, formatTime12h);
    }
    public boolean isFormatTime12h() {
        return getBoolean(KEY_FORMAT_TIME_12H);
    }


    private static final String KEY_FAHRENHEIT_TEMPERATURE = "KEY_FAHRENHEIT_TEMPERATURE";

    public void setFahrenheitTemperature(boolean value) {
        putBoolean(KEY_FAHRENHEIT_TEMPERATURE, value);
    }

    public boolean isFahrenheitTemperature() {
        return getBoolean(KEY_FAHRENHEIT_TEMPERATURE, false);
    }

    /**
     * Returns SYSTEM_DATE_FORMAT when nothing is stored; the overload below lets DateFormatter
     * pass "" and so detect an unset value.
     */
    public String getDateFormat() {
        return getString(KEY_DATE_FORMAT, SYSTEM_DATE_FORMAT);
    }

    public String getDateFormat(String defValue) {
        return getString(KEY_DATE_FORMAT, defValue);
    }

    public void setDateFormat(String format) {
        putString(KEY_DATE_FORMAT, format);
    }

    public void setWindSpeedUnit(String unit) {
        putString(KEY_WIND_SPEED_UNIT, unit);
    }

    /**
     * The default is WindSpeed.Kmh.toString(), and DialogHelper matches the stored text against
     * each unit's toString, so values written here should come from that enum.
     */
    public String getWindSpeedUnit() {
        return getString(KEY_WIND_SPEED_UNIT, WindSpeed.Kmh.toString());
    }

    public String getWindSpeedUnit(String defValue) {
        return getString(KEY_WIND_SPEED_UNIT, defValue);
    }

    /**
     * Falls back to RadarOverlays.defaultLayer when no radar type has been chosen.
     */
    public String getRadarType() {
        return getString(KEY_RADAR_TYPE, RadarOverlays.defaultLayer);
    }

    public void setRadarType(String radarType) {
        putString(KEY_RADAR_TYPE, radarType);
    }

    public String getPressureUnit() {
        return getString(KEY_PRESSURE_UNIT, Pressure.mBar.toString());
    }

    public String getPressureUnit(String defValue) {
        return getString(KEY_PRESSURE_UNIT, defValue);
    }

    public void setPressureUnit(String pressureUnit) {
        putString(KEY_PRESSURE_UNIT, pressureUnit);
    }

    public String getPrecipitationUnit() {
        return getString(KEY_PRECIPITATION_UNIT, Precipitation.mm.toString());
    }

    public String getPrecipitationUnit(String defValue) {
        return getString(KEY_PRECIPITATION_UNIT, defValue);
    }

    public void setPrecipitationUnit(String rainUnit) {
        putString(KEY_PRECIPITATION_UNIT, rainUnit);
    }

    public boolean isSettingCurrentLocation() {
        return getBoolean(KEY_IS_SETTING_CURRENT_LOCATION);
    }

    public void setSettingCurrentLocation(boolean on) {
        putBoolean(KEY_IS_SETTING_CURRENT_LOCATION, on);
    }

    public boolean isLockScreenEnabled() {
        return getBoolean(KEY_LOCK_SCREEN_ENABLE);
    }

    public void setLockScreenEnabled(boolean isEnable) {
        putBoolean(KEY_LOCK_SCREEN_ENABLE, isEnable);
    }

    public void setOnGoingNotification(boolean on) {
        putBoolean(KEY_ON_GOING_NOTIFICATION, on);
    }

    public boolean isOnGoingNotification() {
        return getBoolean(KEY_ON_GOING_NOTIFICATION);
    }

    public void setDailyNotification(boolean on) {
        putBoolean(KEY_DAILY_NOTIFICATION, on);
    }

    public boolean isDailyNotification() {
        return getBoolean(KEY_DAILY_NOTIFICATION);
    }

    public void setMember(boolean isMember) {
        putBoolean(KEY_IS_MEMBER, isMember);
    }

    public boolean isMember() {
        return getBoolean(KEY_IS_MEMBER);
    }

    /**
     * Defaults to true, unlike most other flags here, which read false when unset.
     */
    public boolean isDarkBackgroundEnabled() {
        return getBoolean(KEY_DARK_BACKGROUND_ENABLE, true);
    }

    public void setDarkBackgroundEnabled(boolean value) {
        putBoolean(KEY_DARK_BACKGROUND_ENABLE, value);
    }

    public void setShowDialogExitAppAgain(boolean isAgain) {
        putBoolean(KEY_SHOW_DIALOG_EXIT_APP_AGAIN, isAgain);
    }

    public boolean isShowDialogExitAppAgain() {
        return getBoolean(KEY_SHOW_DIALOG_EXIT_APP_AGAIN);
    }

    /**
     * Integer counter that reads 0 when unset; it is separate from the cancel count DialogHelper
     * keeps through PreferenceHelper.
     */
    public int getGrantOverlayPermission() {
        return getInt(KEY_GRANT_OVERLAY_PERMISSION, 0);
    }

    public void setGrantOverlayPermission(int count) {
        putInt(KEY_GRANT_OVERLAY_PERMISSION, count);
    }
}
