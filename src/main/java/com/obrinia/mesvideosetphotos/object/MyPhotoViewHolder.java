/*
 * Holds the views of one photo row in a RecyclerView list: title, date, preview image, and the
 * download, fullscreen and share buttons, all looked up once in the constructor. bind fills in the
 * text and starts a Picasso load of the preview into the image. The nested interfaces declare
 * click callbacks that take the row's position.
 */
package com.obrinia.mesvideosetphotos.object;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.obrinia.mesvideosetphotos.R;

public class MyPhotoViewHolder extends RecyclerView.ViewHolder {
    private TextView title;
    private TextView date;
    public ImageView photo;
    public Button downloadBtn;
    public ImageButton btnFullscreen;
    public Button shareBtn;

    /**
     * Each id must exist in the row layout. Otherwise findViewById returns null and bind fails on
     * the missing view.
     */
    public MyPhotoViewHolder(View view) {
        super(view);
        title = view.findViewById(R.id.title);
        date = view.findViewById(R.id.date);
        photo = view.findViewById(R.id.photo);
        downloadBtn = view.findViewById(R.id.btnDownloadPhoto);
        btnFullscreen = view.findViewById(R.id.btnFullScreen);
        shareBtn = view.findViewById(R.id.btnSharePhoto);
    }

    public Button getDownloadTV(){
        return downloadBtn;
    }
    public Button getShareTV() {
        return shareBtn;
    }
    public ImageButton getBtnFullscreen(){
        return btnFullscreen;
    }

    public void bind(MyPhoto myPhoto) {
        title.setText(myPhoto.getPhotoName());
        date.setText(myPhoto.getDateCreation());
        // The load is asynchronous. When a holder is recycled, a new load into the same ImageView
        // replaces Picasso's earlier request for it.
        Picasso.get().load(myPhoto.getPreview()).into(photo);
    }


    /**
     * The position is passed so the listener can find the clicked item in the adapter's data.
     */
    public interface OnDownloadButtonItemClickListener {
        void onDownloadIsClick(View view, int position);
    }
    public interface OnShareButtonItemClickListener {
        void onShareIsClick(View view, int position);
    }

    public interface OnFullscreenClickListener {
        void onFullscreenClick(View view, int position);
    }

}
