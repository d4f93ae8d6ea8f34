/*
 * Shows one photo full screen. attachBaseContext first applies the language saved in the shared
 * preferences and installs SplitCompat. onCreate then hides the status bar, inflates the layout
 * and has Picasso load the URL from the URL_PHOTO extra into the image view.
 */
package com.obrinia.mesvideosetphotos.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.play.core.splitcompat.SplitCompat;
import com.obrinia.mesvideosetphotos.R;
import com.obrinia.valdisere.domain.Constant;
import com.squareup.picasso.Picasso;

import java.util.Locale;

/**
 * Affiche en plein ecran la photo dont l'URL arrive dans URL_PHOTO. Retour ferme l'ecran.
 */
public class MyPhotoFullscreenActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        Configuration config = new Configuration();
        // When no language is saved, the empty string gives an empty language tag, and
        // Locale.forLanguageTag turns it into the root locale.
        String lg = base.getSharedPreferences(Constant.PREF, Context.MODE_PRIVATE).getString(Constant.LANGUAGE, "");
        config.setLocale(Locale.forLanguageTag(lg));
        super.attachBaseContext(base.createConfigurationContext(config));
        // This runs after the base context is attached, so the activity can reach the code and
        // resources of its on-demand module.
        SplitCompat.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_my_photo_fullscreen);

        String urlPhoto = getIntent().getStringExtra("URL_PHOTO");
        Log.d("MyPhotoFullscreenActivity", "url : " + urlPhoto);
        ImageView photo = findViewById(R.id.photoFullscreen);
        // Picasso fetches and decodes the image off the main thread, and sets it on the view once
        // it is ready.
        Picasso.get().load(urlPhoto).into(photo);
    }
}
