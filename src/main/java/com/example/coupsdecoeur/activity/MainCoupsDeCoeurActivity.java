/*
 * Loads every favourite spot of the site from the server, then builds a two-tab pager over the
 * parsed list. onCreate reads the optional NOMCC extra and sends a GET_RANDOM_POI_V2 request
 * through ObriniaClient. The reply comes back on the main thread in OnSocketCompleted, which fills
 * listCoupsDeCoeur, hides the loading text and only then calls configureViewPagerAndTabs. When
 * NOMCC is set, the pager jumps to its second page and a fragment lifecycle callback asks the map
 * fragment to open that spot once its view exists. A missing or unparsable reply shows the
 * service_problem toast and leaves the loading text visible.
 */
package com.example.coupsdecoeur.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.example.coupsdecoeur.R;
import com.example.coupsdecoeur.adapter.CoupsDeCoeurPageAdapter;
import com.example.coupsdecoeur.fragment.FragmentMapCoupsDeCoeur;
import com.example.coupsdecoeur.object.CoupDeCoeur;
import com.google.android.material.tabs.TabLayout;
import com.obrinia.core.ObriniaHelpers;
import com.obrinia.core.callback.OnSocketCompleted;
import com.obrinia.core.requests.ObriniaClient;
import com.obrinia.valdisere.activity.EcranSimpleActivity;
import com.obrinia.valdisere.domain.Constant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Coups de coeur de la station : charge tous les points (GET_RANDOM_POI_V2) puis montre deux
 * onglets, la liste et la carte. Avec l'extra NOMCC (carrousel de l'accueil), la carte s'ouvre sur
 * ce point.
 */
public class MainCoupsDeCoeurActivity extends EcranSimpleActivity implements OnSocketCompleted {

    // 0 demande tous les points du site
    private static final int TOUS_LES_POINTS = 0;

    /**
     * Filled only in OnSocketCompleted, in the order of the server's array, and then handed as is
     * to the page adapter.
     */
    private ArrayList<CoupDeCoeur> listCoupsDeCoeur = new ArrayList<>();
    /**
     * Name of the spot to open on the map, or null when the screen is opened without the NOMCC
     * extra.
     */
    private String nomCC;
    private TextView chargement;
    private ViewPager viewPager;

    public MainCoupsDeCoeurActivity() {
        super(R.layout.activity_main_coups_de_coeur, R.string.titleCoupsDeCoeur);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        nomCC = getIntent().getStringExtra("NOMCC");
        chargement = findViewById(R.id.chargementCC);
        viewPager = findViewById(R.id.viewpager_cc);
        getCoupsDeCoeur();
    }

    private void getCoupsDeCoeur() {
        String message = null;
        try {
            // If building the JSON fails, message stays null. ObriniaClient then skips the network
            // and reports null, which ends in the error toast.
            message = ObriniaHelpers.generateMessageGetRandomPoi(Constant.SITE_ID, TOUS_LES_POINTS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("MainCoupsDeCoeurActivity", "message : " + message);
        // This activity is the callback, so the reply arrives later, on the main thread, in
        // OnSocketCompleted.
        new ObriniaClient(this, getApplicationContext()).execute(message);
    }

    private void configureViewPagerAndTabs() {
        // The callback is registered before setAdapter so it is in place when the map fragment's
        // view is created. The false argument limits it to fragments of this manager, not nested
        // child fragments.
        if (nomCC != null) {
            // La carte ouvre le point demande des que ses marqueurs sont crees
            getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
                    if (f instanceof FragmentMapCoupsDeCoeur) {
                        ((FragmentMapCoupsDeCoeur) f).openCC(nomCC);
                    }
                }
            }, false);
        }
        viewPager.setAdapter(new CoupsDeCoeurPageAdapter(getSupportFragmentManager(), this, listCoupsDeCoeur));
        TabLayout tabLayout = findViewById(R.id.tab_pager_cc);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        if (nomCC != null) {
            // With NOMCC the screen opens on the second page, which the class comment gives as the
            // map, so the requested spot is visible at once.
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void OnSocketCompleted(String s) {
        if (s != null) {
            try {
                JSONObject reponse = new JSONObject(s);
                // "Poi" is read with getString and parsed again. This accepts either a real JSON
                // array or a string holding one, because org.json turns a nested array back into
                // its text.
                JSONArray points = new JSONArray(reponse.getString("Poi"));
                for (int i = 0; i < points.length(); i++) {
                    JSONObject point = points.getJSONObject(i);
                    // All six keys are required. One missing key or non-numeric coordinate throws
                    // JSONException and the whole load fails, even though earlier points were
                    // already added to the list.
                    listCoupsDeCoeur.add(new CoupDeCoeur(point.getString("Nom"), point.getString("Description"),
                            point.getString("Photo"), point.getString("Photo2"),
                            point.getDouble("Latitude"), point.getDouble("Longitude")));
                }
                // Reached only when every point has parsed, so the tabs are never built over a
                // partial list.
                chargement.setVisibility(View.GONE);
                configureViewPagerAndTabs();
            } catch (JSONException e) {
                Toast.makeText(this, getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
        }
    }
}
