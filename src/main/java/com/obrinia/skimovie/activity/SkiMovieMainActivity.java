/*
 * Ski movie screen with two tabs: activation (FragmentSkiMovieDescr) and the camera map
 * (FragmentSkiMovieCarte). onCreate keeps the UID and PARTNER_ID extras and sends a zones request
 * through ObriniaClient. The tabs are built only in OnSocketCompleted, after the reply has been
 * parsed into listeCameras. The pager therefore stays empty until the callback runs, and the map
 * tab gets whatever cameras were parsed, possibly none.
 */
package com.obrinia.skimovie.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obrinia.core.ObriniaHelpers;
import com.obrinia.core.callback.OnSocketCompleted;
import com.obrinia.core.requests.ObriniaClient;
import com.obrinia.skimovie.R;
import com.obrinia.skimovie.fragment.FragmentSkiMovieCarte;
import com.obrinia.skimovie.fragment.FragmentSkiMovieDescr;
import com.obrinia.skimovie.object.CameraSkiMovie;
import com.obrinia.valdisere.activity.EcranSimpleActivity;
import com.obrinia.valdisere.domain.Constant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * SkiMovie : onglet 0 l'activation, onglet 1 le plan des cameras. Les cameras viennent de la
 * reponse GET_PHOTO_CAMERA, demandee avant de construire les onglets.
 */
public class SkiMovieMainActivity extends EcranSimpleActivity implements OnSocketCompleted {

    public SkiMovieMainActivity() {
        super(R.layout.activity_ski_movie_main, R.string.titleSkiMovie);
    }

    /**
     * Read from the intent in onCreate and handed to the activation tab when the adapter builds
     * it.
     */
    private String uid, partnerId;
    /**
     * Filled by OnSocketCompleted before the pager exists, then handed to the map fragment.
     */
    private ArrayList<CameraSkiMovie> listeCameras = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uid = getIntent().getStringExtra("UID");
        partnerId = getIntent().getStringExtra("PARTNER_ID");

        getCameras();
    }

    private void getCameras() {
        String message = null;
        try {
            message = ObriniaHelpers.generateMessageGetZonesPhotoVideo(Constant.SITE_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("SkiMovieMainActivity", "message : " + message);
        // This activity is passed both as the context and as the OnSocketCompleted listener that
        // receives the raw reply.
        new ObriniaClient(this, this).execute(message);
    }

    /**
     * Sans reponse lisible les onglets s'ouvrent quand meme, le plan sans camera.
     */
    @Override
    public void OnSocketCompleted(String result) {
        if (result != null) {
            try {
                JSONObject json = new JSONObject(result);
                if (json.getBoolean("Status")) {
                    // A reply whose status is true but has no "Camera" key is treated as an empty
                    // array, so the map opens with no camera.
                    JSONArray cameras = json.has("Camera") ? json.getJSONArray("Camera") : new JSONArray();
                    for (int i = 0; i < cameras.length(); i++) {
                        JSONObject camera = cameras.getJSONObject(i);
                        // The first two integers of this array are the plan coordinates. For
                        // example, "Plan_XY": [120, 340] passes 120 and then 340 to
                        // CameraSkiMovie.
                        JSONArray planXY = camera.getJSONArray("Plan_XY");
                        listeCameras.add(new CameraSkiMovie(camera.getString("Name"), planXY.getInt(0), planXY.getInt(1),
                                camera.getDouble("Latitude"), camera.getDouble("Longitude"),
                                camera.getString("Etat"), camera.getString("Preview")));
                    }
                } else {
                    Toast.makeText(this, R.string.service_problem, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // Cameras added before the bad entry are dropped. The map therefore shows either
                // every camera of the reply or none of them.
                listeCameras.clear();
                Toast.makeText(this, R.string.service_problem, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.service_problem, Toast.LENGTH_SHORT).show();
        }
        // Reached after each branch above, whether the reply parsed, failed or was null. The tabs
        // therefore appear once the reply has been handled.
        configureViewPagerAndTabs();
    }

    private void configureViewPagerAndTabs() {
        ViewPager vpPager = findViewById(R.id.viewpager_skimovie);
        vpPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the activation tab, and any other position gets the map. getCount
                // limits positions to 0 and 1.
                if (position == 0) {
                    return FragmentSkiMovieDescr.newInstance(partnerId, uid);
                }
                // The list is already complete when the pager asks for this page, because the
                // adapter is only set after parsing.
                return FragmentSkiMovieCarte.newInstance(listeCameras);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.tabSkiMovie : R.string.tabCamerasSkiMovie);
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        TabLayout tabLayout = findViewById(R.id.tab_pager_skimovie);
        tabLayout.setupWithViewPager(vpPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

}
