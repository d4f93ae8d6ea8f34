package com.obrinia.tempsattente.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.play.core.splitcompat.SplitCompat;
import com.obrinia.core.ObriniaHelpers;
import com.obrinia.core.callback.OnSocketCompleted;
import com.obrinia.valdisere.domain.Constant;
import com.obrinia.core.requests.ObriniaClient;
import com.obrinia.tempsattente.R;
import com.obrinia.tempsattente.objects.TempsAttente;
import com.obrinia.tempsattente.objects.TempsAttenteSection;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Activité permettant l'affichage des temps d'attente d'un domaine skiable
public class TempsAttenteActivity extends AppCompatActivity implements OnSocketCompleted {
    // AdapterView
    private SwipeRefreshLayout swipeRefreshLayout;
    private SectionedRecyclerViewAdapter sectionAdapter;
    private RecyclerView recyclerView;

    // View
    private LinearLayout legende;
    private TextView chargement;
    private LinearLayout linearLayout;

    // Data Core
    private String uid, email, partnerId, firstName, lastName;

    // Liste des types de remontées mécaniques du domaine
    List<String> listOfType = new ArrayList<>();

    private JSONArray tempsAttentesJSON;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applique la langue enregistrée dans les préférences
        Configuration conf = new Configuration();
        // Reads LANGUAGE from the private PREF file and sets it as the locale of a fresh
        // Configuration. The base context is wrapped with it before super, so every resource
        // lookup, including the toolbar title and toast texts, uses that language.
        conf.setLocale(Locale.forLanguageTag(newBase.getSharedPreferences(Constant.PREF,MODE_PRIVATE).getString(Constant.LANGUAGE,"")));
        super.attachBaseContext(newBase.createConfigurationContext(conf));

