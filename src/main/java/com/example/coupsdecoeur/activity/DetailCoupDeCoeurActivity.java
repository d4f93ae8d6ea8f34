package com.example.coupsdecoeur.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.coupsdecoeur.R;
import com.example.coupsdecoeur.object.CoupDeCoeur;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.obrinia.valdisere.domain.Constant;
import com.squareup.picasso.Picasso;

import java.util.Locale;

/**
 * Detail d'un coup de coeur (extra COUP_DE_COEUR) : son nom, sa description et sa photo.
 */
public class DetailCoupDeCoeurActivity extends AppCompatActivity {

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
        setContentView(R.layout.activity_detail_coup_de_coeur);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView titreToolbar = findViewById(R.id.titleToolbar);
        titreToolbar.setText(R.string.titleCoupsDeCoeur);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        CoupDeCoeur coupDeCoeur = (CoupDeCoeur) getIntent().getSerializableExtra("COUP_DE_COEUR");
        ((TextView) findViewById(R.id.nomDetailCC)).setText(coupDeCoeur.getNom());
        ((TextView) findViewById(R.id.descriptionDetailCC)).setText(coupDeCoeur.getDescription());
        Picasso.get().load(coupDeCoeur.getPaysage()).into((ImageView) findViewById(R.id.imgDetailCC));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
