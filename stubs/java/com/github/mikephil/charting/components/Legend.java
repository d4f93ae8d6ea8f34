/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which the registry does not serve:
 * only the members this app calls. The legend: one coloured square and label per data set.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
