/*
 * Feeds a RecyclerView with one row per MyPhoto item, inflating row_my_photo for each holder and
 * handing the item to MyPhotoViewHolder.bind. The owner passes the list in the constructor and
 * registers the download, share and fullscreen callbacks through the setters. During binding, each
 * registered callback is attached to its control in the row, and a click reports the clicked view
 * together with the row position. The callbacks must be set before rows are bound, because they
 * are attached only in onBindViewHolder.
 */
package com.obrinia.mesvideosetphotos.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obrinia.mesvideosetphotos.R;
import com.obrinia.mesvideosetphotos.object.MyPhoto;
import com.obrinia.mesvideosetphotos.object.MyPhotoViewHolder;

import java.util.ArrayList;

public class MyPhotoAdapter extends RecyclerView.Adapter<MyPhotoViewHolder> {
    /**
     * This is the caller's own list, stored by reference and not copied, so getItemCount and
     * binding both read it directly.
     */
    ArrayList<MyPhoto> myPhotoArrayList;
    /**
     * When non-null, this listener is set on the whole row view at bind time.
     */
    View.OnClickListener clickListener;
    MyPhotoViewHolder.OnDownloadButtonItemClickListener dwlBtnListener;
    MyPhotoViewHolder.OnShareButtonItemClickListener shareBtnListener;
    MyPhotoViewHolder.OnFullscreenClickListener fullscreenListener;

    public MyPhotoAdapter(ArrayList<MyPhoto> myPhotoArrayList) {
        this.myPhotoArrayList = myPhotoArrayList;
    }
    public void setDownloadButtonListener(MyPhotoViewHolder.OnDownloadButtonItemClickListener dwlBtnListener) {
        this.dwlBtnListener = dwlBtnListener;
    }

    public void setShareButtonListener(MyPhotoViewHolder.OnShareButtonItemClickListener shareBtnListener) {
        this.shareBtnListener = shareBtnListener;
    }
    public void setFullscreenListener(MyPhotoViewHolder.OnFullscreenClickListener fullscreenListener) {
        this.fullscreenListener = fullscreenListener;
    }

    @NonNull
    @Override
    public MyPhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the row's layout params are resolved against it.
        View  view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_my_photo,parent, false);
        return new MyPhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyPhotoViewHolder holder, final int position) {
        // RecyclerView supplies a position from 0 to getItemCount() minus one.
        MyPhoto uneMyPhoto = myPhotoArrayList.get(position);

        if (clickListener != null) {
            holder.itemView.setOnClickListener(clickListener);
        }
        if(dwlBtnListener != null) {
            // The listener reports the position captured at bind time, so the owner can map it
            // back into its own list; for example, a click in the third row passes 2.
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
        // A null listener skips the step, so a callback that is not registered leaves its control
        // without a handler from this adapter.
        if (fullscreenListener != null) {
            holder.getBtnFullscreen().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fullscreenListener.onFullscreenClick(v, position);
                }
            });
        }
        // The item's data is bound after the listeners are set, through the holder's own bind
        // method.
        holder.bind(uneMyPhoto);
    }

    @Override
    public int getItemCount() {
        return myPhotoArrayList.size();
    }
}
