/*
 * Names the kinds of settings and screen changes carried by MessageEventSettings; the constants
 * hold no data, so handlers tell events apart by the constant alone.
 */
package com.bridatro.weatherradarmaps.models.eventbus;

public enum EventSettings {
    DATA_CHANGED,
    WIND_SPEED_UNIT_CHANGED,
    TEMPERATURE_UNIT_CHANGED,
    TIME_FORMAT_CHANGED,
    LOCK_SCREEN_ENABLE,
    USING_GPS_ENABLE,
    ONGOING_NOTIFICATION_ENABLE,
    DAILY_NOTIFICATION_ENABLE,
    LIVE_WALLPAPER_ENABLE,
    TIME_CLOCK,
    DATE_FORMAT_CHANGED,
    PRESSURE_FORMAT_CHANGED,
    PRECIPITATION_FORMAT_CHANGED,
    SCROLL_TAB_NOW_TO_TOP,
    DAILY_WEATHER_NEWS_ENABLE,
}
