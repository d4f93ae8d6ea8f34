package com.obrinia.webcams.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.play.core.splitcompat.SplitCompat;
import com.obrinia.valdisere.domain.Constant;
import com.obrinia.webcams.R;
import com.obrinia.webcams.adapter.WebcamAdapter;
import com.obrinia.webcams.objects.Webcam;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Liste des webcams de la station, lue dans le fichier res/raw/webcams.json livre avec l'appli.
 */
public class WebcamsActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        Configuration configuration = new Configuration();
        SharedPreferences prefs = base.getSharedPreferences(Constant.PREF, Context.MODE_PRIVATE);
        configuration.setLocale(Locale.forLanguageTag(prefs.getString(Constant.LANGUAGE, "")));
        super.attachBaseContext(base.createConfigurationContext(configuration));
        SplitCompat.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webcams);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView titleToolbar = findViewById(R.id.titleToolbar);
        titleToolbar.setText(getResources().getString(R.string.titleWebcams));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RecyclerView recyclerView = findViewById(R.id.recyclerViewWebcams);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new WebcamAdapter(getWebcams()));
    }

    private ArrayList<Webcam> getWebcams() {
        ArrayList<Webcam> webcams = new ArrayList<>();
        try {
            InputStream in = getResources().openRawResource(R.raw.webcams);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            JSONArray liste = new JSONArray(buffer.toString("UTF-8"));
            for (int i = 0; i < liste.length(); i++) {
                JSONObject webcam = liste.getJSONObject(i);
                webcams.add(new Webcam(webcam.getString("titre"), webcam.getString("urlVideo")));
            }
        } catch (IOException | JSONException e) {
            Log.d("WebcamsActivity", "liste des webcams illisible : " + e);
        }
        return webcams;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
