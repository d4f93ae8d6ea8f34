/*
 * Screen that sends three requests to a socket service and shows the results in a two-tab pager:
 * bus lines with their stops, real-time shuttle positions, and the stops nearest a position.
 * onCreate sends each request through its own ObriniaClient, and every reply comes back to
 * OnSocketCompleted. That callback picks a parser by the reply's "Function" field, appends the
 * parsed items to the matching shared list and sets that request's flag. Only when all three flags
 * are set does it hide the loading text, build the pager adapter over the same list objects and
 * show the refresh button. Because of the flags, the replies can be handled in any order of
 * arrival.
 */
package com.example.navettes.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.example.navettes.R;
import com.example.navettes.adapter.NavettePageAdapter;
import com.example.navettes.object.Arret;
import com.example.navettes.object.ArretProche;
import com.example.navettes.object.LigneBus;
import com.example.navettes.object.NavetteRealtime;
import com.example.navettes.object.PairLigneBus;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.obrinia.core.ObriniaHelpers;
import com.obrinia.core.callback.OnSocketCompleted;
import com.obrinia.valdisere.domain.Constant;
import com.obrinia.core.requests.ObriniaClient;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainNavetteActivity extends AppCompatActivity implements OnSocketCompleted{

    private String siteId;

    private NavettePageAdapter adapter;

    private TextView chargement;

    private FloatingActionButton fab;

    private ViewPager viewPager;

    /**
     * The socket callback fills these lists, and the adapter later receives these same list
     * objects. Nothing in this class clears them, so a repeated reply for the same function
     * appends its items a second time.
     */
    private ArrayList<LigneBus> listLignes = new ArrayList<>();
    private ArrayList<NavetteRealtime> listRealtime = new ArrayList<>();
    private ArrayList<ArretProche> listArretProche = new ArrayList<>();

    /**
     * One flag per request, set only after that reply parses without a JSONException. The pager is
     * built only once all three are true.
     */
    private boolean getStopsBool = false;
    private boolean getRealtimeBool = false;
    private boolean getNearestStops = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_navette);

        // getUI runs before any request is sent, so the loading text, pager and button that the
        // callback touches are already looked up.
        getInfosIntent();
        getUI();
        placeToolbar();
        // Three separate client instances are created, one per request, and all of them report
        // back to this activity's OnSocketCompleted.
        getAllLignesAndStopsBus();
        getNavetteRealtime();
        getNearestStops();



    }
    private void getAllLignesAndStopsBus() {
        String message = null;
        try {
            message = ObriniaHelpers.generateMessageGetLineAndStops(Constant.SITE_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("Navette", "message : " + message);
        // If building the message threw a JSONException, message is still null here and is logged
        // and passed to execute as it is.
        new ObriniaClient(this, getApplicationContext()).execute(message);
    }

    private void getNavetteRealtime(){
        String message = null;
        try {
            message = ObriniaHelpers.generateMessageGetNavetteRealtime(Constant.SITE_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("Navette", "message : " + message);
        new ObriniaClient(this, getApplicationContext()).execute(message);
    }

    private void getNearestStops(){
        String message = null;
        try {
            // Starts from the fixed coordinates in Constant and switches to the user's location
            // only when Constant.LOCATION_USER is set.
            double latitude = Constant.LATITUDE;
            double longitude = Constant.LONGITUDE;
            if (Constant.LOCATION_USER != null) {
                latitude = Constant.LOCATION_USER.getLatitude();
                longitude = Constant.LOCATION_USER.getLongitude();
            }
            message = ObriniaHelpers.generateMessageGetNearestStopsFromPerson(Constant.SITE_ID, latitude, longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("Navette", "message : " + message);
        new ObriniaClient(this, getApplicationContext()).execute(message);
    }

    private void placeToolbar() {

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView titreToolbar = findViewById(R.id.titleToolbar);
        titreToolbar.setText(getResources().getString(R.string.titleNavettes));
        setSupportActionBar(myToolbar);
        // Shows the up arrow, whose press arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes this activity, and the call still goes on to the superclass
            // afterwards.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void getInfosIntent(){

        Intent intent = getIntent();

        siteId = intent.getStringExtra("SITE_ID");
    }

    private void getUI(){

        chargement = findViewById(R.id.chargementNavette);
        viewPager = findViewById(R.id.viewpager_navettes);
        fab = findViewById(R.id.refreshFloat);
        // Kept hidden until all three replies have been parsed.
        fab.setVisibility(View.GONE);

    }

    /**
     * Called only after all three replies are in. The adapter receives the activity's own list
     * objects, so every page it creates reads the lists as they stand at that moment.
     */
    private void configureViewPagerAndTabs() {
        adapter = new NavettePageAdapter(getSupportFragmentManager(), getBaseContext(), listLignes, listRealtime, listArretProche);
        viewPager.setAdapter(adapter);
        TabLayout tabLayout =  findViewById(R.id.tab_pager_navette);
        tabLayout.setupWithViewPager(viewPager);
        // Fixed mode spreads the two tabs evenly across the width instead of letting them scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    @Override
    public void OnSocketCompleted(String s) {

        if (s != null) {
            try {
                JSONObject reponse = new JSONObject(s);
                Log.d("NavetteActivity", "response : " + reponse.toString());
                // Status is only logged, never checked, yet getBoolean throws if it is missing or
                // can't be read as a boolean, and that sends the reply to the toast path.
                Log.d("NavetteActivity", "status : " + reponse.getBoolean("Status"));

                String fonction = reponse.getString("Function");
                Log.d("NavetteActivity", "fonction = " + fonction );

                if(fonction.equals("GET_LINE_AND_STOPS")){
                    // Result is read as text and parsed again, so it may come as a JSON array or
                    // as a string holding one. Each entry pairs a LIGNE object with its ARRETS
                    // array.
                    JSONArray lignesJSON = new JSONArray(reponse.getString("Result"));
                    for(int i = 0; i < lignesJSON.length(); i++) {

                        ArrayList<Arret> arrets = new ArrayList<>();

                        JSONObject ligneArret = new JSONObject(lignesJSON.get(i).toString());
                        JSONObject ligne = ligneArret.getJSONObject("LIGNE");
                        //JSON ligne
                        String ligneId = ligne.getString("LigneID");
                        String nomLigne = ligne.getString("Nom");
                        // Direction needs at least two entries. Index 0 and index 1 become the
                        // pair; with fewer, getString throws and the rest of this reply is
                        // dropped.
                        PairLigneBus direction = new PairLigneBus(ligne.getJSONArray("Direction").getString(0),ligne.getJSONArray("Direction").getString(1));
                        String traceGpx = ligne.getString("TraceGPX");
                        String couleur = ligne.getString("Couleur");

                        //JSON Arret
                        JSONArray listStopsJSON = ligneArret.getJSONArray("ARRETS");
                        for (int k = 0; k<listStopsJSON.length(); k++){
                            JSONObject arretJSON = new JSONObject(listStopsJSON.get(k).toString());

                            // Gps is read as [latitude, longitude], in that order.
                            double latitudeArret = arretJSON.getJSONArray("Gps").getDouble(0);
                            double longitudeArret = arretJSON.getJSONArray("Gps").getDouble(1);
                            String nomArret = arretJSON.getString("Nom");
                            double perimetreArret = arretJSON.getDouble("Perimetre");

                            // Bus_Ligne holds [lineId, order] pairs, and only pairs for the
                            // current line add the stop. For example, [["L1",3],["L2",5]] adds
                            // this stop to L1 with order 3 and to L2 with order 5. A pair repeated
                            // for the same line adds the stop twice.
                            for(int l = 0; l<arretJSON.getJSONArray("Bus_Ligne").length(); l++){
                                JSONArray bus_Ligne = arretJSON.getJSONArray("Bus_Ligne").getJSONArray(l);
                                if(bus_Ligne.get(0).equals(ligneId)) {
                                    int ordreLigne = bus_Ligne.getInt(1);
                                    arrets.add(new Arret(nomArret, latitudeArret, longitudeArret, perimetreArret, ordreLigne));
                                }
                            }

                        }

                        LigneBus lignesObjetBus = new LigneBus(ligneId, nomLigne, direction, traceGpx, couleur);
                        lignesObjetBus.setListArrets(arrets);

                        Collections.sort(arrets);
                        listLignes.add(lignesObjetBus);

                    }
                    getStopsBool = true;
                }
                else if(fonction.equals("UpdateMapBus")){

                    JSONArray busJSON = new JSONArray(reponse.getString("Result"));
                    for(int i =0; i<busJSON.length(); i++){
                        JSONObject bus = new JSONObject(busJSON.get(i).toString());

                        // Equipement_ID and Nom are both required, and a missing one aborts the
                        // rest of this reply.
                        PairLigneBus equipement = new PairLigneBus<>(bus.getString("Equipement_ID"), bus.getString("Nom"));

                        // Each part stays empty when missing; a first part already read is kept
                        String arretSuivantPremier = "";
                        String arretSuivantSecond = "";
                        try{
                            arretSuivantPremier = bus.getJSONArray("ArretSuivant").getString(0);
                            arretSuivantSecond = bus.getJSONArray("ArretSuivant").getString(1);
                        }
                        catch(JSONException e){
                            Log.d("NavetteActivity", "arretSuivant vide");
                        }
                        PairLigneBus arretSuivant = new PairLigneBus<>(arretSuivantPremier, arretSuivantSecond);

                        String arretPrecedentPremier = "";
                        String arretPrecedentSecond = "";
                        try{
                            arretPrecedentPremier = bus.getJSONArray("ArretPrecedent").getString(0);
                            arretPrecedentSecond = bus.getJSONArray("ArretPrecedent").getString(1);
                        }
                        catch(JSONException e){
                            Log.d("NavetteActivity", "ArretPrecedent vide");
                        }
                        PairLigneBus arretPrecedent = new PairLigneBus<>(arretPrecedentPremier, arretPrecedentSecond);

                        // Unlike ArretSuivant and ArretPrecedent, Direction is required and must
                        // hold two entries.
                        PairLigneBus direction = new PairLigneBus(bus.getJSONArray("Direction").getString(0),bus.getJSONArray("Direction").getString(1));

                        String etatActuel = bus.getString("EtatActuel");
                        double latitude = bus.getDouble("Latitude");
                        double longitude = bus.getDouble("Longitude");
                        // Boussole is read as an int, so a fractional heading such as 182.7
                        // becomes 182.
                        int boussole = bus.getInt("Boussole");
                        double vitesse = bus.getDouble("Vitesse");

                        listRealtime.add(new NavetteRealtime(equipement, arretSuivant, arretPrecedent, direction, etatActuel, latitude, longitude, boussole, vitesse));
                    }
                    getRealtimeBool = true;
                }
                else if(fonction.equals("GET_NEAREST_STOPS_FROM_PERSON")){

                    // Each entry holds an ARRET object, with the stop's DISTANCE beside it.
                    JSONArray listArretsProcheJSON = new JSONArray(reponse.getString("Result"));

                    for(int i = 0; i < listArretsProcheJSON.length(); i++) {

                        JSONObject arretJSON = new JSONObject(listArretsProcheJSON.get(i).toString());

                        JSONObject arret = arretJSON.getJSONObject("ARRET");
                        String nomArret = arret.getString("Nom");
                        String ligneId = arret.getString("LigneID");

                        // This local list hides the field of the same name. It collects only the
                        // stop's order numbers on its own LigneID.
                        ArrayList<Integer> listLignes = new ArrayList<>();
                        // Only pairs whose line id equals the stop's LigneID count. For example,
                        // LigneID "A" with Bus_Ligne [["A",2],["B",4],["A",7]] gives orders 2 and
                        // 7.
                        for(int k=0; k<arret.getJSONArray("Bus_Ligne").length(); k++){
                            JSONArray infoLigne = arret.getJSONArray("Bus_Ligne").getJSONArray(k);
                            if(infoLigne.get(0).equals(ligneId)){
                                listLignes.add(infoLigne.getInt(1));
                            }
                        }

                        double gpsX = arret.getJSONArray("Gps").getDouble(0);
                        double gpsY = arret.getJSONArray("Gps").getDouble(1);

                        // Perimetre is read as an int here, which truncates any fractional value.
                        int perimetreId = arret.getInt("Perimetre");

                        int distance =  arretJSON.getInt("DISTANCE");

                        // One ArretProche is added per matching order, so the example above adds
                        // two entries for the same stop, and a stop with no matching pair adds
                        // none.
                        for(int k=0; k<listLignes.size(); k++) {
                            listArretProche.add(new ArretProche(nomArret, ligneId, listLignes.get(k), gpsX, gpsY, perimetreId, distance));
                        }
                    }
                    getNearestStops = true;
                }


                // The flags are checked after every successful reply. Once all three are set, any
                // later reply that parses builds and sets a new adapter again.
                if( getStopsBool && getRealtimeBool && getNearestStops){

                    chargement.setVisibility(View.GONE);

                    configureViewPagerAndTabs();
                    fab.setVisibility(View.VISIBLE);
                }

            } catch (JSONException e) {
                // One toast covers every parse failure, whichever function the reply was for.
                Toast.makeText(this, getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
            }
        }
        else{
            Toast.makeText(this, getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
        }

    }
}
