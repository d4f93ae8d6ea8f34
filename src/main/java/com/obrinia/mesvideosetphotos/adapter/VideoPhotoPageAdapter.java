/*
 * Supplies three pager tabs: a videos tab, a photos tab and a zones tab. The constructor receives
 * the user identity values, and getItem passes them to the factories of the video and photo
 * fragments, while the zones fragment is created without arguments. getPageTitle reads the tab
 * labels from resources through the stored Context. getItem, getPageTitle and getCount must stay
 * aligned on positions 0 to 2.
 */
package com.obrinia.mesvideosetphotos.adapter;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.obrinia.mesvideosetphotos.R;
import com.obrinia.mesvideosetphotos.fragment.PhotosFragment;
import com.obrinia.mesvideosetphotos.fragment.VideosFragment;
import com.obrinia.mesvideosetphotos.fragment.ZonesFragment;
import com.obrinia.mesvideosetphotos.object.Appareil;

import java.util.ArrayList;

public class VideoPhotoPageAdapter extends FragmentPagerAdapter {
    private Context context;
    private String uid;
    private String email;
    private String partnerId;
    private String firstName;
    private String lastName;
    private ArrayList<Appareil> listAppareils;

    /**
     * These user fields are kept only so getItem can forward them to the video and photo
     * fragments.
     */
    public  VideoPhotoPageAdapter(FragmentManager fm, Context context, String uid, String email, String partnerId, String firstName, String lastName){
        super(fm);
        this.context = context;
        this.uid = uid;
        this.email = email;
        this.partnerId = partnerId;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager asks only for positions below getCount, so the cases 0, 1 and 2 cover every
        // request; the final null is reached only outside that range.
        switch (position){
            case 0:
                return VideosFragment.newInstance(uid, email, partnerId, firstName, lastName);
            case 1:
                return PhotosFragment.newInstance(uid, email, partnerId, firstName, lastName);
            case 2:
                return ZonesFragment.newInstance();
        }

        return null;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // The tab titles follow the same position order as getItem, so the label of each tab
        // matches its fragment.
        switch (position){
            case 0:
                return context.getResources().getString(R.string.videos);
            case 1:
                return context.getResources().getString(R.string.photos);
            case 2:
                return context.getResources().getString(R.string.zonesVetP);
        }

        return null;
    }

    @Override
    public int getCount() {
        // Adding a tab means raising this count and adding a case to both switches.
        return 3;
    }
}
