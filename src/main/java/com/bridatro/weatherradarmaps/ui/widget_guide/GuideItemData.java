package com.bridatro.weatherradarmaps.ui.widget_guide;

class GuideItemData {
    String label;
    int iconRes;
    int sortOrder;

    /**
     * Mind the parameter order: iconRes comes before label.
     */
    GuideItemData(int iconRes, String label, int sortOrder) {
        this.iconRes = iconRes;
        this.sortOrder = sortOrder;
        this.label = label;
    }
}
