/*
 * Shows one percentage as a ring chart: the given share in the main colour and the rest in grey,
 * with the number also written as text. The value comes as a string argument from newInstance, is
 * read in onCreate, and is drawn in onCreateView. A static reference to the latest instance lets
 * other code replay the animation through animateChart.
 */
package com.obrinia.valdisere.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.obrinia.valdisere.R;

import java.util.ArrayList;

public class FragmentStatDecouverte extends Fragment {

    private static final String ARG_DECOUVERTE = "ARG_DECOUVERTE";
    /**
     * Overwritten by each onCreate, so it points at the most recently created instance and is null
     * before the first one. Nothing here clears it.
     */
    private static FragmentStatDecouverte instance;
    private String decouverte;
    private PieChart pieChart;

    public FragmentStatDecouverte() {
        // Required empty public constructor
    }

    public static FragmentStatDecouverte getInstance() {

        return instance;
    }

    public static FragmentStatDecouverte newInstance(String decouverte) {
        FragmentStatDecouverte fragment = new FragmentStatDecouverte();
        Bundle args = new Bundle();
        args.putString(ARG_DECOUVERTE, decouverte);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            decouverte = getArguments().getString(ARG_DECOUVERTE);

        } else {
            // With no arguments the chart shows 0 percent: an empty first slice and a full grey
            // ring.
            decouverte = "0";
        }

        instance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stat_decouverte, container, false);

        pieChart = view.findViewById(R.id.pieChartDecouverte);

        setPieChart(view);

        return view;
    }

    private void setPieChart(View view) {
        TextView tvDecouverteDomaine = view.findViewById(R.id.tvDecouverteDomaine);
        pieChart.setRotationEnabled(false);
        pieChart.setTransparentCircleRadius(0);
        pieChart.getLegend().setEnabled(false);
        pieChart.getDescription().setEnabled(false);
        pieChart.setHoleColor(Color.TRANSPARENT);
        pieChart.setCenterTextColor(getResources().getColor(R.color.principale));
        // Hole radius is a percentage of the chart radius, so the visible ring is the outer 30
        // percent.
        pieChart.setHoleRadius(70f);

        tvDecouverteDomaine.setText(decouverte + "%");
        pieChart.setCenterTextSize(20f);

        pieChart.animateXY(2000, 2000);


        ArrayList<PieEntry> entries= new ArrayList<>();
        // The two slices sum to 100: "35" gives 35 and 65. The value must parse as a float, or
        // parseFloat throws NumberFormatException. A value above 100 gives a negative second
        // slice.
        entries.add(new PieEntry(Float.parseFloat(decouverte),0));
        entries.add(new PieEntry(100-Float.parseFloat(decouverte),1));

        PieDataSet pieDataSet = new PieDataSet(entries,"");
        // Slice values are not drawn; the percentage appears only in tvDecouverteDomaine.
        pieDataSet.setDrawValues(false);
        pieDataSet.setValueFormatter(new PercentFormatter());

        pieChart.setHighlightPerTapEnabled(false);


        // Colours go to slices in entry order: principale for the given share, grisStatsHome for
        // the remainder.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(getResources().getColor(R.color.principale));
        colors.add(getResources().getColor(R.color.grisStatsHome));

        pieDataSet.setColors(colors);

        PieData pieData = new PieData(pieDataSet);
        pieChart.setData(pieData);
        pieChart.invalidate();


    }

    /**
     * pieChart is assigned in onCreateView, so call this only once the view exists.
     */
    public void animateChart() {
        pieChart.animateXY(2000, 2000);
    }
}
