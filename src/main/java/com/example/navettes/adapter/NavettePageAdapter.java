/*
 * Supplies the two pages of the shuttle pager: position 0 builds FragmentCarteNavette and position
 * 1 builds FragmentArretsNavette, both from the three lists given to the constructor. Tab titles
 * come from string resources through the stored context. FragmentStatePagerAdapter calls getItem
 * whenever it needs a page, so a page built or rebuilt later gets the lists as they stand at that
 * time.
 */
package com.example.navettes.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.example.navettes.R;
import com.example.navettes.fragment.FragmentArretsNavette;
import com.example.navettes.fragment.FragmentCarteNavette;
import com.example.navettes.object.ArretProche;
import com.example.navettes.object.LigneBus;
import com.example.navettes.object.NavetteRealtime;

import java.util.ArrayList;

public class NavettePageAdapter extends FragmentStatePagerAdapter{

    Context context;
    private ArrayList<LigneBus> listLignes;
    private ArrayList<NavetteRealtime> listRealtime;
    private ArrayList<ArretProche> listArretProche;

    public NavettePageAdapter(@NonNull FragmentManager fm, Context context, ArrayList<LigneBus> listLignes, ArrayList<NavetteRealtime> listRealtime, ArrayList<ArretProche> listArretProche) {
        super(fm);

        this.context=context;
        this.listLignes = listLignes;
        this.listRealtime = listRealtime;
        this.listArretProche = listArretProche;

    }

    @Override
    public Fragment getItem(int position) {
        // Positions other than 0 and 1 return null, and getCount keeps the pager to those two.
        switch (position) {
            case 0 :
                return FragmentCarteNavette.newInstance(listLignes, listRealtime, listArretProche);

            case 1 :
                return FragmentArretsNavette.newInstance(listLignes, listRealtime, listArretProche);

        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0 :
                return context.getResources().getString(R.string.navettesTpsReel);

            case 1 :
                return context.getResources().getString(R.string.arrets);

        }
        return null;
    }
    @Override
    public int getCount() {
        // This count must match the cases handled in getItem and getPageTitle.
        return 2;
    }
}
