/*
 * Shows a screen built around the "Forfait" value that a remote service returns for the current
 * user. onCreate reads the user identifiers from the launching intent, builds a GET_FORFAIT
 * message from the app id, partnerId and uid, and hands it to an ObriniaClient that reports back
 * through OnSocketCompleted. A successful reply stores the value in numeroForfait, hides the
 * loading text and builds the tab pager from numeroForfait, partnerId and uid. getUI and
 * getInfosIntent must run before getNumForfait, because the request uses partnerId and uid and the
 * reply handler uses tabs and chargement.
 */
package com.obrinia.valdisere.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.obrinia.core.ObriniaHelpers;
import com.obrinia.core.callback.OnSocketCompleted;
import com.obrinia.valdisere.domain.Constant;
import com.obrinia.core.requests.ObriniaClient;
import com.obrinia.valdisere.R;
import com.obrinia.valdisere.adapter.ForfaitPageAdapter;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ForfaitActivity extends AppCompatActivity implements OnSocketCompleted {

    private String                  uid;
    private String                  email;
    private String                  firstName;
    private String                  lastName;
    private String                  partnerId;
    private String                  numeroForfait;
    private ForfaitPageAdapter      adapterViewPager;
    private TabLayout               tabs;
    private TextView                chargement;


    /**
     * Applies the language code stored in the app preferences as the locale of a configuration
     * context that wraps base, so resources load in that language. SplitCompat is installed after
     * the context is attached.
     */
    @Override
    protected void attachBaseContext(Context base) {
        Configuration config = new Configuration();
        String languageCode = base.getSharedPreferences(Constant.PREF, Context.MODE_PRIVATE).getString(Constant.LANGUAGE, "");
        config.setLocale(Locale.forLanguageTag(languageCode));
        super.attachBaseContext(base.createConfigurationContext(config));
        SplitCompat.install(this);
    }

    /**
     * The four calls run in an order the later ones depend on: views are found and intent extras
     * are read before the request is sent.
     */
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forfait);
        placeToolbar();
        getUI();
        getInfosIntent();
        getNumForfait();
    }

    public void placeToolbar(){
        Toolbar toolbar =  findViewById(R.id.toolbar);
        TextView title  =  findViewById(R.id.titleToolbar);
        title.setText(getResources().getString(R.string.forfait));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void getInfosIntent() {
        uid = getIntent().getStringExtra("UID");
        email = getIntent().getStringExtra("EMAIL");
        partnerId = getIntent().getStringExtra("PARTNER_ID");
        firstName = getIntent().getStringExtra("FIRSTNAME");
        lastName = getIntent().getStringExtra("LASTNAME");
    }

    /**
     * If building the message throws, the stack trace is printed, message stays null and the
     * client is still executed with it.
     */
    private void getNumForfait(){
        String message = null;
        try {
            message = ObriniaHelpers.generateMessageGetForfait(Constant.APP_ID, partnerId, uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("Forfait", "message : " + message);
        // Passing this as the callback routes the reply to OnSocketCompleted.
        ObriniaClient client  = new ObriniaClient(this, getApplicationContext());
        client.execute(message);
    }

    /**
     * The home (up) button closes this screen, and the item is still passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void getUI(){
        tabs    = findViewById(R.id.tab_pager_forfait);
        chargement = findViewById(R.id.chargementForfait);
    }

    /**
     * Requires numeroForfait, which only the success branch of OnSocketCompleted sets before
     * calling this. Fixed tab mode spreads the adapter's tabs across the full width.
     */
    private void configureViewPagerAndTabs(){
        ViewPager viewPager = findViewById(R.id.viewpager_forfait);
        adapterViewPager    = new ForfaitPageAdapter(getSupportFragmentManager(), getBaseContext(), numeroForfait, partnerId, uid);
        viewPager.setAdapter(adapterViewPager);
        tabs.setupWithViewPager(viewPager);
        tabs.setTabMode(TabLayout.MODE_FIXED);
    }

    /**
     * A null result is ignored. If Status is false nothing is shown and the loading text stays. If
     * Status is true but Function is not GET_FORFAIT, a service-problem toast appears. Malformed
     * JSON or a missing Status, Function or Forfait key raises JSONException, which shows the same
     * toast.
     */
    @Override
    public void OnSocketCompleted(String result) {
        if( result != null ) {
            JSONObject resultJSON;
            try {
                resultJSON = new JSONObject(result);
                Log.d("Forfait", "response : " + resultJSON.toString());
                Boolean status = resultJSON.getBoolean("Status");
                Log.d("Forfait","status : "+status);
                if ( status ){
                    if( resultJSON.get("Function").equals("GET_FORFAIT") ) {
                        // Parses the same result string again, so resultTmp holds the same content
                        // as resultJSON.
                        JSONObject resultTmp = new JSONObject(result);
                        Log.d("RESULT : ",resultTmp.toString());
                        numeroForfait = resultTmp.getString("Forfait");
                        chargement.setVisibility(View.GONE);
                        configureViewPagerAndTabs();
                    }else{
                        Toast.makeText(this,getResources().getString(R.string.service_problem),Toast.LENGTH_SHORT).show();
                    }
                }
            } catch ( JSONException e ) {
                Toast.makeText(this,getResources().getString(R.string.service_problem),Toast.LENGTH_SHORT).show();
            }
        }
    }
}
