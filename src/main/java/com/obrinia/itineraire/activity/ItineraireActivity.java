package com.obrinia.itineraire.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.play.core.splitcompat.SplitCompat;
import com.obrinia.valdisere.R;
import com.obrinia.valdisere.domain.Constant;

import java.util.Locale;

/**
 * Itineraire : ouvert depuis l'accueil, ou depuis la carte des coups de coeur avec la position du
 * point (LAT_DECOUV_ITI, LONG_DECOUV_ITI).
 */
public class ItineraireActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        Configuration config = new Configuration();
        String languageCode = base.getSharedPreferences(Constant.PREF, Context.MODE_PRIVATE).getString(Constant.LANGUAGE, "");
        config.setLocale(Locale.forLanguageTag(languageCode));
        super.attachBaseContext(base.createConfigurationContext(config));
        SplitCompat.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_itineraire);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView titreToolbar = findViewById(R.id.titleToolbar);
        titreToolbar.setText(R.string.titleItineraire);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
