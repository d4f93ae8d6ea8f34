/*
 * Shows a maximum speed as text above a line chart of six fixed points that animates from left to
 * right. The speed string comes from the fragment arguments. onCreate keeps a static reference to
 * the latest instance, so other code can replay the animation through getInstance and animateChart
 * once the view exists.
 */
package com.obrinia.valdisere.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.obrinia.valdisere.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentStatVitesseMax extends Fragment
{
    private String vitesse;
    private LineChart lineChart;
    /**
     * Set in onCreate to the most recently created fragment, and null until one has been created.
     */
    private static FragmentStatVitesseMax instance;

    private static final String ARG_VITESSE = "ARG_VITESSE";

    public FragmentStatVitesseMax()
    {
        // Required empty public constructor
    }

    public static FragmentStatVitesseMax getInstance()
    {
        return instance;
    }

    /**
     * The speed goes into the arguments Bundle, which the framework restores when it recreates the
     * fragment, so onCreate can read it back.
     */
    public static FragmentStatVitesseMax newInstance(String vitesse) {
        FragmentStatVitesseMax fragment = new FragmentStatVitesseMax();
        Bundle args = new Bundle();
        args.putString(ARG_VITESSE, vitesse);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            vitesse = getArguments().getString(ARG_VITESSE);
        }
        else
        {
            // Without arguments the text falls back to "0km/h".
            vitesse = "0";
        }
        instance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_stat_vitesse_max, container, false);
        // lineChart must be assigned before setLineChart and animateChart use it.
        lineChart = view.findViewById(R.id.lineChartVitesse);
        setLineChart(view);
        return view;
    }

    private void setLineChart(View view)
    {
        TextView tvVitesse = (TextView) view.findViewById(R.id.tvVitesseMaximale);
        // The speed is shown as given with the unit appended, so "42" becomes "42km/h".
        tvVitesse.setText(vitesse + "km/h");
        lineChart.getLegend().setEnabled(false);
        lineChart.getDescription().setEnabled(false);
        // These points are fixed and do not depend on vitesse.
        List<Entry> data = new ArrayList<Entry>();
        data.add(new Entry(0,0));
        data.add(new Entry(1,1));
        data.add(new Entry(2,2));
        data.add(new Entry(3,1));
        data.add(new Entry(4,2));
        data.add(new Entry(5,3));


        LineDataSet dataSet = new LineDataSet(data, "Customized values");
        dataSet.setColor(getResources().getColor(R.color.grisStatsHome));
        // Circle colors follow the entries in order: the points at x = 1 and x = 4 are
        // transparent, and the last point uses the principale color.
        dataSet.setCircleColors(Color.GRAY, Color.TRANSPARENT, Color.GRAY, Color.GRAY, Color.TRANSPARENT, getResources().getColor(R.color.principale));
        dataSet.setDrawValues(false);
        dataSet.setLineWidth(6.f);
        dataSet.setCircleRadius(6.f);
        dataSet.setCircleHoleRadius(6.f);
        XAxis xaxis = lineChart.getXAxis();
        xaxis.setDrawLabels(false);
        xaxis.setDrawGridLines(false);
        xaxis.setDrawAxisLine(false);
        xaxis.setGranularity(1f); // minimum axis-step (interval) is 1

        YAxis yAxisRight = lineChart.getAxisRight();
        yAxisRight.setEnabled(false);

        YAxis yAxis = lineChart.getAxisLeft();
        yAxis.setGranularity(3f);
        yAxis.setDrawLabels(false);
        yAxis.setDrawAxisLine(false);
        yAxis.setDrawGridLines(false);
        // Pinning the axis at zero puts the point (0,0) on the bottom edge.
        yAxis.setAxisMinimum(0.0f);

        lineChart.setPinchZoom(false);
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setHighlightPerTapEnabled(false);
        lineChart.setHighlightPerDragEnabled(false);

        LineData lineData = new LineData(dataSet);
        lineChart.setData(lineData);
        // This reveal lasts 2600 ms, and animateChart replays it with the same duration.
        lineChart.animateX(2600);

        // let the chart know it's data has changed
        lineChart.invalidate();
    }

    /**
     * Needs onCreateView to have run, because lineChart is only set there.
     */
    public void animateChart()
    {
        lineChart.animateX(2600);
    }
}
