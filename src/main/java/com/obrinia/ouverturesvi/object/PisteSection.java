/*
 * Supplies one titled group of runs to a sectioned RecyclerView adapter: a header row that shows
 * the title and one row per run in the list. The adapter asks getContentItemsTotal for the row
 * count and builds holders through the two get...ViewHolder methods from the layouts set in the
 * constructor. It then binds each row, turning the run's text codes for state and difficulty into
 * images. The list is stored, not copied, so changes to it show on the next bind.
 */
package com.obrinia.ouverturesvi.object;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrinia.ouverturesvi.R;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.List;

public class PisteSection extends StatelessSection {

    String title;
    List<Piste> piste;

    public PisteSection(String title, List<Piste> piste){
        // The adapter inflates the layouts given here and passes them to getItemViewHolder and
        // getHeaderViewHolder.
        super(SectionParameters.builder()
                .itemResourceId(R.layout.row_piste)
                .headerResourceId(R.layout.section_header)
                .build());
        this.title = title;
        this.piste = piste;

    }

    @Override
    public int getContentItemsTotal() {
        return piste.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;

        // position indexes this section's list, from 0 to getContentItemsTotal() - 1.
        itemHolder.nomPiste.setText(piste.get(position).getNom());

        // Hours show only when both ends differ from "0"; for example "9:00" and "16:30" give
        // "9:00 - 16:30", while a start of "0" hides the line.
        if(!piste.get(position).getHeureDebut().equals("0") && !piste.get(position).getHeureFin().equals("0")){
            // recycled rows may have been hidden by a previous bind
            itemHolder.heure.setVisibility(View.VISIBLE);
            itemHolder.heure.setText(piste.get(position).getHeureDebut() +" - "+piste.get(position).getHeureFin());
        }else {
            itemHolder.heure.setVisibility(View.GONE);
        }


        // The switch needs a non-null state; an absent state arrives as the text "null" and is
        // drawn as closed, like "F".
        switch (piste.get(position).getEtat()){
            case "O":
                itemHolder.etatPiste.setImageResource(R.drawable.open);
                break;

            case "F":
                itemHolder.etatPiste.setImageResource(R.drawable.close);
                break;

            case "P":
                itemHolder.etatPiste.setImageResource(R.drawable.planned);
                break;

            case "null":
                itemHolder.etatPiste.setImageResource(R.drawable.close);
                break;
            default:
                break;
        }

        // Difficulty is shown by setting a color resource as the circle's image; the text "null"
        // gets the colorWhite resource.
        switch (piste.get(position).getDifficulte()){
            case "easy":
                itemHolder.difficultePiste.setImageResource(R.color.colorBlueAgenda);
                break;

            case "novice":
                itemHolder.difficultePiste.setImageResource(R.color.colorGreen);
                break;

            case "intermediate":
                itemHolder.difficultePiste.setImageResource(R.color.colorRed);
                break;

            case "advanced":
                itemHolder.difficultePiste.setImageResource(R.color.colorBlack);
                break;

            case "null":
                itemHolder.difficultePiste.setImageResource(R.color.colorWhite);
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
     * Header holder; it looks up the title view once, so each header bind only sets text.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvTitle;

        HeaderViewHolder(View view) {
            super(view);
            Log.d("HEADERSECPISTE", "section piste");

            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        }

    }

    /**
     * Caches the row's views so a bind skips findViewById; the ids must exist in the row_piste
     * layout, or the fields stay null.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {

        Context mContext;
        private final TextView heure;
        private final TextView nomPiste;
        private ImageView etatPiste;
        private CircleImageView difficultePiste;


        public ItemViewHolder(View itemView) {

            super(itemView);
            mContext = itemView.getContext();

            heure = (TextView)itemView.findViewById(R.id.heure);
            nomPiste = (TextView)itemView.findViewById(R.id.piste);
            etatPiste = (ImageView)itemView.findViewById(R.id.openClose);
            difficultePiste = (CircleImageView)itemView.findViewById(R.id.difficulte);

        }

    }
}
