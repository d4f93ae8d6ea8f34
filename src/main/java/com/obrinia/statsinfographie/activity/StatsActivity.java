/*
 * Shows a user's statistics by sending two requests through ObriniaClient, one for global figures
 * and one for per-day details, and handling both replies in OnSocketCompleted, which tells them
 * apart by the Function field. The global reply fills decouverteG, distanceG, dureeG and
 * vitesseMaxG. The detail reply builds one StatsDetail per day for StatAdapter and then calls
 * setGlobalStats, which reads those four fields to fill the pie, bar and line charts and to
 * animate the total duration. The charts therefore rely on the global reply having been handled
 * before the detail reply. The UI language comes from shared preferences when the context is
 * attached.
 */
package com.obrinia.statsinfographie.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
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

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.obrinia.core.Utils;
import com.obrinia.core.ObriniaHelpers;
import com.obrinia.core.callback.OnSocketCompleted;
import com.obrinia.valdisere.domain.Constant;
import com.obrinia.core.requests.ObriniaClient;
import com.obrinia.statsinfographie.R;
import com.obrinia.statsinfographie.adapter.StatAdapter;
import com.obrinia.statsinfographie.objects.Stats;
import com.obrinia.statsinfographie.objects.StatsDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both requests pass this activity to ObriniaClient as the OnSocketCompleted callback, so both
 * replies arrive in the same method.
 */
public class StatsActivity extends AppCompatActivity implements OnSocketCompleted {

    /**
     * These fields act as scratch space: OnSocketCompleted overwrites them for each USERSTATS
     * entry and copies them into a new StatsDetail, so after the loop they hold the values of the
     * last entry only.
     */
    private String uid, email, partnerId, profil, decouverte, distanceTotale, dureeTotale, vitesseMax, vitesseMaxTimestamp, vitesseMaxPiste, distancePisteFavName, distancePisteFavKm, distancePisteFavDifficulty, dureePisteFavName, dureePisteFavTps, dureePisteFavDifficulty, aerialFav, denivelePos, deniveleNeg;
    private String advancedDistance, advancedDuree, advancedPourcentage, easyDistance, easyDuree, easyPourcentage, intermediateDistance, intermediateDuree, intermediatePourcentage, noviceDistance, noviceDuree, novicePourcentage;
    private String aerialDistance, aerialDuree, aerialPourcentage, autreDistance, autreDuree, autrePourcentage, downhillDistance, downhillDuree, downhillPourcentage, snowparkDistance, snowparkDuree, snowparkPourcentage;
    private String distance, difficulte, duree, nom, type, date, firstName, lastName, gpx;

    private TextView debutStat, inputVitesseMax, inputDistanceTotale, inputTempsTotal, inputTempsTotalSec, inputDecouverteDomaine, noResult;
    private TextView decouverteLegende, distanceLegende, vitesseLegende;
    /**
     * Filled from the same decouverteDomaine key as decouverte, so both StatsDetail arguments
     * carry the same value.
     */
    String domainePourcent;

    private RecyclerView recyclerView;
    private StatAdapter mAdapter;
    /**
     * Replaced by a fresh list for each day, so each StatsDetail keeps its own piste rows.
     */
    private List<Stats> statsList;
    /**
     * Appended to on every detail reply and never cleared in this class; its indices line up with
     * the dates list handed to StatAdapter.
     */
    private List<StatsDetail> statsDetailList = new ArrayList<>();

    private PieChart decouverteChart;
    private HorizontalBarChart distanceChart;
    private LineChart vitesseChart;


    /**
     * Container for the statistics views; getUI hides it, and it is shown only when the global
     * reply carries a non-null GLOBALSTATS.
     */
    private LinearLayout linearLayout;

    /**
     * Global figures from the GET_GLOBAL_USER_STAT reply. dureeG must be in H:M:S form for
     * startChrono, and decouverteG must parse as a float for setPieChart.
     */
    private String decouverteG, distanceG, vitesseMaxG, dureeG;

