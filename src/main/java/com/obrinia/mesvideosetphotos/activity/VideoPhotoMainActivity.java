/*
 * Hosts the videos, photos and shooting points tabs. onCreate copies the identity extras (UID,
 * EMAIL, PARTNER_ID, FIRSTNAME, LASTNAME) into fields and sets up the toolbar. It then hands those
 * fields to VideoPhotoPageAdapter, which builds the pages of a ViewPager tied to a TabLayout.
 * getInfosIntent must run before the adapter is created, or the fragments would receive nulls.
 */
package com.obrinia.mesvideosetphotos.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.obrinia.mesvideosetphotos.R;
import com.obrinia.mesvideosetphotos.adapter.VideoPhotoPageAdapter;
import com.obrinia.valdisere.domain.Constant;

import java.util.Locale;

/**
 * Mes videos et photos : trois onglets, videos, photos et points de prise de vue. Les resultats
 * d'autorisation et de selection de dossier passent par super aux fragments qui les ont demandes.
 */
public class VideoPhotoMainActivity extends AppCompatActivity {

    /**
     * Filled only by getInfosIntent. An extra missing from the intent stays null and is passed to
     * the adapter as it is.
     */
    private String uid, email, partnerId, firstName, lastName;

    @Override
    protected void attachBaseContext(Context base) {
        Configuration config = new Configuration();
        String lg = base.getSharedPreferences(Constant.PREF, Context.MODE_PRIVATE).getString(Constant.LANGUAGE, "");
        config.setLocale(Locale.forLanguageTag(lg));
        super.attachBaseContext(base.createConfigurationContext(config));
        SplitCompat.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_photo_main);
        // Must come before the adapter below, which reads these five fields when it is built.
        getInfosIntent();
        placeToolbar();

        ViewPager vpPager = findViewById(R.id.viewpager_videophoto);
        vpPager.setAdapter(new VideoPhotoPageAdapter(getSupportFragmentManager(), this, uid, email, partnerId, firstName, lastName));
        // Les trois onglets restent en vie : leurs listes et leur carte ne sont pas redemandees a
        // chaque changement d'onglet.
        vpPager.setOffscreenPageLimit(2);
        TabLayout tabLayout = findViewById(R.id.tab_pager_videophoto);
        tabLayout.setupWithViewPager(vpPager);
        // MODE_FIXED spreads the three tabs over the full width instead of letting them scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    private void getInfosIntent() {
        uid = getIntent().getStringExtra("UID");
        email = getIntent().getStringExtra("EMAIL");
        partnerId = getIntent().getStringExtra("PARTNER_ID");
        firstName = getIntent().getStringExtra("FIRSTNAME");
        lastName = getIntent().getStringExtra("LASTNAME");
    }

    private void placeToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = findViewById(R.id.titleToolbar);
        title.setText(R.string.titleVideosPhotos);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar has just installed
        // the layout's toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow closes the screen. The call still goes on to super, and its result is
            // returned.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
