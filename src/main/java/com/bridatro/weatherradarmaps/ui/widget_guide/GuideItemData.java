/*
 * Holds an icon resource, a label and a background resource, all set through its constructor.
 */
package com.bridatro.weatherradarmaps.ui.widget_guide;

class GuideItemData {
    String label;
    int iconRes;
    int backgroundRes;

    GuideItemData(int iconRes, String label, int backgroundRes) {
        this.iconRes = iconRes;
        this.backgroundRes = backgroundRes;
        this.label = label;
    }
}
