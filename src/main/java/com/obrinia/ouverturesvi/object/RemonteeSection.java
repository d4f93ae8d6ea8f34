/*
 * Supplies one titled group of lifts to a sectioned RecyclerView adapter, with a header row for
 * the title and one row per lift. The adapter sizes the section from getContentItemsTotal and
 * creates holders from the two layouts set in the constructor. It then binds each lift: its name,
 * its hours when known, an icon chosen from its type and an image chosen from its state code. It
 * extends Section directly, while PisteSection extends StatelessSection.
 */
package com.obrinia.ouverturesvi.object;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrinia.ouverturesvi.R;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import java.util.List;

public class RemonteeSection extends Section {

    String title;
    List<Remontee> remontees;

    public RemonteeSection(String title, List<Remontee> remontees){
        super(SectionParameters.builder()
                .itemResourceId(R.layout.row_remontees)
                .headerResourceId(R.layout.section_header_rm)
                .build());

        this.title = title;
        this.remontees = remontees;
    }

    @Override
    public int getContentItemsTotal() {
        return remontees.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

        ItemViewHolder itemHolder = (ItemViewHolder) holder;

        itemHolder.nomRemontee.setText(remontees.get(position).getNom());

        itemHolder.nomRemontee.setText(remontees.get(position).getNom());

        // Both hours must differ from "0" for the row to show "start - end"; a start of "8:30"
        // with an end of "0" hides the line.
        if(!remontees.get(position).getHeureDebut().equals("0") && !remontees.get(position).getHeureFin().equals("0")){
            // recycled rows may have been hidden by a previous bind
            itemHolder.heure.setVisibility(View.VISIBLE);
            itemHolder.heure.setText(remontees.get(position).getHeureDebut() +" - "+remontees.get(position).getHeureFin());
        }else {
            itemHolder.heure.setVisibility(View.GONE);
        }


        // Types fall into four icons: chair and mixed lifts; the magic carpet; gondolas and cable
        // cars; and surface lifts (platter, drag, t-bar, j-bar, rope tow). Any other value,
        // including "null", falls to the skier image.
        switch (remontees.get(position).getType()){
            case "chair_lift" :
                itemHolder.icone.setImageResource(R.drawable.telesiege_white);
                break;

            case "mixed_lift":
                itemHolder.icone.setImageResource(R.drawable.telesiege_white);
                break;

            case "magic_carpet":
                itemHolder.icone.setImageResource(R.drawable.tapis_roulant);
                break;

            case "gondola":
                itemHolder.icone.setImageResource(R.drawable.cabine);
                break;

            case "cable_car":
                itemHolder.icone.setImageResource(R.drawable.cabine);
                break;

            case "platter" :
                itemHolder.icone.setImageResource(R.drawable.teleski_white);
                break;

            case "drag_lift":
                itemHolder.icone.setImageResource(R.drawable.teleski_white);
                break;

            case "t-bar":
                itemHolder.icone.setImageResource(R.drawable.teleski_white);
                break;

            case "j-bar":
                itemHolder.icone.setImageResource(R.drawable.teleski_white);
                break;

            case "rope_tow":
                itemHolder.icone.setImageResource(R.drawable.teleski_white);
                break;

            // Because the default also sets an image, every bind replaces the icon, whatever the
            // type.
            default:
                itemHolder.icone.setImageResource(R.drawable.skieur);

        }


        // The switch needs a non-null state; the text "null" is drawn as closed, like "F", and "P"
        // gets the planned image.
        switch (remontees.get(position).getEtat()){
            case "O":
                itemHolder.etat.setImageResource(R.drawable.open);
                break;

            case "F":
                itemHolder.etat.setImageResource(R.drawable.close);
                break;

            case "P":
                itemHolder.etat.setImageResource(R.drawable.planned);
                break;

            case "null":
                itemHolder.etat.setImageResource(R.drawable.close);
                break;
            default:
                break;
        }


    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

        headerHolder.tvTitle.setText(title);
    }

    /**
     * Header holder; it finds tvTitle once, so each header bind only sets the title text.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvTitle;

        HeaderViewHolder(View view) {
            super(view);

            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        }
    }

    /**
     * Caches the four row views when the adapter creates the holder, so each later bind only
     * updates them.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {

        Context mContext;
        private TextView nomRemontee;
        private ImageView etat;
        private ImageView icone;
        private TextView heure;

        public ItemViewHolder(View itemView) {

            super(itemView);
            mContext = itemView.getContext();

            nomRemontee = (TextView)itemView.findViewById(R.id.remontee);
            etat = (ImageView)itemView.findViewById(R.id.openClose);
            icone = (ImageView)itemView.findViewById(R.id.imageCabine);
            heure = (TextView)itemView.findViewById(R.id.heure);

        }

    }

}
