/*
 * Supplies the five tutorial pages to a ViewPager, each one a fresh pager_item view showing a
 * drawable picked by position.
 */
package com.obrinia.tutodebut.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.obrinia.tutodebut.R;

public class TutoPagerAdpater extends PagerAdapter {

    private Context context;


    public TutoPagerAdpater(Context context){
        this.context = context;
    }

    @Override
    public int getCount() {
        // Matches the five cases of getImageAt and the position 4 check in MainTutoActivity.
        return 5;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as its key, so a page matches only its own
        // view.
        return o == view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // je creer une view a partir du fichier pager_item
        View view = LayoutInflater.from(context).inflate(R.layout.pager_item, null);

        ImageView img = (ImageView) view.findViewById(R.id.image);
        img.setImageDrawable(context.getResources().getDrawable(getImageAt(position)));

        // The view must be added to the container here; destroyItem removes the same object when
        // the pager drops the page.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private int getImageAt(int position) {
        switch (position){
            case 0: return R.drawable.tuto1;
            case 1 : return R.drawable.tuto2;
            case 2 : return R.drawable.tuto3;
            case 3 : return R.drawable.tuto4;
            case 4 : return R.drawable.tuto5;
            default: return R.drawable.tuto1;

        }
    }


}
