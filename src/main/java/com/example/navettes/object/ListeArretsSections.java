/*
 * Renders one line's stops as a titled section of a SectionedRecyclerViewAdapter: the header shows
 * the title, and each item row is one stop from the pair's first list, in list order. Binding a
 * row resets it, enlarges the circle of the first and last stop by ordre, shows the distance of a
 * matching ArretProche and marks where a matching NavetteRealtime shuttle stands. The location
 * button switches to the first tab and asks FragmentCarteNavette to open that stop's marker.
 */
package com.example.navettes.object;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.example.navettes.R;
import com.example.navettes.activity.MainNavetteActivity;
import com.example.navettes.fragment.FragmentCarteNavette;
import com.google.android.material.tabs.TabLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.ArrayList;
import java.util.List;

/**
 * class that build arrets informations in a section in the recycler view with layout : row_arret_list.xml
 * le pair second c'est l'objet LigneBus
 * le pair first c'est une List<Arret> (qu'on peux treat comme etant une arraylist)
 */

public class ListeArretsSections extends StatelessSection {

    private String title;
    private Pair<List<Arret>, LigneBus> listArret;
    private ArrayList<NavetteRealtime> listNavetteRealtime;
    private ArrayList<ArretProche> listArretProche;
    private String TAG = "ListeArretsSections";

    public ListeArretsSections(String title, Pair<List<Arret>, LigneBus> listArret, ArrayList<NavetteRealtime> listNavetteRealtime, ArrayList<ArretProche> listArretProche) {
        super(SectionParameters.builder()
                .itemResourceId(R.layout.row_arret_list)
                .headerResourceId(R.layout.section_header_navette)
                .build());

        this.listArret = listArret;
        this.title = title;
        this.listNavetteRealtime = listNavetteRealtime;
        this.listArretProche = listArretProche;
    }

