/*
 * Holds one day's values for the daily temperature chart. The constructor sets the day's min and
 * max, while the chart-wide range and span are filled in through the setters once every day is
 * known.
 */
package com.bridatro.weatherradarmaps.models;

/**
 * One day's bar in the daily temperature chart: the day's rounded min and max, plus the chart's
 * range (min, max) and its span in degrees (progressMax), which scale the bar.
 */
public class BarChartItem {
    private int tempMin;
    private int tempMax;
    private int progressMax;
    private int min;
    private int max;

    /**
     * progressMax, min and max stay 0 until their setters run, so a bar read before then has no
     * scale.
     */
    public BarChartItem(int tempMin, int tempMax) {
        this.tempMin = tempMin;
        this.tempMax = tempMax;
    }

    public int getTempMin() {
        return tempMin;
    }

    public int getTempMax() {
        return tempMax;
    }

    public int getProgressMax() {
        return progressMax;
    }

    public void setProgressMax(int progressMax) {
        this.progressMax = progressMax;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }
}
