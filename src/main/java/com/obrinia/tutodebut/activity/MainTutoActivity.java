/*
 * Shows five tutorial images from TutoPagerAdpater in a ViewPager, with a next button that appears
 * only on the last page and closes the screen. Before creation, the base context is rebuilt with
 * the language saved in shared preferences. In onCreate, the default locale is set again from the
 * same preference, so getPrefs has to run before setLanguage.
 */
package com.obrinia.tutodebut.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.play.core.splitcompat.SplitCompat;
import com.obrinia.valdisere.domain.Constant;
import com.obrinia.tutodebut.R;
import com.obrinia.tutodebut.adapter.TutoPagerAdpater;

import java.util.Locale;

public class MainTutoActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private TutoPagerAdpater myPager;
    private RelativeLayout btnNext;
    private SharedPreferences mSharedPref;

    /**
     * Reads the saved language tag and builds a configuration context from it before the activity
     * attaches, so resources load in that language. SplitCompat.install then makes the module's
     * code and resources reachable from this activity.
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
        setContentView(R.layout.activity_main_tuto);

        // Sets mSharedPref, which setLanguage reads next.
        getPrefs();

        setLanguage();

        //on instancie notre pager
        myPager = new TutoPagerAdpater(this);

        //on recupere la view pager et on lui ajoute l'adapteur precedement cree
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(myPager);

        btnNext= (RelativeLayout) findViewById(R.id.btnSuivant);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 4 is the last of the five pages that getCount reports, so the button
                // shows only there and hides again when the user swipes back.
                if(position==4){
                    btnNext.setVisibility(View.VISIBLE);
                }else{
                    btnNext.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void setLanguage() {
        String currentLanguage = "fr";
        // Any stored value other than "fr" becomes "en", so "de" gives English; with no stored
        // value, the default "fr" keeps French.
        String language = mSharedPref.getString(Constant.LANGUAGE, currentLanguage);
        if (!language.equals(currentLanguage)) {
            currentLanguage = "en";
        }
        Locale locale = new Locale(currentLanguage);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    private void getPrefs() {
        mSharedPref = getSharedPreferences(Constant.PREF, Context.MODE_PRIVATE);
    }
}