        // Runs after super.attachBaseContext, once the base context exists, so code and resources
        // of installed split modules are reachable from this activity.
        SplitCompat.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temps_attente);

        // getUI comes first because the response handler uses the views it finds. getInfosIntent
        // must run before getTempsAttente, which builds the request from partnerId and uid.
        getUI();
        placeToolbar();
        getInfosIntent();
        getTempsAttente();
    }

    // On initialise les éléments d'interface
    public void getUI() {
        this.legende = findViewById(R.id.legende);
        this.chargement = findViewById(R.id.chargementTpsAtt);
        this.linearLayout = findViewById(R.id.linearLayout);
        this.recyclerView = findViewById(R.id.recyclerViewAttente);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));

        this.swipeRefreshLayout = findViewById(R.id.swipeRefresh);
        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refreshing restarts the activity instead of reloading in place. setInfosIntent
                // copies the extras so the new instance sends the same partnerId and uid, while
                // the listOfType of this instance is discarded with it.
                finish();
                Intent restartTempsAttente =  new Intent(TempsAttenteActivity.this, TempsAttenteActivity.class);
                setInfosIntent(restartTempsAttente);
                startActivity(restartTempsAttente);
            }
        });
    }

    private void placeToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = findViewById(R.id.titleToolbar);
        title.setText(getResources().getString(R.string.titleTempsAttente));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Finishes on the toolbar up arrow, then still passes the item on to super.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private void getInfosIntent() {
        this.uid = getIntent().getStringExtra("UID");
        this.email = getIntent().getStringExtra("EMAIL");
        this.partnerId = getIntent().getStringExtra("PARTNER_ID");
        this.firstName = getIntent().getStringExtra("FIRSTNAME");
        this.lastName = getIntent().getStringExtra("LASTNAME");
    }

    // Récupération des temps d'attente
    private void getTempsAttente() {
        String message = null;
        try {
            message = ObriniaHelpers.generateMessageTempsAttente(this.partnerId, this.uid, Constant.SITE_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("Piste", "message : " + message);
        ObriniaClient obriniaClient = new ObriniaClient(this, getApplicationContext());
        obriniaClient.execute(message);
    }

    // Réponse du core
    @Override
    public void OnSocketCompleted(String output) {
        // A null output, a JSON error or a false Status all end in the same toast. In those cases
        // the loading text, legend and list are left as they were.
        if (output != null) {
            try {
                JSONObject jsonObject = new JSONObject(output);
                Log.d("TempsAttente", "response : " + jsonObject.toString());

                // On regarde si la requête a réussie
                Boolean status = jsonObject.getBoolean("Status");
                Log.d("TempsAttente", "status : " + status);


                // Si la requête a réussie on affiche les temps d'attentes
                if (status) {
                    // Récupération de la liste des temps d'attentes
                    JSONObject tempsAttenteJSON = new JSONObject(output);
                    // ATTENTELIST is read as text and parsed again as an array.
                    this.tempsAttentesJSON = new JSONArray(tempsAttenteJSON.getString("ATTENTELIST"));
                    Log.w("JSON", "" + tempsAttenteJSON);

                    // Must run before createElement, which builds one section per entry of
                    // listOfType.
                    getType();

                    this.sectionAdapter = new SectionedRecyclerViewAdapter();
                    createElement();

                    // On applique l'adapter
                    recyclerView.setAdapter(this.sectionAdapter);

                    // On stoppe la roue de chargement quand l'ajout est terminée
                    swipeRefreshLayout.setRefreshing(false);

                    // On enleve le texte de chargement et on rend visible le reste
                    this.chargement.setVisibility(View.GONE);
                    this.legende.setVisibility(View.VISIBLE);
                    this.linearLayout.setVisibility(View.VISIBLE);
                }
                else {
                    // Erreur avec le core
                    Toast.makeText(this, getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                // Erreur avec le core
                Toast.makeText(this, getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
            }
        }
        else {
            // Erreur avec le core
            Toast.makeText(this, getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
        }
    }

    // Permet de récupérer les types de remontées mécniques pour afficher les titres correspondants
    private void getType() {
        // Types keep first-seen order, which becomes the section order. A malformed element stops
        // the loop, but the types found before it are kept.
        try {
            // Pour chaque temps d'attente dans le json
            for (int i = 0 ; i < this.tempsAttentesJSON.length() ; i++) {
                // On récupère le type de la remontée associée au temps d'attente
                String typeRemontee = this.tempsAttentesJSON.getJSONObject(i).getString("Type");

                // Si la liste des types ne contient pas le type on l'ajoute à la liste
                if (!listOfType.contains(typeRemontee)) {
                    // listOfType is never cleared in this class, so types found earlier stay for
                    // later responses handled by the same instance.
                    listOfType.add(typeRemontee);
                }
            }

            Log.d("TempsAttente", ""+this.listOfType);

        } catch (JSONException e) {
            Log.e("TempsAttente", "Erreur recuperation type remontee");
        }
    }

    // Ajout des objets à afficher dans le recyclerview
    private void createElement() {
        List<List<TempsAttente>> tempsAttentes = new ArrayList<List<TempsAttente>>();

        // Index i of tempsAttentes matches index i of listOfType. Each pass scans the whole array,
        // so the work grows with types times elements. An element missing Usage_Name,
        // NiveauAttente or Fiabilite is skipped on its own, and the rest of its type is still
        // added.
        for (int i = 0 ; i < this.listOfType.size() ; i++) {
            tempsAttentes.add(new ArrayList<TempsAttente>());

            for (int j = 0 ; j < this.tempsAttentesJSON.length() ; j++) {
                try {
                    // Si le type est identique à celui de l'élément alors on l'ajoute
                    if (this.listOfType.get(i).equals(this.tempsAttentesJSON.getJSONObject(j).getString("Type"))) {
                        tempsAttentes.get(i).add(new TempsAttente(this.tempsAttentesJSON.getJSONObject(j).getString("Usage_Name"), this.tempsAttentesJSON.getJSONObject(j).getString("NiveauAttente"), this.tempsAttentesJSON.getJSONObject(j).getString("Fiabilite")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On ajoute des sections avec le titre associé en fonction du type de remontée mécanique
            this.sectionAdapter.addSection(new TempsAttenteSection(this.listOfType.get(i), tempsAttentes.get(i)));
        }
    }

    /**
     * Keys must match those read in getInfosIntent; any key left out comes back null in the
     * restarted activity.
     */
    private void setInfosIntent(Intent intentActivity) {
        intentActivity.putExtra("UID", this.uid);
        intentActivity.putExtra("EMAIL", this.email);
        intentActivity.putExtra("PARTNER_ID", this.partnerId);
        intentActivity.putExtra("FIRSTNAME", this.firstName);
        intentActivity.putExtra("LASTNAME", this.lastName);
    }
}
