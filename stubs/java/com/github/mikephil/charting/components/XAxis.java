/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which the registry does not serve:
 * only the members this app calls. The horizontal axis.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
