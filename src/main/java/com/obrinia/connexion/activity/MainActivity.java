/*
 * Entry screen of the connection module. Its single button opens LoginActivity, forwarding the
 * FIREBASE_TOKEN extra it was started with, and closes this screen. attachBaseContext applies the
 * saved language before the layout is inflated and installs SplitCompat so module resources
 * resolve.
 */
package com.obrinia.connexion.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.play.core.splitcompat.SplitCompat;
import com.obrinia.connexion.R;
import com.obrinia.valdisere.domain.Constant;

import java.util.Locale;

/**
 * Premier ecran du module de connexion : il mene a LoginActivity avec le FIREBASE_TOKEN recu.
 */
public class MainActivity extends AppCompatActivity {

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
        setContentView(R.layout.activity_main);

        findViewById(R.id.btnConnexion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                // Only this extra is forwarded. Any other extras of the incoming intent are
                // dropped here.
                intent.putExtra("FIREBASE_TOKEN", getIntent().getStringExtra("FIREBASE_TOKEN"));
                // Finishing this screen means back from the login screen does not return to it.
                finish();
                startActivity(intent);
            }
        });
    }
}
