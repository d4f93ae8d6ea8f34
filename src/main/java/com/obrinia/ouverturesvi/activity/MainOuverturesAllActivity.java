/*
 * Loads the resort's lift and slope openings and shows them in three tabs: a map, a lift list and
 * a slope list. onCreate binds the views, sets up the toolbar and sends one request through
 * ObriniaClient, with this activity as the callback. OnSocketCompleted then parses the reply into
 * listeRemontee and listePiste, records the last-update texts and which lift types were seen, and
 * only then builds the pager. The legend button reads the lift-type flags when it is tapped, so it
 * shows nothing found until a reply has been parsed.
 */
package com.obrinia.ouverturesvi.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.obrinia.core.Utils;
import com.obrinia.core.ObriniaHelpers;
import com.obrinia.core.callback.OnSocketCompleted;
import com.obrinia.valdisere.domain.Constant;
import com.obrinia.core.requests.ObriniaClient;
import com.obrinia.ouverturesvi.R;
import com.obrinia.ouverturesvi.adapter.OuverturesPageAdapter;
import com.obrinia.ouverturesvi.object.DialogLegendOuvertures;
import com.obrinia.ouverturesvi.object.Piste;
import com.obrinia.ouverturesvi.object.Remontee;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainOuverturesAllActivity extends AppCompatActivity implements OnSocketCompleted {

    /**
     * The two lists are filled by OnSocketCompleted and handed to the adapter as the same objects.
     */
    private ViewPager vpPager;
    private ArrayList<Remontee> listeRemontee = new ArrayList<>();
    private ArrayList<Piste> listePiste = new ArrayList<>();
    OuverturesPageAdapter adapterViewPager;

    /**
     * Set from the optional "REFRESH" extra; tabRefresh is the tab index to reopen once the pager
     * exists.
     */
    private boolean isRefreshed = false;
    private int tabRefresh;

    private TextView chargement;
    private Button btnLegende;

    /**
     * Each is overwritten for every parsed item, so the last lift and the last slope in the reply
     * set these texts.
     */
    private String dateRM;
    private String datePiste;

    /**
     * These flags are set to true when a lift of that kind appears and are never reset; the legend
     * dialog uses them to pick the entries it shows.
     */
    private boolean tapis = false;
    private boolean telesiege  = false;
    private boolean cabine = false;
    private boolean teleski  = false;


    /**
     * Wraps the base context in a configuration whose locale comes from the language stored in
     * preferences, so resources of this screen resolve in that language.
     */
    @Override
    protected void attachBaseContext(Context base) {
        Configuration config = new Configuration();
        SharedPreferences prefs = base.getSharedPreferences(Constant.PREF, Context.MODE_PRIVATE);

        final String lg = prefs.getString(Constant.LANGUAGE,"");

        config.setLocale(Locale.forLanguageTag(lg));
        final Context context = base.createConfigurationContext(config);
        super.attachBaseContext(context);
        // Runs after super.attachBaseContext so the activity already has its context when split
        // resources are installed.
        SplitCompat.install(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_ouvertures_all);

        Bundle extras = getIntent().getExtras();

        // Without the extra, isRefreshed stays false and the pager opens on its first tab.
        if (extras!= null && extras.containsKey("REFRESH")){
            this.isRefreshed = true;
            this.tabRefresh = extras.getInt("REFRESH");
            Log.d("REFRESH", "tab = " + tabRefresh);
        }



        getUI();
        placeToolbar();
        // The request runs asynchronously, and the pager is built only from its callback.
        getRemonteesPistes();

        btnLegende.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            DialogLegendOuvertures dialog = new DialogLegendOuvertures(MainOuverturesAllActivity.this, telesiege, tapis, cabine, teleski);
            dialog.show();

            }
        });
    }

    /**
     * Called only after a successful reply is parsed, so the adapter receives filled lists and the
     * date texts.
     */
    private void configureViewPagerAndTabs(){
        vpPager = (ViewPager) findViewById(R.id.viewpager_ouvertures);
        adapterViewPager = new OuverturesPageAdapter(getSupportFragmentManager(), getBaseContext(), listeRemontee, listePiste, dateRM, datePiste);
        vpPager.setAdapter(adapterViewPager);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_pager_ouvertures);
        tabLayout.setupWithViewPager(vpPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // tabRefresh must be a valid index for the adapter's three tabs (0 to 2), otherwise
        // getTabAt finds no tab.
        if (this.isRefreshed){
            tabLayout.getTabAt(this.tabRefresh).select();
        }
    }

    /**
     * Builds the request for Constant.SITE_ID and sends it with this activity as the listener for
     * the reply.
     */
    private void getRemonteesPistes(){
        String message = null;
        try {
            message = ObriniaHelpers.generateMessageGetPistesEtAerials(Constant.SITE_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("Ouvertures Pistes&RMs", "message : " + message);
        ObriniaClient obriniaClient = new ObriniaClient(this, getApplicationContext());
        obriniaClient.execute(message);
    }

    private void getUI(){
        chargement = (TextView) findViewById(R.id.chargement);
        btnLegende = (Button) findViewById(R.id.btnLegende);
    }

    private void placeToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.titleToolbar);
        title.setText(getResources().getString(R.string.titleOuvertures));
        setSupportActionBar(toolbar);
        // The up arrow shown here is handled in onOptionsItemSelected, which closes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A null reply, a false "Status" or a JSONException each show the service_problem toast; the
     * pager is then not built and the loading text stays visible.
     */
    @Override
    public void OnSocketCompleted(String outPutData) {
        JSONObject result = null;
        String name, status, type, secteur, horaire, datePubli, date, difficulty;
        int posX, posY;

        if (outPutData != null) {
            try {
                result = new JSONObject(outPutData);
                Log.d("OuverturesActivity", "response : " + result.toString());
                boolean resultStatus = result.getBoolean("Status");
                Log.d("OuverturesActivity", "status : " + resultStatus);

                if (resultStatus) {
                    // "Aerials" is read as a string and parsed again as an array, and each element
                    // is handled the same way.
                    JSONArray aerials = new JSONArray(result.getString("Aerials"));
                    for (int i = 0; i < aerials.length(); i++) {
                        JSONObject remonte = new JSONObject(aerials.get(i).toString());
                        name = remonte.getString("Name");
                        secteur = remonte.getString("Secteur");
                        type = remonte.getString("Type");
                        status = remonte.getString("Status");
                        datePubli = remonte.getString("DateInfoFlux");
                        // Turns a text like "EEE, dd MMM yyyy HH:mm:ss zzz" into day/month/year
                        // hours:minutes for display.
                        date = Utils.formateDateFromstring("EEE, dd MMM yyyy HH:mm:ss zzz", "dd/MM/yyyy HH:mm", datePubli);
                        this.dateRM = (getString(R.string.lastUpdate) + " " + date);

                        // -100 marks a coordinate with no position; if reading X fails, both stay
                        // -100 because posX was preset.
                        if (remonte.has("Plan_XY")) {
                            // X stays when only Y cannot be read
                            posX = -100;
                            try {
                                posX = remonte.getJSONArray("Plan_XY").getInt(0);
                                posY = remonte.getJSONArray("Plan_XY").getInt(1);
                            } catch (Exception e) {
                                e.printStackTrace();
                                posY = -100;
                            }
                        } else {
                            posX = -100;
                            posY = -100;
                        }

                        // A JSON null comes back as the text "null"; it and a text without a
                        // hyphen (such as "") are turned into "0 - 0", no hours, so the split
                        // below always yields two parts.
                        horaire = remonte.getString("Horaire");

                        if (horaire.equals("null") || !horaire.contains("-")){
                            horaire = "0 - 0";
                        }
                        // "8:30 - 16:45" gives start "8:30" and end "16:45", and any part after a
                        // second hyphen is dropped.
                        String[] hours = horaire.split("-");
                        String startHour = hours[0].trim();
                        String endHour = hours[1].trim();

                        Remontee remontee = new Remontee(name, status, type, secteur, posX, posY, 0.0, 0.0, startHour, endHour);
                        listeRemontee.add(remontee);

                        Log.d("BOOL" , " remontée type = " + type);
                        // Lift types can come as French labels or as English codes, so both checks
                        // run; for instance "chair_lift" and "Remontée mécanique" both set
                        // telesiege.
                        if (type.equals("Tapis roulant")){
                            tapis = true;
                        }
                        else if (type.equals("Remontée mécanique")){
                            telesiege = true;
                        }
                        else if (type.equals("Télécabine")){
                            cabine = true;
                        }
                        else if (type.equals("Téléski")) {
                            teleski = true;
                        }

                        switch (type) {
                            case "rope_tow":
                                teleski = true;
                                break;
                            case "gondola":
                            case "cable_car":
                                cabine = true;
                                break;
                            case "chair_lift":
                            case "mixed_lift":
                                telesiege = true;
                                break;
                            case "drag_lift":
                            case "t-bar":
                            case "platter":
                            case "j-bar":
                                teleski = true;
                                break;
                            case "magic_carpet":
                                tapis = true;
                                break;
                        }
                    }

                    // Slopes are parsed like lifts, with difficulty in place of type and no flags.
                    JSONArray pistes = new JSONArray(result.getString("Pistes"));
                    for (int i = 0; i < pistes.length(); i++) {
                        JSONObject piste = new JSONObject(pistes.get(i).toString());
                        name = piste.getString("Name");
                        status = piste.getString("Status");
                        difficulty = piste.getString("Difficulty");
                        secteur = piste.getString("Secteur");

                        datePubli = piste.getString("DateInfoFlux");
                        date = Utils.formateDateFromstring("EEE, dd MMM yyyy HH:mm:ss zzz", "dd/MM/yyyy HH:mm", datePubli);

                        // The slope tab's update text comes from the last slope in the array.
                        datePiste = (getString(R.string.lastUpdate) + " " + date);


                        // Same coordinate rule as for lifts: a missing Plan_XY gives (-100, -100).
                        if (piste.has("Plan_XY")) {
                            // X stays when only Y cannot be read
                            posX = -100;
                            try {
                                posX = piste.getJSONArray("Plan_XY").getInt(0);
                                posY = piste.getJSONArray("Plan_XY").getInt(1);
                            } catch (Exception e) {
                                e.printStackTrace();
                                posY = -100;
                            }
                        } else {
                            posX = -100;
                            posY = -100;
                        }

                        horaire = piste.getString("Horaire");
                        // Same handling as for lift hours, so a value without a hyphen becomes
                        // start "0" and end "0".
                        if (horaire.equals("null") || !horaire.contains("-")){
                            horaire = "0 - 0";
                        }
                        String[] hoursPiste = horaire.split("-");
                        String startHourPiste = hoursPiste[0].trim();
                        String endHourPiste = hoursPiste[1].trim();


                        Piste pisteFull = new Piste(name, status, difficulty, secteur, posX, posY, startHourPiste, endHourPiste);
                        listePiste.add(pisteFull);
                    }


                    // Reveals the legend, builds the tabs and hides the loading text, in that
                    // order, once both arrays have been parsed.
                    btnLegende.setVisibility(View.VISIBLE);
                    configureViewPagerAndTabs();
                    chargement.setVisibility(View.GONE);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                Toast.makeText(this, getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
        }

    }
}
