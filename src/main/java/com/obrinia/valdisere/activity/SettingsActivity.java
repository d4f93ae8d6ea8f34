/*
 * Settings screen on top of EcranSimpleActivity. A radio group shows and changes the saved
 * language. Three buttons open ForfaitActivity (with this screen's extras), HelpActivity and
 * AboutActivity. Changing the language saves it and recreates the activity, so attachBaseContext
 * reads the new value and the screen comes back translated.
 */
package com.obrinia.valdisere.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.obrinia.valdisere.R;
import com.obrinia.valdisere.domain.Constant;

/**
 * Parametres : la langue de l'application (fr ou en, sous Constant.LANGUAGE), et l'acces au
 * forfait, a l'aide et a la page a propos.
 */
public class SettingsActivity extends EcranSimpleActivity {

    public SettingsActivity() {
        super(R.layout.activity_settings, R.string.action_settings);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RadioGroup choixLangue = findViewById(R.id.choixLangue);
        // The default here is "fr", unlike the empty default in attachBaseContext, so with nothing
        // saved the French button is checked. Any value other than "en" also checks French.
        String langue = getSharedPreferences(Constant.PREF, MODE_PRIVATE).getString(Constant.LANGUAGE, "fr");
        choixLangue.check(langue.equals("en") ? R.id.langueEn : R.id.langueFr);
        // The listener is attached after check(), so the initial selection does not trigger a save
        // and a recreate.
        choixLangue.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                getSharedPreferences(Constant.PREF, MODE_PRIVATE).edit()
                        .putString(Constant.LANGUAGE, checkedId == R.id.langueEn ? "en" : "fr").commit();
                recreate();
            }
        });

        findViewById(R.id.btnForfaitSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SettingsActivity.this, ForfaitActivity.class);
                // Copies every extra this screen received onto the new intent.
                i.putExtras(getIntent());
                startActivity(i);
            }
        });
        findViewById(R.id.btnAideSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, HelpActivity.class));
            }
        });
        findViewById(R.id.btnAProposSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, AboutActivity.class));
            }
        });
    }
}
