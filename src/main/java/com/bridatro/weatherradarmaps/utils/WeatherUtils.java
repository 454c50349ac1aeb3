/*
 * Turns raw weather values into the strings, icons and resources the screens and widgets show. It
 * also holds small app-wide helpers for views, dialogs, theme, location and widget refresh.
 * Unit-dependent formatters read the current choice from AppPreferences.getInstance() on every
 * call, so a settings change shows on the next format without any cache. Moon icons and names
 * share moonPhaseIndex, and the zone-aware formatters share timeZoneOf, so they agree on the same
 * input. The only state is the static progress dialog, which showProgressDialog and
 * hideProgressDialog keep paired.
 */
package com.bridatro.weatherradarmaps.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDelegate;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.common.NetworkUtils2;
import com.jndwork.weathersdk.WeatherSdk;
import com.jndwork.weathersdk.models.Address;
import com.bridatro.maps.fast.weather.forecast.widget.today.R;
import com.bridatro.weatherradarmaps.data.AppPreferences;
import com.bridatro.weatherradarmaps.models.Precipitation;
import com.bridatro.weatherradarmaps.models.Pressure;
import com.bridatro.weatherradarmaps.models.WindSpeed;
import com.bridatro.weatherradarmaps.services.LockScreenService;
import com.bridatro.weatherradarmaps.ui.widgets.WidgetAddressLoader;
import com.bridatro.weatherradarmaps.ui.widgets.WidgetUpdater;
import com.bridatro.weatherradarmaps.ui.widgets.base.AbstractWidgetProvider;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Weather values as the screens show them. Stored values come from the SDK in Fahrenheit, mph,
 * inches per hour and hectopascals, with times in seconds; each format method converts to the
 * unit the user chose.
 */
public class WeatherUtils {

    /**
     * Ordered round the lunar cycle from new moon; moonPhaseIndex returns 0..7, so the array must
     * keep exactly eight entries in this order.
     */
    private static final int[] MOON_PHASE_ICONS = {
            R.drawable.ic_moon_new, R.drawable.ic_moon_waxing_crescent, R.drawable.ic_moon_first_quarter,
            R.drawable.ic_moon_waxing_gibbous, R.drawable.ic_moon_full, R.drawable.ic_moon_waning_gibbous,
            R.drawable.ic_moon_last_quarter, R.drawable.ic_moon_waning_crescent};

    // Shown by showProgressDialog until hideProgressDialog; one at a time.
    private static MaterialDialog progressDialog;

    /**
     * The result is not rounded here: 68 °F gives (68 − 32) × 5 / 9 = 20.0, and 50 °F gives
     * exactly 10.0.
     */
    public static double convertToCelsius(double fahrenheit) {
        return (fahrenheit - 32.0) * 5.0 / 9.0;
    }

    /**
     * Whole degrees in the chosen unit, without the unit: 68.4 °F gives "68", or "20" for Celsius.
     */
    public static String formatTemperature(double fahrenheit) {
        // Math.round returns a long, so the text never has a decimal point; 31 °F is −0.56 °C and
        // shows "-1".
        double value = AppPreferences.getInstance().isFahrenheitTemperature() ? fahrenheit : convertToCelsius(fahrenheit);
        return String.valueOf(Math.round(value));
    }

    public static String getTemperatureUnit() {
        // Only the letter, with no degree sign, and chosen by the same preference as
        // formatTemperature so number and unit always match.
        return AppPreferences.getInstance().isFahrenheitTemperature() ? "F" : "C";
    }

