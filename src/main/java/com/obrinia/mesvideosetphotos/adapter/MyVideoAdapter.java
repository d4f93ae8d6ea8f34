/*
 * Feeds a RecyclerView with one row per MyVideo item, inflating row_my_video and delegating the
 * display to MyVideoViewHolder.bind. The owning screen gives the list to the constructor and then
 * registers the download, share and fullscreen callbacks. In onBindViewHolder, each callback that
 * is set is wired to the matching control of the row, and the callback receives the clicked view
 * and the row position. Because the wiring happens only while binding, the setters have to be
 * called before the adapter starts binding rows.
 */
package com.obrinia.mesvideosetphotos.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obrinia.mesvideosetphotos.R;
import com.obrinia.mesvideosetphotos.object.MyVideo;
import com.obrinia.mesvideosetphotos.object.MyVideoViewHolder;

import java.util.ArrayList;

public class MyVideoAdapter extends RecyclerView.Adapter<MyVideoViewHolder> {
    /**
     * The list belongs to the caller and is kept by reference, not copied; getItemCount and
     * onBindViewHolder read it directly.
     */
    ArrayList<MyVideo> myVideoArrayList;
    /**
     * When non-null, this listener goes onto each row's whole item view during binding.
     */
    View.OnClickListener clickListener;
    MyVideoViewHolder.OnDownloadButtonItemClickListener dwlBtnListener;
    MyVideoViewHolder.OnShareButtonItemClickListener shareBtnListener;
    MyVideoViewHolder.OnFullscreenClickListener fullscreenListener;

    public MyVideoAdapter(ArrayList<MyVideo> myVideoArrayList) {
        this.myVideoArrayList = myVideoArrayList;
    }
    public void setDownloadButtonListener(MyVideoViewHolder.OnDownloadButtonItemClickListener dwlBtnListener) {
        this.dwlBtnListener = dwlBtnListener;
    }

    public void setShareButtonListener(MyVideoViewHolder.OnShareButtonItemClickListener shareBtnListener) {
        this.shareBtnListener = shareBtnListener;
    }
    public void setFullscreenListener(MyVideoViewHolder.OnFullscreenClickListener fullscreenListener) {
        this.fullscreenListener = fullscreenListener;
    }

    @NonNull
    @Override
    public MyVideoViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // Inflation uses the parent for layout params but does not attach the view, because
        // RecyclerView adds rows itself.
        View  view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_my_video,parent, false);
        return new MyVideoViewHolder(view);


    }

    @Override
    public void onBindViewHolder(@NonNull final MyVideoViewHolder holder, final int position) {
        // The position given by RecyclerView lies between 0 and getItemCount() minus one.
        MyVideo uneMyVideo = myVideoArrayList.get(position);

        if (clickListener != null) {
            holder.itemView.setOnClickListener(clickListener);
        }
         if(dwlBtnListener != null) {
             // The position is captured when the row is bound and handed to the callback
             // unchanged; for example, a tap on the first row reports 0.
             holder.getDownloadTV().setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     dwlBtnListener.onDownloadIsClick(v, position);
                 }
             });
         }
        if (shareBtnListener != null) {
            holder.getShareTV().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareBtnListener.onShareIsClick(v, position);
                }
            });
        }
        // Null callbacks are skipped, so an unregistered action gets no click handler from this
        // adapter.
        if (fullscreenListener != null) {
            holder.getBtnFullscreen().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fullscreenListener.onFullscreenClick(v, position);
                }
            });
        }
        // Binding the item's data is left to the holder and happens after the click wiring.
        holder.bind(uneMyVideo);
    }

    @Override
    public int getItemCount() {
        return myVideoArrayList.size();
    }
}
