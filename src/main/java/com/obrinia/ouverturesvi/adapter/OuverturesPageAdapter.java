/*
 * Supplies the three pages of the openings pager: a map built from both lists, a lift list and a
 * slope list. Each with its update text. The lists and date texts are fixed when the adapter is
 * constructed, and each fragment is created on demand in getItem. Tab titles come from string
 * resources of the supplied context.
 */
package com.obrinia.ouverturesvi.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obrinia.ouverturesvi.R;
import com.obrinia.ouverturesvi.fragment.CarteOuverturesFragment;
import com.obrinia.ouverturesvi.fragment.DetailPistesFragment;
import com.obrinia.ouverturesvi.fragment.DetailRemonteesFragment;
import com.obrinia.ouverturesvi.object.Piste;
import com.obrinia.ouverturesvi.object.Remontee;

import java.util.ArrayList;

public class OuverturesPageAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Remontee> listRemontee;
    private ArrayList<Piste> listPiste;
    private String dateRM;
    private String datePiste;

    private Context context;
    /**
     * Keeps the caller's list objects as given; the date strings are captured once and not updated
     * later.
     */
    public OuverturesPageAdapter(@NonNull FragmentManager fm, Context context, ArrayList<Remontee> listRemontee, ArrayList<Piste> listPiste, String dateRM, String datePiste) {
        super(fm);
        this.context = context;
        this.listRemontee = listRemontee;
        this.listPiste = listPiste;
        this.dateRM = dateRM;
        this.datePiste = datePiste;
    }

    @Override
    public int getCount() {
        // The count must match the cases handled in getItem and getPageTitle; adding a tab means
        // changing all three.
        return 3;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // While getCount returns 3, the default branch is not reached by the pager.
        switch (position) {
            case 0:
                return CarteOuverturesFragment.newInstance(listRemontee,listPiste);
            case 1:
                return DetailRemonteesFragment.newInstance(listRemontee,dateRM);
            case 2:
                return DetailPistesFragment.newInstance(listPiste,datePiste);
            default:
                return null;
        }
    }
    @Override
    public CharSequence getPageTitle(int position) {
        // Positions follow the order of getItem: map, lifts, slopes.
        switch (position) {
            case 0:
                return this.context.getResources().getString(R.string.ongletCarte);

            case 1:
                return this.context.getResources().getString(R.string.ongletRM);

            case 2:
                return this.context.getResources().getString(R.string.ongletPiste);

            default:
                return null;
        }
    }

}
