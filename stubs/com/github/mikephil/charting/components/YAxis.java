// Stand-in for MPAndroidChart 3.0.x YAxis: a vertical axis, drawn on the left or right side of the chart.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