    /**
     * The icon for a weather icon name such as "partly-cloudy-day". An unknown or empty name is
     * matched by words of the summary; with neither, the cloudy icon is used.
     */
    public static int getWeatherIconRes(String icon, String summary) {
        // A null icon skips the switch, because switching on a null String throws a
        // NullPointerException.
        if (icon != null) {
            switch (icon) {
                case "clear-day":
                    return R.drawable.ic_weather_clear_day;
                case "clear-night":
                    return R.drawable.ic_weather_clear_night;
                case "rain":
                    return R.drawable.ic_weather_rain;
                case "snow":
                    return R.drawable.ic_weather_snow;
                case "sleet":
                    return R.drawable.ic_weather_sleet;
                case "wind":
                    return R.drawable.ic_weather_wind;
                case "fog":
                    return R.drawable.ic_weather_fog;
                case "cloudy":
                    return R.drawable.ic_cloudy_max;
                case "partly-cloudy-day":
                    return R.drawable.ic_weather_partly_cloudy_day;
                case "partly-cloudy-night":
                    return R.drawable.ic_weather_partly_cloudy_night;
                default:
                    break;
            }
        }
        // Locale.ENGLISH keeps lower-casing independent of the device language, so words such as
        // "drizzle" still match under locales with special case rules.
        String text = summary == null ? "" : summary.toLowerCase(Locale.ENGLISH);
        // The order decides mixed summaries: "Rain and snow" gets the snow icon because snow is
        // tested before rain, and "Partly sunny" gets the partly cloudy icon because partly comes
        // before sunny.
        if (text.contains("sleet")) return R.drawable.ic_weather_sleet;
        if (text.contains("snow")) return R.drawable.ic_weather_snow;
        if (text.contains("rain") || text.contains("drizzle")) return R.drawable.ic_weather_rain;
        if (text.contains("fog")) return R.drawable.ic_weather_fog;
        if (text.contains("wind")) return R.drawable.ic_weather_wind;
        // A summary carries no day or night, so only the day variants are chosen; "Clear" at night
        // also gets the day icon.
        if (text.contains("partly")) return R.drawable.ic_weather_partly_cloudy_day;
        if (text.contains("clear") || text.contains("sunny")) return R.drawable.ic_weather_clear_day;
        return R.drawable.ic_cloudy_max;
    }

    /**
     * Icon beside a chance of precipitation: snow and sleet have their own, anything else is rain.
     */
    public static int getPrecipIconRes(String precipType) {
        // Calling equals on the literal lets a null type fall through to rain without a null
        // check.
        if ("snow".equals(precipType)) return R.drawable.ic_weather_snow;
        if ("sleet".equals(precipType)) return R.drawable.ic_weather_sleet;
        return R.drawable.ic_type_rain;
    }

    public static int getMoonPhaseIcon(double moonPhase) {
        return MOON_PHASE_ICONS[moonPhaseIndex(moonPhase)];
    }

    /**
     * The background behind a widget preview: the one used when no weather is known.
     */
    public static int getDefaultBackground() {
        return WidgetBackgroundMapper.getWidgetBackground(null);
    }

    public static void loadBackground(Context context, int res, ImageView imageView) {
        loadBackground(context, res, 0, imageView);
    }

    /**
     * Loads a drawable into the view off the main thread. A placeholder of 0 means none.
     */
    public static void loadBackground(Context context, int res, int placeholder, ImageView imageView) {
        RequestOptions options = new RequestOptions();
        // The placeholder is set only for a non-zero id, since 0 is never a valid Android resource
        // id.
        if (placeholder != 0) {
            options = options.placeholder(placeholder);
        }
        // Glide.with ties the load to the context's lifecycle, and into() replaces any earlier
        // request still running for the same view.
        Glide.with(context).load(res).apply(options).into(imageView);
    }

    /**
     * The summary as the SDK gives it, which is in the language the data was fetched in; null
     * gives "".
     */
    public static String getSummaryText(String summary, Context context) {
        return summary == null ? "" : summary;
    }

    /**
     * Name of a precipitation type; no type (no precipitation expected) reads as rain.
     */
    public static String getPrecipTypeText(Context context, String precipType) {
        // A null or unknown type reaches the rain string, as in getPrecipIconRes, so text and icon
        // agree.
        if ("snow".equals(precipType)) return context.getString(R.string.precip_type_snow);
        if ("sleet".equals(precipType)) return context.getString(R.string.precip_type_sleet);
        return context.getString(R.string.precip_type_rain);
    }

    /**
     * A 0..1 probability as a whole percent: 0.456 gives "46%".
     */
    public static String formatPrecipProbability(double probability) {
        // No clamping is done: 0.004 gives "0%", and a value above 1 would read above 100%.
        return Math.round(probability * 100.0) + "%";
    }

    /**
     * Precipitation intensity in the chosen unit, formatted by the caller's pattern, with the
     * unit: 0.1 in/h gives "2.54 mm" in millimetres.
     */
    public static String formatPrecipIntensity(Context context, double inchesPerHour, DecimalFormat decimalFormat) {
        // Enum valueOf needs the stored preference to be exactly a constant name; any other text
        // throws IllegalArgumentException, and the same holds for pressure and wind below.
        Precipitation unit = Precipitation.valueOf(AppPreferences.getInstance().getPrecipitationUnit());
        // 25.4 mm per inch; any unit other than mm keeps the inch value unchanged.
        double value = unit == Precipitation.mm ? inchesPerHour * 25.4 : inchesPerHour;
        // The caller's pattern decides the digits: with "#0.##", 2.54 prints "2.54" and 0.0 prints
        // "0".
        return decimalFormat.format(value) + " " + formatUnit(context, unit);
    }

