/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which the registry does not serve:
 * only the members this app calls. The base of the charts drawn against axes: the value
 * bounds, the x axis and the two y axes with their lines, grid lines and labels.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean pinchZoom = false;
    private boolean scaleEnabled = true;
    private boolean drawGridBackground = false;
    private boolean doubleTapToZoom = true;
    private boolean highlightPerDrag = true;

    /** The value bounds of the drawing, set before each drawing. */
    protected float xMin, xMax, yMin, yMax;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        highlightPerDrag = enabled;
    }

    /** Room left on each side of the x bounds (half a bar for bar charts). */
    protected float xSpace() {
        return 0f;
    }

    /** Screen point of the value (x, y): x to the right, y upwards. */
    protected PointF toScreen(float x, float y, RectF content) {
        return new PointF(content.left + (x - xMin) / (xMax - xMin) * content.width(),
                content.bottom - (y - yMin) / (yMax - yMin) * content.height());
    }

    /** The base of a value animated upwards from the lowest shown value (or zero). */
    protected float animatedY(float y) {
        float base = Math.max(yMin, Math.min(0f, yMax));
        return base + (y - base) * phaseY;
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        xMin = mData.getXMin() - xSpace();
        xMax = mData.getXMax() + xSpace();
        if (xMax <= xMin) {
            xMax = xMin + 1f;
        }
        yMin = axisLeft.getAxisMinimum(Math.min(0f, mData.getYMin()));
        yMax = mData.getYMax();
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }
        yMax += (yMax - yMin) * 0.1f;
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawAxis(canvas, content, xAxis, true, xMin);
        drawAxis(canvas, content, axisLeft, false, xMin);
        drawAxis(canvas, content, axisRight, false, xMax);
        if (axisLeft.isEnabled() && axisLeft.isDrawZeroLineEnabled() && yMin < 0 && yMax > 0) {
            drawLine(canvas, toScreen(xMin, 0, content), toScreen(xMax, 0, content), Color.GRAY);
        }
        drawSeries(canvas, content);
    }

    protected abstract void drawSeries(Canvas canvas, RectF content);

    /** The x axis lies along yMin; a y axis along the given x (xMin for left, xMax for right). */
    private void drawAxis(Canvas canvas, RectF content, AxisBase axis, boolean isX, float at) {
        if (!axis.isEnabled()) {
            return;
        }
        float from = isX ? xMin : yMin;
        float to = isX ? xMax : yMax;
        float step = axis.getGranularity() > 0 ? axis.getGranularity() : 1f;
        for (float v = (float) Math.ceil(from / step) * step; v <= to && (to - from) / step < 1000; v += step) {
            PointF start = isX ? toScreen(v, yMin, content) : toScreen(at, v, content);
            if (axis.isDrawGridLinesEnabled()) {
                drawLine(canvas, start, isX ? toScreen(v, yMax, content) : toScreen(at == xMin ? xMax : xMin, v, content),
                        Color.LTGRAY);
            }
            if (axis.isDrawLabelsEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(axis.getTextColor());
                paint.setTextSize(dp(10));
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(String.valueOf(Math.round(v * 100) / 100f), start.x, start.y, paint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            drawLine(canvas, isX ? toScreen(xMin, yMin, content) : toScreen(at, yMin, content),
                    isX ? toScreen(xMax, yMin, content) : toScreen(at, yMax, content), Color.GRAY);
        }
    }

    private void drawLine(Canvas canvas, PointF a, PointF b, int color) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        paint.setColor(color);
        canvas.drawLine(a.x, a.y, b.x, b.y, paint);
    }
}
