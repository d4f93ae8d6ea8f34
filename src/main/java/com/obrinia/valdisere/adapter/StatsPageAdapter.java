/*
 * Builds a three-page pager of statistics charts. Each page receives the one string value it
 * displays, taken from the constructor.
 */
package com.obrinia.valdisere.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.obrinia.valdisere.fragment.FragmentStatDecouverte;
import com.obrinia.valdisere.fragment.FragmentStatDistance;
import com.obrinia.valdisere.fragment.FragmentStatVitesseMax;

public class StatsPageAdapter extends FragmentPagerAdapter {

    private String decouverteG;
    private String distanceG;
    private String dureeG;
    private String vitesseMaxG;

    public StatsPageAdapter(FragmentManager fm, String decouverte, String distance, String duree, String vitesseMax) {
        super(fm);

        decouverteG = decouverte;
        distanceG = distance;
        dureeG = duree;
        vitesseMaxG = vitesseMax;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Pages run in the order discovery, maximum speed, then distance. This differs from the
        // order of the constructor arguments.
        switch (position){
            case 0:
                return FragmentStatDecouverte.newInstance(decouverteG);

            case 1:
                return FragmentStatVitesseMax.newInstance(vitesseMaxG);

            case 2:
                return FragmentStatDistance.newInstance(distanceG);
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // Limits positions to 0, 1 and 2, the three cases getItem handles.
        return 3;
    }
}
