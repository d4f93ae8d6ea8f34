package com.obrinia.connexion.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.play.core.splitcompat.SplitCompat;
import com.obrinia.connexion.R;
import com.obrinia.valdisere.domain.Constant;

import java.util.Locale;

/**
 * Mot de passe oublie : affiche l'adresse e-mail recue (MAIL_USER).
 */
public class ChangePasswordActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        Configuration config = new Configuration();
        String languageCode = base.getSharedPreferences(Constant.PREF, Context.MODE_PRIVATE).getString(Constant.LANGUAGE, "");
        config.setLocale(Locale.forLanguageTag(languageCode));
        super.attachBaseContext(base.createConfigurationContext(config));
        SplitCompat.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = findViewById(R.id.titleToolbar);
        title.setText(R.string.titleChangePassword);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView tvMailUser = findViewById(R.id.tvMailUser);
        tvMailUser.setText(getIntent().getStringExtra("MAIL_USER"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
