/*
 * Serializable holder of six on/off display and notification flags; only isDistanceKm starts true,
 * and every other flag starts false.
 */
package com.bridatro.weatherradarmaps.models;

import java.io.Serializable;

public class Settings implements Serializable {
    public boolean isTimeFormat12 = false;
    public boolean isTemperatureF = false;
    public boolean isDistanceKm = true;
    public boolean isLockScreen = false;
    public boolean isDailyNotification = false;
    public boolean isOngoingNotification = false;

}
