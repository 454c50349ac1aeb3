/*
 * Fixed list of date patterns offered to the user, read by position, so reordering or inserting
 * entries changes which pattern each picker row selects.
 */
package com.bridatro.weatherradarmaps.utils.helpers;

/**
 * The date formats the user can pick, as Joda/SimpleDateFormat patterns. The pickers show
 * "system" as row 0, so pattern i is row i + 1.
 */
public class DateFormatPatterns {
    /**
     * The last entry prints no year, only weekday, month and day.
     */
    public static final String[] patterns = {
            "MM/dd/yyyy",
            "dd/MM/yyyy",
            "yyyy/MM/dd",
            "MM-dd-yyyy",
            "dd-MM-yyyy",
            "yyyy-MM-dd",
            "dd.MM.yyyy",
            "MMM dd, yyyy",
            "dd MMM yyyy",
            "EEE, MMM dd"
    };
}