    /**
     * Pressure in the chosen unit with the unit, from hectopascals: 1013 hPa gives "29.91 inHg".
     */
    public static String formatPressure(Context context, double hectopascals) {
        Pressure unit = Pressure.valueOf(AppPreferences.getInstance().getPressureUnit());
        double value;
        switch (unit) {
            case mmHg:
                // 1013 hPa × 0.750062 = 759.81 mmHg.
                value = hectopascals * 0.750062;
                break;
            case inHg:
                value = hectopascals * 0.0295300;
                break;
            default:
                // hPa and mbar are the same size.
                value = hectopascals;
                break;
        }
        // "#0.##" drops trailing zeros and keeps at least one digit before the point: 1000.0
        // prints "1000", 0.5 prints "0.5".
        return new DecimalFormat("#0.##").format(value) + " " + formatUnit(context, unit);
    }

    /**
     * The level word of a UV index: below 3 low, below 6 moderate, below 8 high, below 11 very
     * high, then extreme.
     */
    public static String getUvIndexLevel(Context context, double uvIndex) {
        // uv_index_levels must hold five entries in rising order, since index 4 is read for 11 and
        // above.
        String[] levels = context.getResources().getStringArray(R.array.uv_index_levels);
        int level;
        // Each bound is exclusive: 2.99 is level 0, and exactly 3.0 is level 1.
        if (uvIndex < 3) level = 0;
        else if (uvIndex < 6) level = 1;
        else if (uvIndex < 8) level = 2;
        else if (uvIndex < 11) level = 3;
        else level = 4;
        return levels[level];
    }

    /**
     * The index truncated to a whole number followed by its level, such as "6 (High)".
     */
    public static String getUvIndexText(Context context, double uvIndex) {
        // The number is truncated while the level uses the full value, but because every bound is
        // a whole number both land in the same band: 5.9 prints "5" with the level of band 1.
        return (int) uvIndex + " (" + getUvIndexLevel(context, uvIndex) + ")";
    }

    public static String getMoonPhaseName(double moonPhase, Context context) {
        // Uses the same index as getMoonPhaseIcon, so moon_phase_names needs eight entries in the
        // same order as the icons.
        return context.getResources().getStringArray(R.array.moon_phase_names)[moonPhaseIndex(moonPhase)];
    }

    /**
     * The compass point a wind bearing in degrees is nearest to, such as "NE" for 50.
     */
    public static String getWindDirection(double bearing, Context context) {
        String[] directions = context.getResources().getStringArray(R.array.wind_directions);
        // The double modulo maps any bearing into 0..360: −30 gives (−30 + 360) % 360 = 330, and
        // 400 gives 40.
        double degrees = ((bearing % 360.0) + 360.0) % 360.0;
        // Each point covers 45° centred on it: 330 / 45 = 7.33 rounds to 7, while 350 / 45 = 7.78
        // rounds to 8, which % length wraps to index 0 when the array holds eight points.
        return directions[(int) Math.round(degrees / 45.0) % directions.length];
    }

    /**
     * Wind speed in the chosen unit, rounded, with the unit: 10 mph gives "16 km/h".
     */
    public static String formatWindSpeed(Context context, double mph) {
        WindSpeed unit = WindSpeed.valueOf(AppPreferences.getInstance().getWindSpeedUnit());
        double value;
        switch (unit) {
            case Kmh:
                // Factors per mph: 1.609344 km/h, 0.44704 m/s, 0.868976 kn and 1.466667 ft/s; Mph
                // and any other constant keep the input.
                value = mph * 1.609344;
                break;
            case Ms:
                value = mph * 0.44704;
                break;
            case Knot:
                value = mph * 0.868976;
                break;
            case Fts:
                value = mph * 1.466667;
                break;
            default:
                value = mph;
                break;
        }
        // Rounded to a whole number, so 0.3 mph in m/s (0.13) shows "0" before the unit.
        return Math.round(value) + " " + formatUnit(context, unit);
    }

