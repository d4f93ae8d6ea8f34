/*
 * Plays one video full screen with ExoMedia's VideoView. After the saved language is applied in
 * attachBaseContext, onCreate hides the status bar and registers a prepared listener. It then sets
 * the media from the URL_VIDEO extra, so playback starts only once the stream is prepared. The
 * view is kept in a field so onPause can pause it when the screen leaves the foreground.
 */
package com.obrinia.mesvideosetphotos.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.obrinia.mesvideosetphotos.R;
import com.obrinia.valdisere.domain.Constant;

import java.util.Locale;

/**
 * Lit en plein ecran la video dont l'URL arrive dans URL_VIDEO. Retour ferme l'ecran.
 */
public class MyVideoFullscreenActivity extends AppCompatActivity {

    /**
     * Set in onCreate, then read by the prepared listener and by onPause, so onPause relies on
     * onCreate having run first.
     */
    private VideoView videoView;

    @Override
    protected void attachBaseContext(Context base) {
        Configuration config = new Configuration();
        String lg = base.getSharedPreferences(Constant.PREF, Context.MODE_PRIVATE).getString(Constant.LANGUAGE, "");
        config.setLocale(Locale.forLanguageTag(lg));
        super.attachBaseContext(base.createConfigurationContext(config));
        SplitCompat.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_my_video_fullscreen);

        String urlVideo = getIntent().getStringExtra("URL_VIDEO");
        Log.d("MyVideoFullscreenActivity", "url : " + urlVideo);
        videoView = findViewById(R.id.videoFullscreen);
        // Registered before setMedia so the listener is already in place when preparation of this
        // URL finishes.
        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                videoView.start();
            }
        });
        videoView.setMedia(Uri.parse(urlVideo));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The video is paused, not released. No onResume is defined here, so this class does not
        // restart playback when the screen comes back.
        videoView.pause();
    }
}
