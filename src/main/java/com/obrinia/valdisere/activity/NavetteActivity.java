/*
 * Shows a fixed external web page inside a WebView under a toolbar with a localized title. The
 * page is scaled to fit the screen and has JavaScript enabled. As in the other screens, the locale
 * comes from the stored language preference before the base context is attached. onCreate finds
 * the WebView through getUI and only then configures and loads it.
 */
package com.obrinia.valdisere.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.play.core.splitcompat.SplitCompat;
import com.obrinia.valdisere.domain.Constant;
import com.obrinia.valdisere.R;

import java.util.Locale;

public class NavetteActivity extends AppCompatActivity {

    private WebView webviewNavette;
    private SharedPreferences settings;

    /**
     * Sets the locale of the wrapped base context from the stored language code so the toolbar
     * title resolves in that language, then installs SplitCompat.
     */
    @Override
    protected void attachBaseContext(Context base) {
        Configuration config = new Configuration();
        String languageCode = base.getSharedPreferences(Constant.PREF, Context.MODE_PRIVATE).getString(Constant.LANGUAGE, "");
        config.setLocale(Locale.forLanguageTag(languageCode));
        super.attachBaseContext(base.createConfigurationContext(config));
        SplitCompat.install(this);
    }

    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navette);
        placeToolbar();
        // Must come before the WebView calls below, since webviewNavette is null until it is found
        // here.
        getUI();
        settings = getSharedPreferences(Constant.PREF, MODE_PRIVATE);
        webviewNavette.getSettings();
        // The smallest initial scale, combined with overview mode and a wide viewport, makes the
        // page open zoomed out so that its full width fits the screen.
        webviewNavette.setInitialScale(1);
        webviewNavette.getSettings().setJavaScriptEnabled(true);
        webviewNavette.getSettings().setLoadWithOverviewMode(true);
        webviewNavette.getSettings().setUseWideViewPort(true);
        // Scrollbars overlay the page content instead of taking layout space, and they stay
        // visible rather than fading out.
        webviewNavette.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webviewNavette.setScrollbarFadingEnabled(false);
        webviewNavette.loadUrl("https://zenbus.net/publicapp/valdisere");
    }

    private void getUI(){
        webviewNavette = findViewById(R.id.webviewNavette);
    }

    private void placeToolbar(){
        Toolbar toolbar =  findViewById(R.id.toolbar);
        TextView title  =  findViewById(R.id.titleToolbar);
        title.setText(getResources().getString(R.string.titleNavette));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The home (up) button finishes the activity, and the call still reaches the superclass.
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