    @Override
    public int getContentItemsTotal() {
        // One item row per stop, so an empty stop list gives no rows, and a null list throws here.
        return listArret.first.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemArretViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder) {
        final HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
        headerViewHolder.tvTitle.setText(title);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemArretViewHolder itemHolder = (ItemArretViewHolder) holder;

        itemHolder.nomArret.setText(listArret.first.get(position).getNom());

        // A recycled row may still show another stop's end circle, hidden connector, bus or
        // distance, so each row starts from the plain middle stop.
        ViewGroup.LayoutParams taille = itemHolder.circleArret.getLayoutParams();
        taille.width = itemHolder.tailleCercle;
        taille.height = itemHolder.tailleCercle;
        itemHolder.circleArret.setLayoutParams(taille);
        itemHolder.ligneTop.setVisibility(View.VISIBLE);
        itemHolder.ligneBottom.setVisibility(View.VISIBLE);
        itemHolder.circleArret.setImageDrawable(itemHolder.mContext.getDrawable(R.drawable.rond_arret_navettes));
        itemHolder.navetteEnCours.setVisibility(View.GONE);
        itemHolder.arretProche.setVisibility(View.GONE);

        // Ordre 1 is the line's first stop: its circle grows to 120 and the connector above is
        // hidden. In a 5-stop list, ordre 1 gets this branch and ordre 5 the next one.
        if(listArret.first.get(position).getOrdre() == 1){
            Log.d("DEBUGNAVETTE", "nom = "+listArret.first.get(position).getNom()+", ordre = "+listArret.first.get(position).getOrdre());
            ViewGroup.LayoutParams params = itemHolder.circleArret.getLayoutParams();
            params.width = 120;
            params.height = 120;
            itemHolder.circleArret.setLayoutParams(params);
            itemHolder.ligneTop.setVisibility(View.INVISIBLE);


        }else if(listArret.first.get(position).getOrdre() == listArret.first.size()){

            // An ordre equal to the list size is the last stop, e.g. ordre 5 of 5: same enlarged
            // circle, connector below hidden. Ordre values must run from 1 to the size for both
            // ends to be drawn this way.
            ViewGroup.LayoutParams params = itemHolder.circleArret.getLayoutParams();
            params.width = 120;
            params.height = 120;
            itemHolder.circleArret.setLayoutParams(params);
            itemHolder.ligneBottom.setVisibility(View.INVISIBLE);

        }

        // A nearby stop matches only on both name and line id, so a stop shared by two lines shows
        // a distance only in the matching line's section. If several entries match, the text of
        // the last one stays.
        for(int i=0; i<listArretProche.size(); i++){
            if(listArret.first.get(position).getNom().equals(listArretProche.get(i).getNom()) && listArret.second.getId().equals(listArretProche.get(i).getLigneId())){

                itemHolder.arretProche.setVisibility(View.VISIBLE);
                itemHolder.arretProche.setText(itemHolder.mContext.getResources().getString(R.string.distanceArret, ""+listArretProche.get(i).getDistance()));

            }
        }

        // The shuttle is tied to this section by rebuilding the "name - direction" label on both
        // sides: the shuttle's ligne and direction second values against this line's nom and
        // direction second value.
        for(int i=0; i<listNavetteRealtime.size(); i++){
            if((listNavetteRealtime.get(i).getLigne().getSecond()+" - "+listNavetteRealtime.get(i).getDirection().getSecond()).equals(listArret.second.getNom()+" - "+listArret.second.getDirection().getSecond())){

                // While the shuttle is stopped ("arret en cours"), the bus icon replaces the
                // circle of the stop named by arretPrecedent; while "en route", the navetteEnCours
                // marker shows on that stop's row instead. Any other etat leaves the row unmarked.
                if(listNavetteRealtime.get(i).getEtat().equals("arret en cours")){
                    if(listArret.first.get(position).getNom().equals(listNavetteRealtime.get(i).getArretPrecedent().getSecond())){
                        itemHolder.circleArret.setImageDrawable(itemHolder.mContext.getDrawable(R.drawable.ic_picto_bus));
                    }
                }else if(listNavetteRealtime.get(i).getEtat().equals("en route")){
                    if(listArret.first.get(position).getNom().equals(listNavetteRealtime.get(i).getArretPrecedent().getSecond())){
                        itemHolder.navetteEnCours.setVisibility(View.VISIBLE);
                    }
                }

            }
        }

        // The listener captures this row's position, which is also the index in the stop list, and
        // passes it with the line to openInfoMarkerArret. The cast requires the row's context to
        // be MainNavetteActivity holding the tab layout.
        itemHolder.ivBtnLocalisation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TabLayout tabLayout = ((MainNavetteActivity) itemHolder.mContext).findViewById(R.id.tab_pager_navette);
                tabLayout.getTabAt(0).select();
                FragmentCarteNavette.getInstance().openInfoMarkerArret(listArret.second, position);

            }
        });

    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvTitle;

        HeaderViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
        }

    }

    /**
     * Keeps the row's views, found once, so each binding only changes their state.
     */
    private class ItemArretViewHolder extends RecyclerView.ViewHolder {

        Context mContext;

        private CircleImageView circleArret;
        private TextView nomArret;
        private ImageView ivBtnLocalisation;
        private View ligneBottom;
        private View ligneTop;
        private ImageView navetteEnCours;
        private TextView arretProche;
        /**
         * The circle's size in the row layout, given back to a middle stop.
         */
        private int tailleCercle;

        public ItemArretViewHolder(View itemView) {
            super(itemView);

            mContext = itemView.getContext();
            circleArret = (CircleImageView)itemView.findViewById(R.id.circleArret);
            nomArret = (TextView)itemView.findViewById(R.id.nomArret);
            ivBtnLocalisation = (ImageView)itemView.findViewById(R.id.ivBtnLocalisation);
            ligneBottom = itemView.findViewById(R.id.ligneBottom);
            ligneTop = itemView.findViewById(R.id.ligneTop);
            navetteEnCours = (ImageView)itemView.findViewById(R.id.navetteEnCours);
            arretProche = (TextView)itemView.findViewById(R.id.arretProche);
            // Read at creation, before any binding has resized the circle, so it keeps the
            // layout's own width for resetting rows that had an end-stop size.
            tailleCercle = circleArret.getLayoutParams().width;
        }
    }
}
