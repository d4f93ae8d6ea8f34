/*
 * Shows the webcam list: getWebcams reads the JSON array bundled as the raw resource webcams into
 * Webcam objects, and onCreate hands that list to a WebcamAdapter on a RecyclerView laid out as a
 * vertical list. The list is read once, on the main thread, when the screen is created. A resource
 * that cannot be read or parsed gives a shorter or empty list, not a crash.
 */
package com.obrinia.webcams.activity;

import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrinia.valdisere.activity.EcranSimpleActivity;
import com.obrinia.webcams.R;
import com.obrinia.webcams.adapter.WebcamAdapter;
import com.obrinia.webcams.objects.Webcam;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Liste des webcams de la station, lue dans le fichier res/raw/webcams.json livre avec l'appli.
 */
public class WebcamsActivity extends EcranSimpleActivity {

    public WebcamsActivity() {
        super(R.layout.activity_webcams, R.string.titleWebcams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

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
            // Copies in 4096-byte chunks until read returns -1, and appends only the n bytes
            // actually read, so a short last chunk adds no stale bytes.
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            // Decoding the whole buffer in one go keeps multi-byte UTF-8 characters intact even
            // when they straddle two chunks.
            JSONArray liste = new JSONArray(buffer.toString("UTF-8"));
            for (int i = 0; i < liste.length(); i++) {
                JSONObject webcam = liste.getJSONObject(i);
                // Every entry needs both keys: a missing one throws JSONException, which ends the
                // loop and keeps only the webcams already added.
                webcams.add(new Webcam(webcam.getString("titre"), webcam.getString("urlVideo")));
            }
        } catch (IOException | JSONException e) {
            Log.d("WebcamsActivity", "liste des webcams illisible : " + e);
        }
        return webcams;
    }

}
