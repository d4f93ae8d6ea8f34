/*
 * Supplies list rows for a collection of CoupDeCoeur items. Each row shows an image that Picasso
 * fetches from the item's getPortrait() value and a button labelled with getNom(). The position
 * serves as both the list index and the item id, so list order is display order.
 */
package com.obrinia.valdisere.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.obrinia.valdisere.R;
import com.obrinia.valdisere.object.CoupDeCoeur;

import java.util.ArrayList;

public class CarrouselAdapter extends BaseAdapter {
    /**
     * Held by reference. Changes to this list show up in getCount and getView once the adapter is
     * notified.
     */
    ArrayList<CoupDeCoeur> coupDeCoeursList;
    private Context context;



    public CarrouselAdapter(ArrayList<CoupDeCoeur> coupDeCoeursList,Context context) {
        this.coupDeCoeursList = coupDeCoeursList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return coupDeCoeursList.size();
    }

    @Override
    public Object getItem(int position) {
        return coupDeCoeursList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        // A row view is inflated only when none is recycled. Image and name are set for this
        // position either way.
        if (view == null) {

            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with a null parent, so layout parameters from the row layout's root are not
            // resolved against the list.
            view = inflater.inflate(R.layout.layout_carrousel, null);
        }

        ImageView imgCdC = (ImageView) view.findViewById(R.id.imgCdC);
        Button btnCdC = (Button) view.findViewById(R.id.btnCdC);

        // The load targets the ImageView of this row, whether the row was just inflated or
        // recycled, so every row shows the image for its current position.
        Picasso.get()
                .load(coupDeCoeursList.get(position).getPortrait())
                .into(imgCdC);
        btnCdC.setText(coupDeCoeursList.get(position).getNom());

        return view;
    }
}
