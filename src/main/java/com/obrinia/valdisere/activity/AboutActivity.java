/*
 * Shows an about screen under a toolbar whose up arrow closes the screen. Its terms text carries a
 * clickable link built from a string resource and Constant.LINK_CGU. The base context is rebuilt
 * with the saved language before attaching, and onCreate copies user extras from the intent into
 * fields before the views are set up.
 */
package com.obrinia.valdisere.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.play.core.splitcompat.SplitCompat;
import com.obrinia.valdisere.R;
import com.obrinia.valdisere.domain.Constant;

import java.util.Locale;

public class AboutActivity extends AppCompatActivity {

    private String uid;
    private String firstName;
    private String lastName;
    private String partnerId;
    private String email;

    private TextView tvCgu;

    /**
     * Wraps the base context in a configuration holding the saved language tag, so every resource
     * this screen reads uses it. SplitCompat.install follows so the module's resources can be
     * found.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        Configuration configuration = new Configuration();
        SharedPreferences pref = newBase.getSharedPreferences(Constant.PREF, MODE_PRIVATE);
        String language = pref.getString(Constant.LANGUAGE, "");
        configuration.setLocale(Locale.forLanguageTag(language));
        Context context = newBase.createConfigurationContext(configuration);
        super.attachBaseContext(context);
        SplitCompat.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        placeToolbar();

        getInfosIntent();
        getUI();

        // Lets taps on the links inside the HTML text open them; without it, the text would not
        // react to taps.
        tvCgu.setMovementMethod(LinkMovementMethod.getInstance());

        // The cgu3 string takes the link as its format argument and is then parsed as HTML, so the
        // anchor becomes a link span.
        String link = getResources().getString(R.string.cgu3, Constant.LINK_CGU);
        tvCgu.setText(Html.fromHtml(link));

    }

    private void getUI() {
        tvCgu = (TextView) findViewById(R.id.tvCgu);
    }

    private void placeToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView titleToolbar = (TextView) findViewById(R.id.titleToolbar);
        titleToolbar.setText(getResources().getString(R.string.titleAbout));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    private void getInfosIntent() {
        // Each extra that the intent lacks leaves its field null.
        uid = getIntent().getStringExtra("UID");
        email = getIntent().getStringExtra("EMAIL");
        partnerId = getIntent().getStringExtra("PARTNER_ID");
        firstName = getIntent().getStringExtra("FIRSTNAME");
        lastName = getIntent().getStringExtra("LASTNAME");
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
}
