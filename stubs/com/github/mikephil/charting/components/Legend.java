// Stand-in for MPAndroidChart 3.0.x Legend: a colour box and label per data set, in the chart's lower left corner.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
