/*
 * Shows the terms of use in a WebView. On acceptance it records the choice in shared preferences
 * and opens two screens at once. attachBaseContext applies the language saved in preferences
 * before anything is inflated. The home activity receives only the six identity extras, while
 * FillForfaitActivity receives a copy of every extra this screen was started with and sits on top
 * of home.
 */
package com.obrinia.connexion.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.play.core.splitcompat.SplitCompat;
import com.obrinia.connexion.R;
import com.obrinia.forfait.activity.FillForfaitActivity;
import com.obrinia.valdisere.domain.Constant;

import java.util.Locale;

/**
 * Conditions generales (Constant.LINK_CGU) : une fois acceptees, YST_CGU_ACCEPT est enregistre et
 * l'accueil s'ouvre avec les extras d'identite, et par-dessus l'etape forfait (NUMFORFAIT, DECLENCHEUR).
 */
public class CguActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        Configuration config = new Configuration();
        String languageCode = base.getSharedPreferences(Constant.PREF, Context.MODE_PRIVATE).getString(Constant.LANGUAGE, "");
        config.setLocale(Locale.forLanguageTag(languageCode));
        super.attachBaseContext(base.createConfigurationContext(config));
        // Installing SplitCompat after the base context is attached makes the code and resources
        // of dynamically delivered feature modules reachable from this activity.
        SplitCompat.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cgu);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = findViewById(R.id.titleToolbar);
        title.setText(R.string.titleCgu);
        setSupportActionBar(toolbar);

        WebView webView = findViewById(R.id.webviewCgu);
        webView.loadUrl(Constant.LINK_CGU);

        findViewById(R.id.btnAccepterCgu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSharedPreferences(Constant.PREF, Context.MODE_PRIVATE).edit()
                        .putBoolean(Constant.YST_CGU_ACCEPT, true).apply();
                // Home is addressed by a class-name string, so this module needs no compile-time
                // reference to the home activity.
                Intent home = new Intent().setClassName(CguActivity.this, Constant.CLASS_HOME);
                // Each missing extra is copied as null, so the home intent always carries these
                // six keys.
                for (String extra : new String[]{"UID", "EMAIL", "PARTNER_ID", "FIRSTNAME", "LASTNAME", "FIREBASE_TOKEN"}) {
                    home.putExtra(extra, getIntent().getStringExtra(extra));
                }
                Intent forfait = new Intent(CguActivity.this, FillForfaitActivity.class).putExtras(getIntent());
                // Finishing first keeps the terms screen out of the back stack, so it is not shown
                // again when the user goes back.
                finish();
                // startActivities stacks the intents in array order. The forfait screen is shown
                // on top, and pressing back from it lands on home.
                startActivities(new Intent[]{home, forfait});
            }
        });
    }
}