    @Override
    protected void attachBaseContext(Context base) {
        // The stored language is applied before super.attachBaseContext, so every resource the
        // activity loads resolves in the chosen locale.
        Configuration configuration = new Configuration();
        SharedPreferences shared = base.getSharedPreferences(Constant.PREF, Context.MODE_PRIVATE);
        String chosenLanguage = shared.getString(Constant.LANGUAGE, "");

        configuration.setLocale(Locale.forLanguageTag(chosenLanguage));
        super.attachBaseContext(base.createConfigurationContext(configuration));
        // SplitCompat.install lets this activity use code and resources from on-demand feature
        // modules.
        SplitCompat.install(StatsActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stats);
        // getUI must run first because placeToolbar and the reply handler use the views it finds.
        getUI();
        placeToolbar();
        // The intent extras must be read before the two requests, since both messages are built
        // from partnerId and uid.
        getInfosIntent();
        // The two requests are sent back to back. Nothing here orders their replies, yet the
        // detail reply's chart setup reads fields that only the global reply fills.
        getStat();
        getUserStatDetail();
    }

    /**
     * Fonction de récupération des id dans le layout / @xml
     */
    public void getUI() {
        debutStat = findViewById(R.id.debutStat);
        inputVitesseMax = findViewById(R.id.inputVitesseMax);
        inputDistanceTotale = findViewById(R.id.inputDistanceTotale);
        inputTempsTotal = findViewById(R.id.inputTempsTotal);
        inputTempsTotalSec = findViewById(R.id.inputTempsTotalSec);
        inputDecouverteDomaine = findViewById(R.id.inputDecouverteTotale);

        recyclerView = findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        linearLayout = findViewById(R.id.linearLayout);
        noResult = findViewById(R.id.noResult);

        // Both views start hidden so that nothing shows until a reply decides between the stats
        // container and the no-result text.
        linearLayout.setVisibility(View.INVISIBLE);
        noResult.setVisibility(View.INVISIBLE);

        decouverteChart = findViewById(R.id.pieChartDecouverteStat);
        distanceChart = findViewById(R.id.horizontalBarChartStat);
        vitesseChart = findViewById(R.id.lineChartVitesseStat);
        decouverteLegende = findViewById(R.id.decouverteLegende);
        distanceLegende = findViewById(R.id.distanceLegende);
        vitesseLegende = findViewById(R.id.vitesseLegende);

        // The legend strings go through Html.fromHtml, so markup in the string resources is
        // rendered as styled text.
        decouverteLegende.setText(Html.fromHtml(getResources().getString(R.string.decouverteChart)));
        distanceLegende.setText(Html.fromHtml(getResources().getString(R.string.distanceChart)));
        vitesseLegende.setText(Html.fromHtml(getResources().getString(R.string.vitesseChart)));
    }

    /**
     * Fonction de placement de la Toolbar
     */
    private void placeToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = findViewById(R.id.titleToolbar);
        title.setText(getResources().getString(R.string.titleStat));
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Fonction de connection du bouton du toolbar
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow in the toolbar finishes the activity instead of navigating to a parent,
            // and the event is still passed on to super.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fonction de récupération des informations de l'intent
     */
    private void getInfosIntent(){
        // getStringExtra returns null for any extra the caller did not put, so the request
        // messages may then carry null ids.
        uid=getIntent().getStringExtra("UID");
        email=getIntent().getStringExtra("EMAIL");
        partnerId=getIntent().getStringExtra("PARTNER_ID");

        firstName=getIntent().getStringExtra("FIRSTNAME");
        lastName=getIntent().getStringExtra("LASTNAME");
    }

