/*
 * Supplies the two pages of a tabbed pager. Position 0 builds the list fragment and position 1 the
 * map fragment, both from the same CoupDeCoeur list given at construction. getPageTitle gives each
 * tab its title from string resources. getCount fixes the count at two, so the null defaults are
 * not reached through the pager.
 */
package com.example.coupsdecoeur.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.example.coupsdecoeur.R;
import com.example.coupsdecoeur.fragment.FragmentListeCoupsDeCoeur;
import com.example.coupsdecoeur.fragment.FragmentMapCoupsDeCoeur;
import com.example.coupsdecoeur.object.CoupDeCoeur;

import java.util.ArrayList;

public class CoupsDeCoeurPageAdapter extends FragmentStatePagerAdapter {
    private Context context;
    private ArrayList<CoupDeCoeur> listCoupsDeCoeur;

    public CoupsDeCoeurPageAdapter(@NonNull FragmentManager fm, Context context, ArrayList<CoupDeCoeur> listCC) {
        super(fm);
        this.context = context;
        listCoupsDeCoeur = listCC;
    }
    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return FragmentListeCoupsDeCoeur.newInstance(listCoupsDeCoeur);
            case 1:
                return FragmentMapCoupsDeCoeur.newInstance(listCoupsDeCoeur);
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // Has to stay in step with the cases of getItem and getPageTitle.
        return 2;
    }

    // Retourne un titre en fonction de la position de la TabView
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                // Relies on the context given at construction being non-null.
                return context.getResources().getString(R.string.listeCC);

            case 1:
                return context.getResources().getString(R.string.carteCC);

            default:
                return null;
        }
    }
}