    public static String formatUnit(Context context, WindSpeed unit) {
        switch (unit) {
            case Mph:
                return context.getString(R.string.unit_wind_mph);
            case Ms:
                return context.getString(R.string.unit_wind_ms);
            case Knot:
                return context.getString(R.string.unit_wind_knot);
            case Fts:
                return context.getString(R.string.unit_wind_fts);
            default:
                // Kmh and any constant not listed above take the km/h string.
                return context.getString(R.string.unit_wind_kmh);
        }
    }

    public static String formatUnit(Context context, Pressure unit) {
        switch (unit) {
            case mmHg:
                return context.getString(R.string.unit_pressure_mmhg);
            case inHg:
                return context.getString(R.string.unit_pressure_inhg);
            case hPa:
                return context.getString(R.string.unit_pressure_hpa);
            default:
                // Every constant other than mmHg, inHg and hPa is labelled mbar, matching the
                // default branch of formatPressure.
                return context.getString(R.string.unit_pressure_mbar);
        }
    }

    public static String formatUnit(Context context, Precipitation unit) {
        // Only in gets the inch label; every other constant is labelled mm, matching the
        // conversion in formatPrecipIntensity.
        return unit == Precipitation.in ? context.getString(R.string.unit_precipitation_in)
                : context.getString(R.string.unit_precipitation_mm);
    }

