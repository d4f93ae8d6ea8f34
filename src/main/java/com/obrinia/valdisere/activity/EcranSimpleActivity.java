/*
 * Base class for screens that only need a layout and a title. Subclasses pass both resource ids to
 * the constructor. attachBaseContext applies the saved language. onCreate then sets the layout,
 * writes the title into the toolbar and makes the toolbar the action bar, with an up arrow that
 * finishes the activity. Subclasses that add views call super.onCreate first, so the layout exists
 * before their findViewById calls.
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
import com.obrinia.valdisere.R;
import com.obrinia.valdisere.domain.Constant;

import java.util.Locale;

/**
 * Ecran simple : la langue enregistree, une toolbar avec son titre, la fleche retour qui ferme
 * l'ecran. Les ecrans des modules sans contenu de plus en heritent.
 */
public class EcranSimpleActivity extends AppCompatActivity {

    private final int layout;
    private final int titre;

    /**
     * Protected, so that each screen reaches it through its own public no-argument constructor,
     * which Android needs to create the activity.
     */
    protected EcranSimpleActivity(int layout, int titre) {
        this.layout = layout;
        this.titre = titre;
    }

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
        // Every layout passed in must contain the toolbar and titleToolbar views, because the next
        // lines look them up by id.
        setContentView(layout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = findViewById(R.id.titleToolbar);
        title.setText(titre);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
