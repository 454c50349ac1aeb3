/*
 * Describes one radar option by title, type string and two int icon fields; the sole constructor
 * overwrites every field's empty or zero default.
 */
package com.bridatro.weatherradarmaps.models.radar;

public class RadarType {
    public String title = "";
    public String type = "";
    public int icon = 0;
    public int iconActive = 0;

    public RadarType(String title, String type, int icon, int iconActive) {
        this.title = title;
        this.type = type;
        this.icon = icon;
        this.iconActive = iconActive;
    }
}
