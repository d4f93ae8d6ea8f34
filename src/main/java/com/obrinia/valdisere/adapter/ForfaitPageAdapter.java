/*
 * Builds a two-page pager. Page 0 is the pass purchase web page and page 1 is the pass details
 * form. The details form receives the pass number, partner id and user id given to the
 * constructor. Page titles come from string resources in the same order as the pages.
 */
package com.obrinia.valdisere.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.obrinia.valdisere.R;
import com.obrinia.valdisere.fragment.FragmentAchatForfait;
import com.obrinia.valdisere.fragment.FragmentInfosForfait;

public class ForfaitPageAdapter extends FragmentPagerAdapter {

    private Context context;
    private String numeroForfait;
    private String partnerId;
    private String uid;

    public ForfaitPageAdapter(@NonNull FragmentManager fm, Context context,String numeroForfait,String partnerId,String uid) {
        super(fm);
        this.context = context;
        this.numeroForfait = numeroForfait;
        this.partnerId = partnerId;
        this.uid = uid;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {


        // Positions run from 0 to getCount() - 1, here 0 and 1. The pager asks for a fragment only
        // when it holds none for that position.
        switch (position){

            case 0:
                return FragmentAchatForfait.newInstance();

            case 1:
                // These three values go into the fragment's arguments, where
                // FragmentInfosForfait.onCreate reads them back.
                return FragmentInfosForfait.newInstance(numeroForfait,partnerId,uid);

            default:
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {

        switch (position){

            case 0:
                return context.getResources().getString(R.string.achatForfait);

            case 1:
                return context.getResources().getString(R.string.infosForfait);

            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // Must equal the number of cases that getItem and getPageTitle handle.
        return 2;
    }
}
