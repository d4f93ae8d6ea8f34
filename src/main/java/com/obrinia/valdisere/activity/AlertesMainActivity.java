/*
 * Shows the alert passed in the intent: a message, an update date, and the meteo, remontee,
 * navette, tarif and divers topics, each given as text or marked "NC" or "null". onCreate reads
 * the extras and fills the views once. A pull to refresh hides the content, sends a request
 * through ObriniaClient and handles the reply in OnSocketCompleted. An enabled alert in the reply
 * closes this screen and opens a new copy with fresh extras. A missing or disabled alert leaves
 * the no-alert text in place of the content.
 */
package com.obrinia.valdisere.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obrinia.core.Utils;
import com.obrinia.core.ObriniaHelpers;
import com.obrinia.core.callback.OnSocketCompleted;
import com.obrinia.core.requests.ObriniaClient;
import com.obrinia.meteofrance.activity.MainMeteoFrActivity;
import com.obrinia.ouverturesvi.activity.MainOuverturesAllActivity;
import com.obrinia.valdisere.R;
import com.obrinia.valdisere.domain.Constant;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertesMainActivity extends AppCompatActivity implements OnSocketCompleted {

    /**
     * Raw alert texts from the intent; setUI treats "NC" and the string "null" as markers rather
     * than text to show.
     */
    private String message;
    private String navette;
    private String meteo;
    private String remontee;
    private String tarif;
    private String divers;
    private String date;

    private TextView msgAlerte;
    private TextView dateMAJ;
    private TextView meteoTxt;
    private TextView remonteeTxt;
    private TextView navetteTxt;
    private TextView tarifTxt;
    private TextView diversTxt;

    private Button btnNavette;
    private Button btnRemontee;
    private Button btnMeteo;

    private CircleImageView etatRemontees;
    private CircleImageView etatNavettes;
    private CircleImageView etatMeteo;

    private LinearLayout blocTarif;
    private LinearLayout blocDivers;
    private LinearLayout blocNavette;

    private LinearLayout scrollLinear;
    private TextView loadAlert;

    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alertes_main);

        placeToolbar();

        getUI();

        // The screen opens with alert data already in hand, so the loading text starts hidden and
        // the content shown; a refresh swaps them.
        loadAlert.setVisibility(View.GONE);
        scrollLinear.setVisibility(View.VISIBLE);

        // getExtras must run before setUI, which calls equals on these strings and throws if any
        // is null.
        getExtras();

        setUI();
    }

    private void getUI() {
        // Looks up every view once; setUI and the refresh handlers use these fields, so this must
        // run before them.
        msgAlerte = (TextView) findViewById(R.id.msgAlerte);

        meteoTxt = (TextView) findViewById(R.id.meteoTxt);
        remonteeTxt = (TextView) findViewById(R.id.remonteeTxt);
        navetteTxt = (TextView) findViewById(R.id.navetteTxt);
        tarifTxt = (TextView) findViewById(R.id.tarifTxt);
        diversTxt = (TextView) findViewById(R.id.diversTxt);
        dateMAJ = (TextView) findViewById(R.id.dateMAJ);

        btnNavette = (Button) findViewById(R.id.btnNavette);
        btnRemontee = (Button) findViewById(R.id.btnRemontee);
        btnMeteo = (Button) findViewById(R.id.btnMeteo);

        etatMeteo = (CircleImageView) findViewById(R.id.etatMeteo);
        etatNavettes = (CircleImageView) findViewById(R.id.etatNavettes);
        etatRemontees = (CircleImageView) findViewById(R.id.etatRemontees);

        blocTarif = (LinearLayout) findViewById(R.id.blocTarif);
        blocDivers = (LinearLayout) findViewById(R.id.blocDivers);
        blocNavette = (LinearLayout) findViewById(R.id.blocNavette);


        scrollLinear = (LinearLayout) findViewById(R.id.scrollLinear);
        loadAlert = (TextView) findViewById(R.id.loadAlert);
    }

    private void getExtras() {
        // getExtras returns null when the intent carries no bundle, so this screen must be started
        // with all seven keys, as OnSocketCompleted does.
        message = getIntent().getExtras().getString("MESSAGE");
        navette = getIntent().getExtras().getString("NAVETTE");
        meteo = getIntent().getExtras().getString("METEO");
        remontee = getIntent().getExtras().getString("REMONTEE");
        tarif = getIntent().getExtras().getString("TARIF");
        divers = getIntent().getExtras().getString("DIVERS");
        date = getIntent().getExtras().getString("DATE");
    }

    private void setUI() {

        msgAlerte.setText(message);
        // The formatted date from the reply is shown after the last-update label, separated by a
        // space.
        dateMAJ.setText(getString(R.string.lastUpdate) + " " + date);

        // "NC" means no impact: the text becomes the noImpact string and the ring turns green,
        // while any other text is shown with a red ring.
        if (meteo.equals("NC")) {
            meteoTxt.setText(getResources().getString(R.string.noImpact));
            etatMeteo.setImageDrawable(getResources().getDrawable(R.drawable.border_etat_alerte_green));
        } else {
            meteoTxt.setText(meteo);
            etatMeteo.setImageDrawable(getResources().getDrawable(R.drawable.border_etat_alerte_red));
        }

        if (remontee.equals("NC")) {
            remonteeTxt.setText(getResources().getString(R.string.noImpact));
            etatRemontees.setImageDrawable(getResources().getDrawable(R.drawable.border_etat_alerte_green));
        } else {
            remonteeTxt.setText(remontee);
            etatRemontees.setImageDrawable(getResources().getDrawable(R.drawable.border_etat_alerte_red));
        }

        // Unlike the two blocks above, the navette block also accepts the string "null", which
        // hides it entirely; "NC" still shows the green no-impact state.
        if(!navette.equals("null")){
            if (navette.equals("NC")) {
                navetteTxt.setText(getResources().getString(R.string.noImpact));
                etatNavettes.setImageDrawable(getResources().getDrawable(R.drawable.border_etat_alerte_green));
            } else {
                navetteTxt.setText(navette);
                etatNavettes.setImageDrawable(getResources().getDrawable(R.drawable.border_etat_alerte_red));
            }
        }else{
            blocNavette.setVisibility(View.GONE);
        }


        // The tarif and divers blocks have no no-impact state: both "NC" and "null" hide the
        // block, and only real text is shown.
        if (tarif.equals("NC") || tarif.equals("null")) {
            blocTarif.setVisibility(View.GONE);
        } else {
            tarifTxt.setText(tarif);
        }

        if (divers.equals("NC") || divers.equals("null")) {
            blocDivers.setVisibility(View.GONE);
        } else {
            diversTxt.setText(divers);
        }

        // Each button opens another module's screen on top of this one, which stays in the back
        // stack.
        btnMeteo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AlertesMainActivity.this, MainMeteoFrActivity.class);
                startActivity(intent);
            }
        });

        btnRemontee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AlertesMainActivity.this, MainOuverturesAllActivity.class);
                startActivity(intent);
            }
        });

        btnNavette.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AlertesMainActivity.this, com.example.navettes.activity.MainNavetteActivity.class);
                startActivity(intent);
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The loading text stays until a response restarts this screen, replaces it with
                // the no-alert text, or else gives the content back.
                scrollLinear.setVisibility(View.GONE);
                loadAlert.setVisibility(View.VISIBLE);
                getAlertes();
            }
        });


    }

    private void placeToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView titleToolbar = (TextView) findViewById(R.id.titleToolbar);
        titleToolbar.setText(getResources().getString(R.string.titleAlertes));
        setSupportActionBar(toolbar);
        // The home arrow enabled here is handled by onOptionsItemSelected, which finishes the
        // screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Builds the request for Constant.SITE_ID and hands it to ObriniaClient, with this activity as
     * the OnSocketCompleted listener. If building fails, the stack trace is printed and execute
     * gets a null message.
     */
    private void getAlertes() {
        String message = null;
        try {
            message = ObriniaHelpers.generateMessageGetAlerte(Constant.SITE_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("Alerte", "message : " + message);
        ObriniaClient obriniaClient = new ObriniaClient(this, getApplicationContext());
        obriniaClient.execute(message);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem i) {
        switch (i.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(i);
    }

    @Override
    public void OnSocketCompleted(String result) {
        // A null result, a false or missing status flag, or a JSON error each end in the same
        // service-problem toast, and the refresh cleanup at the end still runs.
        if (result != null) {
            JSONObject j = null;
            try {
                j = new JSONObject(result);
                Log.d("HomeActivity", "response : " + j.toString());
                boolean status = false;
                // The status flag is read under either spelling, "Status" first; with neither key,
                // it stays false.
                if (j.has("Status")) {
                    status = j.getBoolean("Status");
                } else if (j.has("STATUS")) {
                    status = j.getBoolean("STATUS");
                }
                Log.d("HomeActivity", "status : " + status);
                if (status) {
                    // A reply for any other function changes nothing here, so the content is
                    // simply restored below.
                    if (j.get("Function").equals("GET_MESSAGE_ALERTE")) {
                        // The alert arrives as text and is parsed a second time. The value "null"
                        // means no alert, as a disabled alert does.
                        String alerte = new JSONObject(result).getString("Alerte");
                        if (!alerte.equals("null")) {
                            Log.d("DEBUG", "ALERTE EN COURS");
                            JSONObject js = new JSONObject(alerte);
                            // getString throws JSONException on any missing key, which sends the
                            // whole reply to the toast in the catch.
                            String message = js.getString("Message");
                            String divers = js.getString("Divers");
                            String meteo = js.getString("Meteo");
                            String navette = js.getString("Navette");
                            String remontee = js.getString("Rm");
                            boolean isEnable = js.getBoolean("IsEnable");
                            String tarif = js.getString("Tarif");
                            String dateAlerte = js.getString("Date");
                            // Turns the server's date text (day name, day, month name, year, time
                            // and zone) into day/month/year hours:minutes for the DATE extra.
                            dateAlerte = Utils.formateDateFromstring("EEE, dd MMM yyyy HH:mm:ss zzz", "dd/MM/yyyy HH:mm", dateAlerte);
                            if (isEnable) {
                                // An enabled alert replaces this screen: finishing it and starting
                                // a new copy with the fresh extras rebuilds every view through
                                // onCreate and setUI.
                                finish();
                                Intent intent = new Intent(this, AlertesMainActivity.class);
                                intent.putExtra("MESSAGE", message);
                                intent.putExtra("NAVETTE", navette);
                                intent.putExtra("METEO", meteo);
                                intent.putExtra("REMONTEE", remontee);
                                intent.putExtra("TARIF", tarif);
                                intent.putExtra("DIVERS", divers);
                                intent.putExtra("DATE", dateAlerte);
                                startActivity(intent);
                            } else {
                                // A disabled alert is treated like no alert, so the loading text
                                // now reads noAlert.
                                loadAlert.setText(R.string.noAlert);
                            }
                        } else {
                            loadAlert.setText(R.string.noAlert);
                        }

                    }

                } else {
                    Toast.makeText(AlertesMainActivity.this, getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Toast.makeText(AlertesMainActivity.this, getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else {
            Toast.makeText(AlertesMainActivity.this, getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
        }
        // Stops the refresh spinner whatever the outcome, including on the finishing screen after
        // an enabled alert.
        swipeRefreshLayout.setRefreshing(false);
        // Only the no-alert text keeps the content hidden; any other reply gives back the content
        // that the refresh hid.
        if (!loadAlert.getText().toString().equals(getString(R.string.noAlert))) {
            loadAlert.setVisibility(View.GONE);
            scrollLinear.setVisibility(View.VISIBLE);
        }
    }
}
