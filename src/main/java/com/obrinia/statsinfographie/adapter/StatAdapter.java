/*
 * RecyclerView adapter for the list of days, built on two parallel lists. dates gives each row's
 * label, and statsDetailList gives the matching day at the same index. Each bound row shows the
 * label and the day's total distance. Tapping a row starts StatsDetailActivity with that
 * StatsDetail in the "Object" extra.
 */
package com.obrinia.statsinfographie.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obrinia.statsinfographie.R;
import com.obrinia.statsinfographie.activity.StatsDetailActivity;
import com.obrinia.statsinfographie.objects.StatsDetail;

import java.util.List;

/**
 * Une ligne par journee : sa date et sa distance. Toucher une ligne ouvre le detail de la journee.
 */
public class StatAdapter extends RecyclerView.Adapter<StatAdapter.StatViewHolder> {

    /**
     * Index i here labels the day at index i of statsDetailList. getItemCount uses this list's
     * size, so statsDetailList must be at least as long.
     */
    private List<String> dates;
    private List<StatsDetail> statsDetailList;

    public StatAdapter(List<String> dates, List<StatsDetail> statsDetailList) {
        this.dates = dates;
        this.statsDetailList = statsDetailList;
    }

    @NonNull
    @Override
    public StatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_stat, parent, false);
        return new StatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final StatViewHolder holder, int position) {
        final StatsDetail statsDetail = statsDetailList.get(position);
        holder.dateStat.setText(dates.get(position));
        // The total is appended as it is, with " km" after it, so a total of 12 shows as "12 km".
        holder.distanceStat.setText(statsDetail.getDistanceTotale() + " km");
        // A new listener is set on each bind, replacing the one from the view's previous row, so a
        // recycled view opens the day it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), StatsDetailActivity.class);
                intent.putExtra("Object", statsDetail);
                v.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

    /**
     * The two text views are looked up once per created view instead of on every bind.
     */
    static class StatViewHolder extends RecyclerView.ViewHolder {
        TextView dateStat;
        TextView distanceStat;

        StatViewHolder(View view) {
            super(view);
            dateStat = view.findViewById(R.id.dateStat);
            distanceStat = view.findViewById(R.id.distanceStat);
        }
    }
}
