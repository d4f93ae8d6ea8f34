/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which the registry does not serve:
 * only the members this app calls. A line through the entries in x order, with a circle on
 * each point.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Draws each data set as a path through its first points, with a circle on each point, holed in
 * white when the hole is smaller. It writes each value above its point however many points there
 * are, where the library stops writing values past its maximum visible count.
 */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawSeries(Canvas canvas, RectF content) {
        for (LineDataSet set : mData.getDataSets()) {
            // The x animation shows the points from the left one by one.
            int shown = (int) Math.ceil(set.getEntryCount() * phaseX);
            Path path = new Path();
            PointF[] points = new PointF[shown];
            for (int i = 0; i < shown; i++) {
                Entry entry = set.getEntryForIndex(i);
                points[i] = toScreen(entry.getX(), animatedY(entry.getY()), content);
                if (i == 0) {
                    path.moveTo(points[i].x, points[i].y);
                } else {
                    path.lineTo(points[i].x, points[i].y);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(set.getLineWidth()));
            paint.setColor(set.getColor(0));
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < shown; i++) {
                paint.setColor(set.getCircleColor(i));
                canvas.drawCircle(points[i].x, points[i].y, dp(set.getCircleRadius()), paint);
                if (set.getCircleHoleRadius() < set.getCircleRadius()) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(points[i].x, points[i].y, dp(set.getCircleHoleRadius()), paint);
                }
                drawValue(canvas, set, set.getEntryForIndex(i).getY(), points[i].x, points[i].y - dp(8));
            }
        }
    }
}
