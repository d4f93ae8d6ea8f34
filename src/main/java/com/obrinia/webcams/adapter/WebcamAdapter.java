/*
 * Binds a list of Webcam objects to rows inflated from row_webcam, one row per entry, with
 * WebcamViewHolder.bind filling each row.
 */
package com.obrinia.webcams.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obrinia.webcams.R;
import com.obrinia.webcams.objects.Webcam;
import com.obrinia.webcams.objects.WebcamViewHolder;

import java.util.ArrayList;

/**
 * Une ligne row_webcam par webcam : titre et cadre video.
 */
public class WebcamAdapter extends RecyclerView.Adapter<WebcamViewHolder> {

    /**
     * Kept by reference, not copied: getItemCount and onBindViewHolder both read this same list.
     */
    private ArrayList<Webcam> webcamArrayList;

    public WebcamAdapter(ArrayList<Webcam> webcamArrayList) {
        this.webcamArrayList = webcamArrayList;
    }

    @NonNull
    @Override
    public WebcamViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_webcam, parent, false);
        return new WebcamViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WebcamViewHolder holder, int position) {
        holder.bind(webcamArrayList.get(position));
    }

    @Override
    public int getItemCount() {
        return webcamArrayList.size();
    }
}
