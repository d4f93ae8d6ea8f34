/*
 * Shows one day of statistics in two tabs. onCreate reads the StatsDetail that StatAdapter puts in
 * the "Object" extra and uses its date as the toolbar title. A two-page pager then builds
 * FragmentStatsFirstPage with the whole day in its arguments, and FragmentStatsFourthPage with
 * only the GPX URL. The saved language is applied in attachBaseContext before anything else runs.
 */
package com.obrinia.statsinfographie.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.obrinia.statsinfographie.R;
import com.obrinia.statsinfographie.fragments.FragmentStatsFirstPage;
import com.obrinia.statsinfographie.fragments.FragmentStatsFourthPage;
import com.obrinia.statsinfographie.objects.StatsDetail;
import com.obrinia.valdisere.domain.Constant;

import java.util.Locale;

/**
 * Detail d'une journee, recue dans l'extra "Object" : ses chiffres, puis sa trace GPX sur la
 * carte.
 */
public class StatsDetailActivity extends AppCompatActivity {

    /**
     * Set once in onCreate, before setAdapter. The adapter reads it later, when the pager creates
     * each page.
     */
    private StatsDetail statsDetail;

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
        setContentView(R.layout.activity_stats_detail);
        // The caller must put a StatsDetail under "Object", as StatAdapter does, because the title
        // and both pages read this field.
        statsDetail = (StatsDetail) getIntent().getSerializableExtra("Object");

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = findViewById(R.id.titleToolbar);
        title.setText(statsDetail.getDate());
        setSupportActionBar(toolbar);
        // The action bar is non-null here because setSupportActionBar has just installed the
        // layout's toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ViewPager vpPager = findViewById(R.id.viewpager_stats_detail);
        vpPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    // La premiere page lit la journee dans ses arguments, que son newInstance ne
                    // remplit pas.
                    FragmentStatsFirstPage firstPage = new FragmentStatsFirstPage();
                    Bundle args = new Bundle();
                    args.putSerializable("Object", statsDetail);
                    firstPage.setArguments(args);
                    return firstPage;
                }
                // Position 1 only needs the day's GPX URL, so it gets that string rather than the
                // whole StatsDetail.
                return FragmentStatsFourthPage.newInstance(statsDetail.getUrlGpx());
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                // Titles follow the same split as getItem: position 0 is the day's figures, and
                // any other position is the trace.
                return getString(position == 0 ? R.string.tabStatsJour : R.string.tabStatsTrace);
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        TabLayout tabLayout = findViewById(R.id.tab_pager_stats_detail);
        tabLayout.setupWithViewPager(vpPager);
        // MODE_FIXED shares the width between the two tabs instead of letting them scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow finishes the screen, and the call then continues to super.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
