/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which the registry does not serve:
 * only the members this app calls. A pie, or a ring when it has a hole: one slice per entry,
 * in the data set's colours, from the top clockwise.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

public class PieChart extends Chart<PieData> {

    private boolean rotationEnabled = true;
    private float transparentCircleRadius = 55f;
    private int holeColor = Color.WHITE;
    private int centerTextColor = Color.BLACK;
    private float holeRadius = 50f;
    private float centerTextSize = 12f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    /** In percent of the radius. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    /** In percent of the radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /** In dp. */
    public void setCenterTextSize(float size) {
        centerTextSize = size;
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        PieDataSet set = mData.getDataSets().get(0);
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += Math.abs(set.getEntryForIndex(i).getValue());
        }
        if (total == 0f) {
            return;
        }
        float radius = Math.min(content.width(), content.height()) / 2f;
        float cx = content.centerX();
        float cy = content.centerY();
        float inner = radius * holeRadius / 100f;
        // With a hole each slice is a thick arc of the ring; without, a filled sector.
        float middle = inner > 0 ? (radius + inner) / 2f : radius;
        RectF oval = new RectF(cx - middle, cy - middle, cx + middle, cy + middle);
        paint.setStyle(inner > 0 ? Paint.Style.STROKE : Paint.Style.FILL);
        paint.setStrokeWidth(radius - inner);
        float angle = 270f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = Math.abs(set.getEntryForIndex(i).getValue()) / total * 360f * phaseX * phaseY;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, inner <= 0, paint);
            double mid = Math.toRadians(angle + sweep / 2f);
            drawValue(canvas, set, set.getEntryForIndex(i).getValue(),
                    cx + (float) Math.cos(mid) * middle, cy + (float) Math.sin(mid) * middle);
            angle += sweep;
        }
        paint.setStyle(Paint.Style.FILL);
        if (transparentCircleRadius > holeRadius) {
            paint.setColor(holeColor);
            paint.setAlpha(100);
            canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
        }
        if (inner > 0) {
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, inner, paint);
        }
    }
}