    /**
     * Lancement du service getStat pour récupérer les statistiques de l'utilisateur
     */
    private void getStat(){
        String message = null;
        try {
            // If building the message throws, only the stack trace is printed, and message stays
            // null while still being logged and passed to execute.
            message = ObriniaHelpers.generateMessageStat(partnerId, uid, Constant.APP_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("Statistiques", "message : " + message);

        // Envoi du message au service
        ObriniaClient task= new ObriniaClient(this, this.getApplicationContext());
        task.execute(message);
    }

    /**
     * Lancement du service getUserStatDetail pour récupérer les statistiques de l'utilisateur
     */
    private void getUserStatDetail(){
        String message = null;
        try {
            // This message is built with Constant.SITE_ID, where getStat uses Constant.APP_ID.
            message = ObriniaHelpers.generateMessageStatDetailUser(partnerId, uid, Constant.SITE_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("Statistiques", "message : " + message);

        // Envoi du message au service
        ObriniaClient task= new ObriniaClient(this, this.getApplicationContext());
        task.execute(message);
    }

    /**
     * Fonction de reception de la réponse du service
     * @param response
     * Réponse du service en chaine de charactères (JSON)
     */
    @Override
    public void OnSocketCompleted(String response) {
        boolean status;
        // A null response, a false Status and a JSONException all end in the same service_problem
        // toast.
        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                Log.d("Statistiques", "response : " + jsonObject.toString());
                status = jsonObject.getBoolean("Status");
                Log.d("Statistiques", "status : " + status);

                if (status) {
                    // The reply is routed by its Function field. Any value other than the two
                    // handled names is ignored without a message.
                    if (jsonObject.get("Function").equals("GET_GLOBAL_USER_STAT")) {
                        String globalStatsJsonStr = new JSONObject(response).getString("GLOBALSTATS");
                        // When GLOBALSTATS holds JSON null, getString returns the text "null", so
                        // this check catches that case and shows the no-result text.
                        if ("null".equals(globalStatsJsonStr)) {
                          noResult.setVisibility(View.VISIBLE);
                        } else {
                            JSONObject globalStats = new JSONObject(globalStatsJsonStr);
                            // The stats container becomes visible here, before the detail reply
                            // has set an adapter or drawn the charts.
                            linearLayout.setVisibility(View.VISIBLE);
                            decouverteG = globalStats.getString("decouverteDomaine");
                            distanceG = globalStats.getString("distance");
                            dureeG = globalStats.getString("duree");
                            vitesseMaxG = globalStats.getString("vitesseMax");
                        }
                    } else if (jsonObject.get("Function").equals("GET_USER_DETAIL_STAT")) {
                        // The response text is parsed again from the start. USERSTATS is read as a
                        // string and then parsed, which accepts either a nested array or a
                        // JSON-encoded string.
                        JSONObject userStat = new JSONObject(response);
                        JSONArray userStatArray = new JSONArray(userStat.getString("USERSTATS"));
                        List<String> dates = new ArrayList<String>();

                        //Récupération des informations de la réponse
                        for (int i = 0; i < userStatArray.length(); i++) {
                            JSONObject object = userStatArray.getJSONObject(i);
                            JSONArray detailPiste = new JSONArray(object.getString("DetailPiste"));
                            Log.d("Statistiques", "" + detailPiste);
                            JSONObject niveauPiste = object.getJSONObject("NiveauPiste");
                            Log.d("Statistiques", "" + niveauPiste);
                            JSONObject total = object.getJSONObject("Total");
                            Log.d("Statistiques", "" + total);
                            JSONObject typologie = object.getJSONObject("Typologie");
                            Log.d("Statistiques", "" + typologie);
                            String gpx = object.getString("S3URLGpx");
                            Log.d("URL GPX", "" + gpx);

                            // Each day's date is converted from the "EEE, dd MMM yyyy HH:mm:ss
                            // zzz" form to "EEEE dd-MM-yyyy", a weekday name followed by the day,
                            // month and year.
                            dates.add(Utils.formateDateFromstring("EEE, dd MMM yyyy HH:mm:ss zzz", "EEEE dd-MM-yyyy", object.getString("Date")));

                            // A new list is created for each day. Reusing one list would give
                            // every StatsDetail the same rows, taken from all the days.
                            statsList = new ArrayList<>();
                            for (int j = 0; j < detailPiste.length(); j++) {
                                JSONObject objectPiste = detailPiste.getJSONObject(j);

                                //Si l'objet piste n'a que quatre éléments
                                if (objectPiste.length() == 4) {
                                    difficulte = "none";
                                }else{
                                    difficulte = objectPiste.getString("difficulty");
                                }

                                distance = objectPiste.getString("distance");
                                duree = objectPiste.getString("duree");
                                nom = objectPiste.getString("name");
                                type = objectPiste.getString("type");

                                statsList.add(new Stats(difficulte, distance, duree, nom, type));

                                Log.d("StatistiquesDebug", "i : " + j);
                                Log.d("StatistiquesDebug", "difficulte : " + difficulte);
                                Log.d("StatistiquesDebug", "distance : " + distance);
                                Log.d("StatistiquesDebug", "duree : " + duree);
                                Log.d("StatistiquesDebug", "nom : " + nom);
                            }
                            // dates has just received this day's entry, so index i is the date
                            // added at the start of this iteration.
                            date = dates.get(i);

                            advancedDistance = niveauPiste.getString("advanced_distance");
                            advancedDuree = niveauPiste.getString("advanced_duree");
                            advancedPourcentage = niveauPiste.getString("advanced_pourcentage");

                            easyDistance = niveauPiste.getString("easy_distance");
                            easyDuree = niveauPiste.getString("easy_duree");
                            easyPourcentage = niveauPiste.getString("easy_pourcentage");

                            intermediateDistance = niveauPiste.getString("intermediate_distance");
                            intermediateDuree = niveauPiste.getString("intermediate_duree");
                            intermediatePourcentage = niveauPiste.getString("intermediate_pourcentage");

                            noviceDistance = niveauPiste.getString("novice_distance");
                            noviceDuree = niveauPiste.getString("novice_duree");
                            novicePourcentage = niveauPiste.getString("novice_pourcentage");

                            decouverte = total.getString("decouverteDomaine");
                            distanceTotale = total.getString("distance");
                            dureeTotale = total.getString("duree");
                            profil = total.getString("profil");
                            vitesseMax = total.getString("vitesseMax");
                            vitesseMaxPiste = total.getString("vitesseMaxPiste");
                            vitesseMaxTimestamp = total.getString("vitesseMaxTimestamp");
                            denivelePos = total.getString("denivelePos");
                            deniveleNeg = total.getString("deniveleNeg");
                            distancePisteFavKm = total.getString("distance_pisteFav_distance");
                            distancePisteFavName = total.getString("distance_pisteFav_name");
                            distancePisteFavDifficulty = total.getString("distance_pisteFav_difficulty");
                            dureePisteFavTps = total.getString("duree_pisteFav_duree");
                            dureePisteFavName = total.getString("duree_pisteFav_name");
                            dureePisteFavDifficulty = total.getString("duree_pisteFav_difficulty");
                            aerialFav = total.getString("aerial_fav");
                            // decouverteDomaine is read a second time into domainePourcent, so
                            // that StatsDetail argument equals decouverte.
                            domainePourcent = total.getString("decouverteDomaine");

                            aerialDistance = typologie.getString("aerialway_distance");
                            aerialDuree = typologie.getString("aerialway_duree");
                            aerialPourcentage = typologie.getString("aerialway_pourcentage");

                            autreDistance = typologie.getString("autre_distance");
                            autreDuree = typologie.getString("autre_duree");
                            autrePourcentage = typologie.getString("autre_pourcentage");

                            downhillDistance = typologie.getString("downhill_distance");
                            downhillDuree = typologie.getString("downhill_duree");
                            downhillPourcentage = typologie.getString("downhill_pourcentage");

                            snowparkDistance = typologie.getString("snow_park_distance");
                            snowparkDuree = typologie.getString("snow_park_duree");
                            snowparkPourcentage = typologie.getString("snow_park_pourcentage");

                            // Each day adds one StatsDetail, in the order of USERSTATS, matching
                            // the order of dates.
                            statsDetailList.add(new StatsDetail(date, statsList, advancedDistance, advancedDuree, advancedPourcentage, easyDistance, easyDuree, easyPourcentage, intermediateDistance, intermediateDuree, intermediatePourcentage, noviceDistance, noviceDuree, novicePourcentage, decouverte, distanceTotale, dureeTotale, profil, vitesseMax, vitesseMaxPiste, vitesseMaxTimestamp, aerialDistance, aerialDuree, aerialPourcentage, autreDistance, autreDuree, autrePourcentage, downhillDistance, downhillDuree, downhillPourcentage, snowparkDistance, snowparkDuree, snowparkPourcentage, denivelePos, deniveleNeg, distancePisteFavKm, distancePisteFavName, distancePisteFavDifficulty, dureePisteFavTps, dureePisteFavName, dureePisteFavDifficulty, aerialFav, domainePourcent, gpx));
                        }

                        //Change le texte à droite du texte principal du layout en récompérant la date et en la placant dans l'attribut text en fonction du format souhaité
                        if (userStatArray.length() > 0){
                            // The target pattern puts a space between the weekday and the
                            // day-month-year, so index 1 keeps the day-month-year part of the last
                            // day in the list. That part is appended to whatever text debutStat
                            // already shows.
                            String debutStatDater =  dates.get(dates.size()-1).split(" ")[1];
                            debutStat.setText(debutStat.getText() + " " + debutStatDater);

                            // The charts and the duration animation are started only when at least
                            // one day is returned, and they use the global fields rather than the
                            // per-day data.
                            setGlobalStats();

                            // StatAdapter gets dates and statsDetailList side by side, with entry
                            // i of one matching entry i of the other.
                            mAdapter = new StatAdapter(dates, statsDetailList);
                            recyclerView.setAdapter(mAdapter);
                        }
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // A missing key or malformed JSON anywhere above ends here. StatsDetail entries
                // added before the failure stay in statsDetailList, and no adapter is set.
                Toast.makeText(this, getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each of the three chart methods also writes its headline figure into a TextView. startChrono
     * then animates the duration text.
     */
    private void setGlobalStats() {
        setPieChart();
        setHorizontalBarChart();
        setLineChart();
        startChrono();
    }

    /**
     * Parses "H:M:S" into seconds; for example "01:02:03" gives 3600 + 120 + 3 = 3723. A string
     * with fewer than three parts throws ArrayIndexOutOfBoundsException and a non-numeric part
     * throws NumberFormatException, and the JSONException catch in OnSocketCompleted handles
     * neither.
     */
    private int secondFromString(String timeString) {
        String[] HMS = timeString.split(":");
        int Hours = Integer.parseInt(HMS[0]);
        int Minutes = Integer.parseInt(HMS[1]);
        int Seconds = Integer.parseInt(HMS[2]);

        int totalSeconds = Hours*60*60 + Minutes*60 + Seconds;
        return totalSeconds;
    }

    /**
     * This is the inverse of secondFromString, but without zero padding: 3723 gives hours 1,
     * minutes 3723/60 % 60 = 2 and seconds 3, so "1:2:3". Hours have no upper bound, so 90000
     * gives "25:0:0".
     */
    private String secondToString(int seconds) {
        //Convert INT to Times
        int Hours = seconds/ (60*60);
        int Minutes = seconds/60 % 60;
        int Seconds = seconds % 60;

        return String.valueOf(Hours) + ":" + String.valueOf(Minutes) + ":" + String.valueOf(Seconds);

    }

    private void startChrono() {
        // dureeG is expected in H:M:S form, so its parse errors surface here.
        final int dureeFinale = secondFromString(dureeG);
        int dureeAnimation = 5000;
        // limit is the step in seconds between two posted updates. It keeps the number of
        // runnables under 10,000: 3723 s gives limit 1 and 3723 posts, while 12000 s gives limit 2
        // and 6000 posts.
        int limit = Math.max(1, dureeFinale / dureeAnimation);

        Handler handler = new Handler();

        // The runnables are spread over dureeAnimation ms after a first 100 ms, so the count goes
        // up in view. Each shows the end of its step, at most dureeFinale, so the last one shows
        // dureeFinale. When dureeFinale is 0, nothing is posted and the text keeps its layout value.
        for ( int i = 1; i <= dureeFinale; i += limit){
            // With dureeFinale 12000 and limit 2, i runs 1, 3, …, 11999 and finalI shows 2, 4, …,
            // 12000. The final post is at 100 + 11999*5000/12000 = 5099 ms.
            final int finalI = Math.min(i + limit - 1, dureeFinale);
            // The delay casts i to long before multiplying by 5000, because a duration above about
            // 430,000 s would overflow int. Dividing by dureeFinale is safe because the loop body
            // runs only when dureeFinale is at least 1.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String currentDure = secondToString(finalI);
                    String[] currentDureArray = currentDure.split(":");
                    // The first TextView gets hours and minutes and the second gets seconds, so
                    // 3723 shows "1:2" and "3".
                    inputTempsTotal.setText(currentDureArray[0] + ":" + currentDureArray[1]);
                    inputTempsTotalSec.setText(currentDureArray[2]);
                }
            }, 100 + (long) i * dureeAnimation / dureeFinale);
        }

    }


    private void setLineChart() {
        // Only this label reflects vitesseMaxG. The curve below uses six fixed points, so every
        // user sees the same shape.
        inputVitesseMax.setText(vitesseMaxG + "km/h");

        vitesseChart.getLegend().setEnabled(false);
        vitesseChart.getDescription().setEnabled(false);
        ArrayList<Entry> values = new ArrayList<>();

        values.add(new Entry(0, 0));
        values.add(new Entry(1, 1));
        values.add(new Entry(2, 2));
        values.add(new Entry(3, 1));
        values.add(new Entry(4, 2));
        values.add(new Entry(5, 3));

        LineDataSet set1 = new LineDataSet(values, "Customized values");
        set1.setColor(getResources().getColor(R.color.grisFondChart));
        // One circle color per point, in entry order. Points 1 and 4 get transparent circles, and
        // the last point at (5,3) is drawn in the principale color.
        set1.setCircleColors(Color.BLACK, Color.TRANSPARENT, Color.BLACK, Color.BLACK, Color.TRANSPARENT, getResources().getColor(R.color.principale));
        set1.setDrawValues(false);

        set1.setLineWidth(6f);
        set1.setCircleRadius(6f);
        set1.setCircleHoleRadius(6f);

        XAxis xAxisVitesseChart = vitesseChart.getXAxis();
        xAxisVitesseChart.setDrawLabels(false);
        xAxisVitesseChart.setDrawGridLines(false);
        xAxisVitesseChart.setDrawAxisLine(false);
        xAxisVitesseChart.setGranularity(1f);

        vitesseChart.getAxisRight().setEnabled(false);

        YAxis yAxisVitesseChart = vitesseChart.getAxisLeft();

        // With labels, axis line and grid all hidden and the minimum pinned at 0, the left axis
        // only sets the vertical scale.
        yAxisVitesseChart.setGranularity(3f);
        yAxisVitesseChart.setDrawLabels(false);
        yAxisVitesseChart.setDrawAxisLine(false);
        yAxisVitesseChart.setDrawGridLines(false);
        yAxisVitesseChart.setAxisMinimum(0f);

        vitesseChart.setPinchZoom(false);
        vitesseChart.setDoubleTapToZoomEnabled(false);

        vitesseChart.setHighlightPerTapEnabled(false);
        vitesseChart.setHighlightPerDragEnabled(false);

        LineData data = new LineData(set1);

        vitesseChart.setData(data);

        vitesseChart.animateX(1000);

        vitesseChart.invalidate();
    }

    private void setHorizontalBarChart() {
        // distanceG is shown as text with a km suffix. The bars below do not depend on it.
        inputDistanceTotale.setText(distanceG + "km");

        distanceChart.setDrawBarShadow(false);
        distanceChart.setDrawValueAboveBar(false);

        distanceChart.getDescription().setEnabled(false);

        distanceChart.setPinchZoom(false);
        distanceChart.setScaleEnabled(false);

        distanceChart.setDrawGridBackground(false);

        Legend legend = distanceChart.getLegend();
        legend.setEnabled(false);

        distanceChart.setPinchZoom(false);
        distanceChart.setDoubleTapToZoomEnabled(false);

        distanceChart.setHighlightPerTapEnabled(false);
        distanceChart.setHighlightPerDragEnabled(false);

        XAxis xAxisBarChartDistance = distanceChart.getXAxis();
        xAxisBarChartDistance.setDrawAxisLine(false);
        xAxisBarChartDistance.setDrawGridLines(false);
        xAxisBarChartDistance.setDrawLabels(false);
        // A granularity of 3 matches the spacing of the bar positions at x = 1, 4 and 7.
        xAxisBarChartDistance.setGranularity(3f);

        YAxis yAxisLeftBarChartDistance = distanceChart.getAxisLeft();
        yAxisLeftBarChartDistance.setDrawGridLines(false);
        yAxisLeftBarChartDistance.setEnabled(false);
        yAxisLeftBarChartDistance.setDrawAxisLine(false);
        yAxisLeftBarChartDistance.setAxisMinimum(0f);
        yAxisLeftBarChartDistance.setDrawLabels(false);

        YAxis yAxisRightBarChartDistance = distanceChart.getAxisRight();
        yAxisRightBarChartDistance.setDrawGridLines(false);
        yAxisRightBarChartDistance.setDrawAxisLine(false);
        yAxisRightBarChartDistance.setTextColor(getResources().getColor(R.color.policeColor));
        yAxisRightBarChartDistance.setAxisMinimum(0f);
        yAxisRightBarChartDistance.setDrawLabels(false);

        distanceChart.animateXY(1500,1500);

        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();

        // Three fixed bars with heights 20, 15 and 30. Their colors make the third and tallest bar
        // stand out in principale.
        yVals.add(new BarEntry(1f, 20f));
        yVals.add(new BarEntry(4f, 15f));
        yVals.add(new BarEntry(7f, 30f));

        BarDataSet set = new BarDataSet(yVals, "DataSet 1");
        set.setDrawValues(false);
        set.setColors(getResources().getColor(R.color.grisFondChart), getResources().getColor(R.color.grisFondChart), getResources().getColor(R.color.principale));

        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set);

        BarData data = new BarData(dataSets);
        // The text size and color apply to value labels, but the data set has drawing of values
        // turned off, so no values appear.
        data.setValueTextSize(12);
        data.setValueTextColor(getResources().getColor(R.color.policeColor));
        distanceChart.setData(data);
    }

    private void setPieChart() {
        // decouverteG is shown as a percentage, and the same value drives the two pie slices.
        inputDecouverteDomaine.setText(decouverteG + "%");

        decouverteChart.setRotationEnabled(false);
        decouverteChart.setTransparentCircleRadius(0);
        decouverteChart.getLegend().setEnabled(false);
        decouverteChart.getDescription().setEnabled(false);

        decouverteChart.setHoleColor(Color.TRANSPARENT);
        decouverteChart.setCenterTextColor(getResources().getColor(R.color.principale));
        // A hole radius of 70 with a transparent hole color draws the pie as a ring.
        decouverteChart.setHoleRadius(70f);
        decouverteChart.setCenterTextSize(20);

        decouverteChart.animateXY(1500,1500);

        ArrayList<PieEntry> yValues = new ArrayList<PieEntry>();

        // The covered share and its remainder to 100 form the two slices, so "35" gives 35 and 65.
        // A value that doesn't parse as a float throws NumberFormatException.
        yValues.add(new PieEntry(Float.parseFloat(decouverteG), 0));
        yValues.add(new PieEntry(100 - Float.parseFloat(decouverteG), 1));


        PieDataSet dataSet = new PieDataSet(yValues, "");
        dataSet.setDrawValues(false);
        // The percent formatter is set, but values are not drawn because setDrawValues is false.
        dataSet.setValueFormatter(new PercentFormatter());
        decouverteChart.setHighlightPerTapEnabled(false);

        ArrayList<Integer> colors = new ArrayList<Integer>();
        // The first color goes to the covered slice and the second to the remainder, following the
        // order of yValues.
        colors.add(getResources().getColor(R.color.principale));
        colors.add(getResources().getColor(R.color.policeColor));

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);

        decouverteChart.setData(data);

        decouverteChart.invalidate();
    }



}
