/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which the registry does not serve:
 * only the members this app calls. Bars standing on the x axis, each in its data set's colour.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends BarLineChartBase<BarData> {

    private boolean drawBarShadow = false;
    private boolean drawValueAboveBar = true;
    private boolean fitBars = false;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    /** Leaves half a bar on each side, so the outer bars are not cut. */
    public void setFitBars(boolean enabled) {
        fitBars = enabled;
    }

    @Override
    protected float xSpace() {
        return fitBars ? mData.getBarWidth() / 2f : 0f;
    }

    @Override
    protected void drawSeries(Canvas canvas, RectF content) {
        float half = mData.getBarWidth() / 2f;
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                if (drawBarShadow) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(rect(entry.getX() - half, yMin, entry.getX() + half, yMax, content), paint);
                }
                // Each entry is drawn as one bar from zero to its y value. Stacked values are not
                // split into coloured segments here, as they are in MPAndroidChart.
                RectF bar = rect(entry.getX() - half, animatedY(0f), entry.getX() + half, animatedY(entry.getY()), content);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor(i));
                canvas.drawRect(bar, paint);
                PointF top = toScreen(entry.getX(), animatedY(entry.getY()), content);
                drawValue(canvas, set, entry.getY(), top.x, drawValueAboveBar ? top.y - dp(4) : top.y + dp(12));
            }
        }
    }

    private RectF rect(float x1, float y1, float x2, float y2, RectF content) {
        PointF a = toScreen(x1, y1, content);
        PointF b = toScreen(x2, y2, content);
        return new RectF(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.max(a.x, b.x), Math.max(a.y, b.y));
    }
}
