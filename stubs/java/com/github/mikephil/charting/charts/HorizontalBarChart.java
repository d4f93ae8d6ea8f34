/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which the registry does not serve:
 * only the members this app calls. Bars lying along the vertical x axis, growing to the right.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;

public class HorizontalBarChart extends BarChart {

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** x goes up the left side, y to the right. */
    @Override
    protected PointF toScreen(float x, float y, RectF content) {
        return new PointF(content.left + (y - yMin) / (yMax - yMin) * content.width(),
                content.bottom - (x - xMin) / (xMax - xMin) * content.height());
    }
}
