/*
 * Shows the distance value as text beside a small bar chart. Only the text depends on the
 * argument. The three bars have fixed heights, so the chart looks the same for every distance.
 * Like the discovery page, it keeps a static reference to its latest instance so animateChart can
 * replay the bar animation.
 */
package com.obrinia.valdisere.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.obrinia.valdisere.R;

import java.util.ArrayList;

public class FragmentStatDistance extends Fragment {

    private static final String ARG_DISTANCE = "ARG_DISTANCE";
    /**
     * Replaced on each onCreate, and null until the first instance is created.
     */
    private static FragmentStatDistance instance;
    private String distance;
    private BarChart chart;


    public FragmentStatDistance() {
        // Required empty public constructor
    }

    public static FragmentStatDistance getInstance() {

        return instance;
    }

    public static FragmentStatDistance newInstance(String distance) {
        FragmentStatDistance fragment = new FragmentStatDistance();
        Bundle args = new Bundle();
        args.putString(ARG_DISTANCE, distance);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            distance = getArguments().getString(ARG_DISTANCE);
        } else {
            // Missing arguments show "0km".
            distance = "0";
        }
        instance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stat_distance, container, false);

        chart = view.findViewById(R.id.barChartDecouverte);
        setBarChart(view);

        return view;
    }

    private void setBarChart(View view) {
        TextView tvDistance = view.findViewById(R.id.tvDistance);
        // Shows the value exactly as given, with "km" appended and no space.
        tvDistance.setText(distance + "km");

        chart.getLegend().setEnabled(false);
        chart.getDescription().setEnabled(false);
        chart.setDrawBarShadow(false);
        chart.setFitBars(true);

        ArrayList<BarEntry> yEntrys = new ArrayList<>();

        // Bars sit at x = 1, 4 and 7, three units apart, which matches the x-axis granularity of 3
        // set below.
        yEntrys.add(new BarEntry(1f, 14));
        yEntrys.add(new BarEntry(4f, 12));
        yEntrys.add(new BarEntry(7f, 16));

        XAxis xAxis = chart.getXAxis();
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(false);
        xAxis.setGranularity(3f);

        YAxis left = chart.getAxisLeft();
        left.setDrawLabels(false);
        left.setDrawAxisLine(false);
        left.setDrawGridLines(false);
        left.setDrawZeroLine(false);

        YAxis right = chart.getAxisRight();
        right.setEnabled(false);

        // Starting the left axis at 0 keeps bar heights 14, 12 and 16 in proportion, instead of
        // starting the axis near the smallest bar.
        left.setAxisMinimum(0f);

        chart.setPinchZoom(false);
        chart.setDoubleTapToZoomEnabled(false);

        chart.setHighlightPerTapEnabled(false);
        chart.setHighlightPerDragEnabled(false);


        // This label never shows, because the legend is disabled above.
        BarDataSet barDataSet = new BarDataSet(yEntrys, "No Of Employee");

        chart.animateY(1500);


        BarData barData = new BarData(barDataSet);

        barDataSet.setDrawValues(false);
        barDataSet.setColors(ColorTemplate.COLORFUL_COLORS);
        // This call replaces the template colours set on the line before. The three colours go to
        // the bars in entry order, so only the last bar, at x = 7, uses the main colour.
        barDataSet.setColors(getResources().getColor(R.color.grisStatsHome), getResources().getColor(R.color.grisStatsHome), getResources().getColor(R.color.principale));


        chart.setData(barData);

        chart.invalidate();

    }

    /**
     * Uses the chart assigned in onCreateView, so call it only after the view has been created.
     */
    public void animateChart() {
        chart.animateY(1500);

    }
}
