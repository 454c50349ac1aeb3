/*
 * Chart value formatter that rounds each value to a whole number and, on API 21 and later, adds
 * one fixed suffix character.
 */
package com.bridatro.weatherradarmaps.chart;

import android.os.Build;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class RoundedValueFormatter implements IValueFormatter {
    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        // Math.round on a float returns an int, so 21.5 becomes 22 and -21.5 becomes -21.
        StringBuilder sb = new StringBuilder().append(Math.round(value));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sb.append("\u1d52");
        }
        return sb.toString().trim();
    }
}
