/*
 * Turns epoch-millisecond instants into display strings with Joda-Time, using either a caller's
 * pattern or the date format stored in the AppPreferences singleton. When the stored format is
 * empty or the SYSTEM_DATE_FORMAT sentinel, the device's date-format setting is used instead,
 * falling back to the locale's medium date format. Every method catches any exception, logs it
 * through Logger and returns an empty string rather than throwing.
 */
package com.bridatro.weatherradarmaps.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import com.common.Logger;
import com.bridatro.weatherradarmaps.data.AppPreferences;

public class DateFormatter {
    /**
     * Format datetime by pre-defined format(Pattern)
     *
     * @param datetimeInMillis: datetime in millisecond
     * @param timeZoneOffset: is offset time zone
     * @param format: is your format
     * @return : Datetime is formatted specified format
     */
    public static String formatDateTime(long datetimeInMillis, final int timeZoneOffset, String format) {
        // timeZoneOffset is in milliseconds: 3600000 gives UTC+1, so instant 0 printed with
        // "HH:mm" yields "01:00". An invalid pattern, or an offset outside Joda's allowed range,
        // ends in the catch.
        try {
            DateTimeFormatter dtfOut = DateTimeFormat.forPattern(format);
            DateTimeZone timezone = DateTimeZone.forOffsetMillis(timeZoneOffset);
            DateTime dateTime = new DateTime(datetimeInMillis, timezone);
            return dtfOut.print(dateTime);

        } catch (Exception e) {
            Logger.log(e);
            return "";
        }
    }

    public static String formatDateWithSystemFormat(Context context, final long datetimeInMillis, final int timeZoneOffset) {
        try {
            DateTimeZone timezone = DateTimeZone.forOffsetMillis(timeZoneOffset);
            DateTime dateTime = new DateTime(datetimeInMillis, timezone);
            // The "" default makes an unset value and the sentinel both select the system path;
            // AppPreferences.init must already have run.
            String pattern = AppPreferences.getInstance().getDateFormat("");
            if (pattern.isEmpty() || pattern.equalsIgnoreCase(AppPreferences.SYSTEM_DATE_FORMAT)) {
                String rawDateFormat = Settings.System.getString(context.getContentResolver(), Settings.System.DATE_FORMAT);
                SimpleDateFormat sdf = TextUtils.isEmpty(rawDateFormat) ?
                        (SimpleDateFormat) DateFormat.getMediumDateFormat(context.getApplicationContext()) :
                        new SimpleDateFormat(rawDateFormat, LocaleHelper.getLocale(context.getResources()));
                // Only the pattern text is kept, so both branches share one Joda printer with the
                // locale from LocaleHelper.
                pattern = sdf.toPattern();
            }
            return DateTimeFormat.forPattern(pattern).withLocale(LocaleHelper.getLocale(context.getResources())).print(dateTime);
        } catch (Exception e) {
            Logger.log(e);
            return "";
        }
    }

    /**
     * Format datetime by pre-defined format(Pattern)
     *
     * @param format: is your format
     * @return : Datetime is formatted specified format
     */
    public static String formatCurrentTime(final int timeZoneOffset, String format) {
        try {
            DateTimeFormatter dtfOut = DateTimeFormat.forPattern(format);
            DateTimeZone timezone = DateTimeZone.forOffsetMillis(timeZoneOffset);
            DateTime dateTime = new DateTime(System.currentTimeMillis(), timezone);
            return dtfOut.print(dateTime);

        } catch (Exception e) {
            Logger.log(e);
            return "";
        }
    }

    public static String formatDateInZone(Context context, final long datetimeInMillis, final String timezone) {
        try {
            // TimeZone.getTimeZone returns GMT for an unrecognised ID, so a bad zone name formats
            // in GMT instead of failing.
            DateTimeZone dateTimeZone = DateTimeZone.forTimeZone(TimeZone.getTimeZone(timezone));
            DateTime dateTime = new DateTime(datetimeInMillis, dateTimeZone);

            String pattern = AppPreferences.getInstance().getDateFormat("");
            if (pattern.isEmpty() || pattern.equalsIgnoreCase(AppPreferences.SYSTEM_DATE_FORMAT)) {
                String rawDateFormat = Settings.System.getString(context.getContentResolver(), Settings.System.DATE_FORMAT);
                // Here the system format is applied with a java.text formatter set to the target
                // zone, while the custom branch below prints with Joda's default locale.
                java.text.DateFormat sdf = TextUtils.isEmpty(rawDateFormat) ?
                        DateFormat.getMediumDateFormat(context.getApplicationContext()) :
                        new SimpleDateFormat(rawDateFormat);
                sdf.setTimeZone(dateTimeZone.toTimeZone());
                return sdf.format(dateTime.getMillis()).trim();
            } else {
                DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern(pattern);
                return dateTimeFormatter.print(dateTime);
            }
        } catch (Exception e) {
            Logger.log(e);
            return "";
        }
    }

    public static String formatDateWithDay(Context context, final int timeZoneOffset) {
        StringBuilder sb = new StringBuilder();
        // If the day comes back "Mon" and the date already begins with "Mon", nothing is prefixed;
        // otherwise the result is "Mon, " followed by the date. An empty day also matches
        // startsWith, so nothing is prefixed then either.
        String day = DateFormatter.formatDateTime(System.currentTimeMillis(), timeZoneOffset, "EEE");
        String date = DateFormatter.formatDateWithSystemFormat(context, System.currentTimeMillis(), timeZoneOffset);
        if (!date.startsWith(day)) {
            sb.append(day).append(", ");
        }
        sb.append(date);
        return sb.toString().trim();
    }
}
