// Stand-in for MPAndroidChart 3.0.x XAxis: the horizontal axis, drawn along the bottom of the chart.
package com.github.mikephil.charting.components;

/**
 * MPAndroidChart places the x axis at the top by default, not the bottom.
 */
public class XAxis extends AxisBase {
}
