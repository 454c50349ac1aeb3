// Stand-in for the maker's com.jndwork.weathersdk.events.AddressEventType.
package com.jndwork.weathersdk.events;

/**
 * What an {@link AddressEvent} reports. The address store posts ADDRESS_LIST_CHANGED,
 * DELETE_ADDRESS, ACTIVE_CURRENT_LOCATION, DISABLE_CURRENT_LOCATION, CURRENT_LOCATION_DATA_CHANGED
 * and WEATHER_DATA_CHANGED; the others are posted by the app.
 */
public enum AddressEventType {
    ACTIVE_CURRENT_LOCATION,
    ADDRESS_LIST_CHANGED,
    CHECK_AUTO_START_MANAGER,
    CURRENT_LOCATION_DATA_CHANGED,
    DARK_BACKGROUND_ENABLE,
    DATA_CHANGED,
    DELETE_ADDRESS,
    DISABLE_CURRENT_LOCATION,
    FINISH_APP,
    HIDE_ICON_WARNING,
    HIDE_RATE,
    HOME_SCREEN_READY,
    OPEN_NAV_MENU,
    RECREATE_APP,
    SHOW_ICON_WARNING,
    WEATHER_DATA_CHANGED
}
