/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which the registry does not serve:
 * only the members this app calls. What a chart reads of a data set.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

public interface IDataSet<T extends Entry> {

    int getEntryCount();

    T getEntryForIndex(int index);

    /** Colours apply to the entries in order, and repeat when there are fewer colours. */
    int getColor(int index);

    String getLabel();

    boolean isDrawValuesEnabled();

    ValueFormatter getValueFormatter();
}
