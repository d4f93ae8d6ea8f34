/*
 * Shows one titled group of wait rows in a sectioned RecyclerView. The header shows a title, and
 * each item shows a name, a reliability text and a coloured wait marker. The library calls
 * getContentItemsTotal to size the section and creates holders from the two layouts given to the
 * constructor. It then calls the bind methods, which read the list by position. The list is stored
 * by plain assignment, so later changes to it show on the next bind.
 */
package com.obrinia.tempsattente.objects;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrinia.tempsattente.R;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.List;

public class TempsAttenteSection extends StatelessSection {

    String title;
    /**
     * Must be non-null; its size is the section's item count, and positions index straight into
     * it.
     */
    List<TempsAttente> tempsAttentes;

    public TempsAttenteSection(String title, List<TempsAttente> tempsAttentes) {
        super(SectionParameters.builder()
                .itemResourceId(R.layout.row_temps_attente)
                .headerResourceId(R.layout.section_header_ta)
                .build());

        this.title = title;
        this.tempsAttentes = tempsAttentes;
        Log.d("TempsAttenteSection", "" + tempsAttentes);
    }

    @Override
    public int getContentItemsTotal() {
        return tempsAttentes.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;

        // A switch on a String calls hashCode on it, so a null wait level throws here; a value
        // other than the three cases sets no colour in this switch.
        switch (tempsAttentes.get(position).getNiveauAttente()){
            case "Fluide":
                itemHolder.niveauAttente.setBackgroundColor(itemHolder.mContext.getResources().getColor(R.color.colorTrafficFluide));
                break;
            case "Modéré":
                itemHolder.niveauAttente.setBackgroundColor(itemHolder.mContext.getResources().getColor(R.color.colorTrafficModéré));
                break;
            case "Dense":
                itemHolder.niveauAttente.setBackgroundColor(itemHolder.mContext.getResources().getColor(R.color.colorTrafficDense));
                break;
        }

        itemHolder.nomRemontee.setText(tempsAttentes.get(position).getNomRemontee());

        // Runs after the switch so that "NC" replaces the reliability text with the ncLabel string
        // and overrides any level colour with colorFondUnk.
        if(tempsAttentes.get(position).getFiabilite().equals("NC")){
            itemHolder.fiabilite.setText(itemHolder.mContext.getResources().getString(R.string.ncLabel));
            itemHolder.niveauAttente.setBackgroundColor(itemHolder.mContext.getResources().getColor(R.color.colorFondUnk));
        }else{
            itemHolder.fiabilite.setText(tempsAttentes.get(position).getFiabilite());
        }

    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
        // Four known type names get a localized string resource, and any other title is shown as
        // given: "Téléski" becomes teleskiTA, while "Funiculaire" is shown unchanged.
        if (title.equals("Télécabine")) {
            headerHolder.tvTitle.setText(R.string.telecabineTA);
        } else if (title.equals("Remontée mécanique")) {
            headerHolder.tvTitle.setText(R.string.telesiegeTA);
        } else if (title.equals("Téléski")) {
            headerHolder.tvTitle.setText(R.string.teleskiTA);
        } else if (title.equals("Tapis roulant")) {
            headerHolder.tvTitle.setText(R.string.tapisTA);
        }else {
            headerHolder.tvTitle.setText(title);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvTitle;

        HeaderViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * The row view's context, kept so colours and strings can be looked up while binding.
         */
        Context mContext;
        private final TextView nomRemontee, fiabilite;
        private final ImageView niveauAttente;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mContext = itemView.getContext();
            nomRemontee = (TextView) itemView.findViewById(R.id.nomRemontee);
            niveauAttente = (ImageView) itemView.findViewById(R.id.tempsAttente);
            fiabilite = (TextView) itemView.findViewById(R.id.fiabilite);
        }
    }
}