    /**
     * Upper-cases the first letter, so "deutsch" gives "Deutsch".
     */
    public static String capitalize(String text) {
        // Null and the empty string come back as given.
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // toUpperCase() uses the device's default locale for the first letter, and the rest is
        // left as is, so "eNGLISH" gives "ENGLISH".
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    /**
     * The supported language key for a country code: a key naming that country ("pt-BR" for
     * "BR") first, then a language the device knows is spoken there, otherwise "en".
     */
    public static String resolveLanguage(Context context, String countryCode) {
        // With no country nothing can match, so the fallback is returned at once.
        if (TextUtils.isEmpty(countryCode)) {
            return "en";
        }
        String[] keys = context.getResources().getStringArray(R.array.key_language_support);
        for (String key : keys) {
            // Only keys with a country part, such as "pt-BR", can match in this pass; a plain "en"
            // splits into one part and is skipped.
            String[] langCountry = key.split("-");
            if (langCountry.length > 1 && langCountry[1].equalsIgnoreCase(countryCode)) {
                return key;
            }
        }
        // Second pass: the first available locale of that country whose language is itself a key
        // wins, so for a country with several languages the result follows the order of
        // getAvailableLocales.
        for (Locale locale : Locale.getAvailableLocales()) {
            if (countryCode.equalsIgnoreCase(locale.getCountry())) {
                for (String key : keys) {
                    if (key.equalsIgnoreCase(locale.getLanguage())) {
                        return key;
                    }
                }
            }
        }
        return "en";
    }

    /**
     * The offset from UTC of a time zone name, in milliseconds, as of now; an unknown name gives
     * 0 (GMT) and null the device zone.
     */
    public static int getTimezoneOffset(String timezone) {
        // getOffset at this instant includes daylight saving, so one zone can give different
        // values over the year; "Asia/Tokyo" gives 32,400,000 ms, nine hours.
        return timeZoneOf(timezone).getOffset(System.currentTimeMillis());
    }

    /**
     * The weekday of a time in seconds, in the given zone and the app's language: "Monday".
     */
    public static String formatDay(long timeInSeconds, String timezone, Context context) {
        // The seconds are multiplied by 1000L, so the product is computed as a long and cannot
        // overflow int; the zone goes through timeZoneOf, so null means the device zone and an
        // unknown name GMT.
        return DateTimeFormat.forPattern("EEEE")
                .withLocale(LocaleHelper.getLocale(context.getResources()))
                .withZone(DateTimeZone.forTimeZone(timeZoneOf(timezone)))
                .print(timeInSeconds * 1000L);
    }

    /**
     * A date in the device zone, in the date format the user chose.
     */
    public static String formatDate(Context context, long timeInMillis) {
        // The offset is taken at the given instant, so a date on the other side of a
        // daylight-saving change uses its own offset, not today's.
        return DateFormatter.formatDateWithSystemFormat(context, timeInMillis, TimeZone.getDefault().getOffset(timeInMillis));
    }

    /**
     * A time in milliseconds in the given zone with a Joda pattern such as "EEE".
     */
    public static String formatDate(long timeInMillis, String timezone, String pattern) {
        // Unlike formatDay this takes milliseconds, so callers holding SDK seconds must multiply
        // by 1000 first.
        return DateTimeFormat.forPattern(pattern)
                .withZone(DateTimeZone.forTimeZone(timeZoneOf(timezone)))
                .print(timeInMillis);
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * True when the laid-out text is cut with an ellipsis; false before layout.
     */
    public static boolean isEllipsized(TextView textView) {
        Layout layout = textView.getLayout();
        if (layout == null) {
            return false;
        }
        // Only the last line's ellipsis count is read; the lines > 0 test keeps lines − 1 from
        // being −1 for an empty layout.
        int lines = layout.getLineCount();
        return lines > 0 && layout.getEllipsisCount(lines - 1) > 0;
    }

    /**
     * A missing view counts as empty.
     */
    public static boolean isTextEmpty(TextView textView) {
        return textView == null || TextUtils.isEmpty(textView.getText());
    }

    /**
     * Sizes a dialog's content view to a share of the screen width and the given height.
     */
    public static void setDialogSize(Context context, View view, int widthPercent, int height) {
        // Multiplying before dividing keeps integer precision: a 1080 px wide screen at 90 gives
        // 972 px.
        int width = DeviceUtils.getScreenWidth(context) * widthPercent / 100;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view not yet in a parent can have no params, so new ones are made; otherwise the
        // existing object is edited, and setLayoutParams is called again so the view lays itself
        // out anew.
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    public static void showProgressDialog(Context context, String message) {
        // Any earlier dialog is dismissed first, so the single static field never loses track of
        // one still showing.
        hideProgressDialog();
        // progress(true, 0) builds an indeterminate spinner, and styleDialog is applied before
        // show so the style is set before it appears.
        progressDialog = DialogHelper.styleDialog(new MaterialDialog.Builder(context)
                .content(message)
                .progress(true, 0).build());
        progressDialog.show();
    }

    public static void hideProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Cleared even when the dialog was already gone, so a second hide does nothing.
            progressDialog = null;
        }
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts: a device locating by network alone reads as off. A missing
        // service gives false.
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * The current place can be updated in the background only with the current-location setting
     * on and the location permission granted.
     */
    public static boolean canUpdate(Context context) {
        // Only coarse location is checked, and the setting is read through a new AppPreferences
        // built on the given context rather than the shared instance.
        return new AppPreferences(context).isSettingCurrentLocation()
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Applies the dark background choice as the app's night mode for screens created from now on.
     */
    public static void applyTheme(Context context) {
        AppCompatDelegate.setDefaultNightMode(AppPreferences.getInstance().isDarkBackgroundEnabled()
                ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }

    /**
     * Takes the lock-screen weather off the screen. The receiver that shows it again stays.
     */
    public static void stopLockScreen(Context context) {
        context.stopService(new Intent(context, LockScreenService.class));
    }

    /**
     * Starts a refresh of the place a widget shows when its weather is missing or stale and a
     * network is there; the widget is redrawn when the refresh ends.
     */
    public static void refreshWidgetState(Context context, int appWidgetId) {
        // The widget's stored address id is looked up first; a null address, when the widget has
        // no place, ends the method.
        Address address = new WidgetAddressLoader(WeatherSdk.getInstance())
                .loadAddress(context, WidgetUpdater.getAddressId(context, appWidgetId), appWidgetId);
        // The tests short-circuit in this order, so the network is checked only for a stale place,
        // and without a network no refresh starts.
        if (address != null && WidgetUpdater.needsRefresh(address.getId()) && NetworkUtils2.hasNetwork(context)) {
            AbstractWidgetProvider.refreshAddress(context, address);
        }
    }

    // 0 is a new moon and 0.5 a full moon; eight phases of 1/8 each, centred on those points.
    private static int moonPhaseIndex(double moonPhase) {
        // Rounding puts the edges halfway between phases: 0.06 × 8 = 0.48 rounds to 0, new moon,
        // and 0.07 × 8 = 0.56 rounds to 1; 0.97 × 8 = 7.76 rounds to 8, and % 8 wraps it back to
        // new moon.
        return (int) Math.round(moonPhase * 8.0) % 8;
    }

    private static TimeZone timeZoneOf(String timezone) {
        // TimeZone.getTimeZone returns GMT for an id it does not know, which is why an unknown
        // name gives an offset of 0.
        return timezone == null ? TimeZone.getDefault() : TimeZone.getTimeZone(timezone);
    }
}
