/*
 * Shows a help screen whose toolbar carries a localized title and an up button that closes it. The
 * locale comes from the language stored in the app preferences. At creation it also reads the user
 * identifier extras from the intent and looks up the replay text view, and nothing further in the
 * class acts on either.
 */
package com.obrinia.valdisere.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.play.core.splitcompat.SplitCompat;
import com.obrinia.valdisere.domain.Constant;
import com.obrinia.valdisere.R;

import java.util.Locale;

public class HelpActivity extends AppCompatActivity {

    private String uid;
    private String email;
    private String firstName;
    private String lastName;
    private String partnerId;

    TextView tvReplayParcoursTuto;

    /**
     * Wraps base in a configuration context that uses the stored language code as its locale, then
     * installs SplitCompat on this activity.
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
     * The toolbar is set up first, then the intent extras are read and the views are found.
     */
    protected void onCreate( Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        placeToolbar();
        getInfosIntent();
        getUI();
    }

    private void getUI(){
        tvReplayParcoursTuto = findViewById(R.id.tvReplayParcoursTuto);

    }

    private void placeToolbar(){
        Toolbar toolbar =  findViewById(R.id.toolbar);
        TextView title  =  findViewById(R.id.titleToolbar);
        title.setText(getResources().getString(R.string.titleHelp));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Each extra is null when the launching intent did not supply it.
     */
    private void getInfosIntent() {
        uid = getIntent().getStringExtra("UID");
        email = getIntent().getStringExtra("EMAIL");
        partnerId = getIntent().getStringExtra("PARTNER_ID");
        firstName = getIntent().getStringExtra("FIRSTNAME");
        lastName = getIntent().getStringExtra("LASTNAME");
    }

    /**
     * The up arrow finishes the activity, and the event is still forwarded to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
