/*
 * Holds the views of one video row: title, date, an ExoMedia VideoView, and the download,
 * fullscreen and share buttons. The constructor also resizes the video to a 16:9 box as wide as
 * its measured width, once layout has happened. bind sets only the title and date text. The nested
 * interfaces declare click callbacks that take the row's position.
 */
package com.obrinia.mesvideosetphotos.object;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.obrinia.mesvideosetphotos.R;

public class MyVideoViewHolder extends RecyclerView.ViewHolder {
    private TextView title;
    private TextView date;
    public VideoView video;
    public Button downloadBtn;
    public ImageButton btnFullscreen;
    public Button shareBtn;

    public MyVideoViewHolder(View view) {
        super(view);
        title = view.findViewById(R.id.title);
        date = view.findViewById(R.id.date);
        video = view.findViewById(R.id.videoView1);
        downloadBtn = view.findViewById(R.id.btnDownloadVideo);
        btnFullscreen = view.findViewById(R.id.btnFullScreen);
        shareBtn = view.findViewById(R.id.btnShareVideo);

        // Posted so it runs after layout, when getMeasuredWidth holds the real width. Read
        // directly in the constructor, the width would still be 0.
        video.post(new Runnable() {
            @Override
            public void run() {
                int vw = video.getMeasuredWidth();
                Double videoProportion = 16.0/9.0;
                // Height is width divided by 16/9. For example, 1080 px wide gives 1080 / 1.777… =
                // 607.5, truncated to 607 px. The params are RelativeLayout ones, so the view's
                // parent is expected to be a RelativeLayout.
                RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(vw, (int) (vw/videoProportion));
                video.setLayoutParams(imageViewParams);
            }
        });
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

    public void bind(MyVideo myVideo) {
        title.setText(myVideo.getMovieName());
        date.setText(myVideo.getDateCreation());
    }

    /**
     * The position is passed so the listener can find the clicked video in the adapter's data.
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
