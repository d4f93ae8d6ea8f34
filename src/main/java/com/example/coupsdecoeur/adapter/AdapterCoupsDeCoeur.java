/*
 * Feeds a RecyclerView with one cell per CoupDeCoeur, each showing a photo and a name.
 * onCreateViewHolder inflates layout_item and the holder caches its two views; onBindViewHolder
 * fills them for a position, choosing the portrait or landscape picture at random and loading it
 * with Picasso. A callback given to setItemClick is attached to the image of each cell bound after
 * it was set.
 */
package com.example.coupsdecoeur.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.coupsdecoeur.R;
import com.example.coupsdecoeur.object.CoupDeCoeur;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Random;

public class AdapterCoupsDeCoeur extends RecyclerView.Adapter<AdapterCoupsDeCoeur.CoupsDeCoeurViewHolder> {
    private Context context;
    /**
     * Kept as the caller's own list object; getItemCount and each bind read it at call time.
     */
    private ArrayList<CoupDeCoeur> coupsDeCoeurList;
    /**
     * Stays null until setItemClick is called; while it is null, bound cells get no click
     * listener.
     */
    AdapterCoupsDeCoeur.CoupsDeCoeurViewHolder.OnClickOnItem itemListener;

    public AdapterCoupsDeCoeur(Context context, ArrayList<CoupDeCoeur> coupsDeCoeurList) {
        this.context = context;
        this.coupsDeCoeurList = coupsDeCoeurList;
    }

    // Class utilisée pour ranger les vues de chaque ligne de l'adapter (recycler view)
    public static class CoupsDeCoeurViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView txtView;

        public interface OnClickOnItem {
            void onItemClick(View view, int position);
        }

        public CoupsDeCoeurViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imgCoupDeCoeur);
            txtView = (TextView) itemView.findViewById(R.id.nomCoupDeCoeur);
        }

        public ImageView getImageView() {
            return imageView;
        }
    }

    @NonNull
    @Override
    public AdapterCoupsDeCoeur.CoupsDeCoeurViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item, parent, false);
        AdapterCoupsDeCoeur.CoupsDeCoeurViewHolder viewHolder = new AdapterCoupsDeCoeur.CoupsDeCoeurViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterCoupsDeCoeur.CoupsDeCoeurViewHolder holder, int position) {
        // Création d'un entier aléatoire entre 0 et 2
        int rand = new Random().nextInt(3);
        // Si l'entier est égal à 0, on utilise la photo portrait
        if (rand == 0) {
            // Only 0 of the three equally likely values picks the portrait, so about one bind in
            // three shows it and two in three the landscape; a new draw on every bind means a cell
            // scrolled back into view can switch photo.
            Picasso.get().load(coupsDeCoeurList.get(position).getPortrait()).into(holder.imageView);
        }
        // Si l'entier est 1 ou 2, on charge la photo paysage
        else {
            Picasso.get().load(coupsDeCoeurList.get(position).getPaysage()).into(holder.imageView);
        }
        holder.txtView.setText(coupsDeCoeurList.get(position).getNom());
        // Checked at bind time, so setItemClick has to be called before cells are bound; the
        // position is captured in the closure, so the callback reports the position the cell had
        // when it was bound.
        if (itemListener != null) {
            // Only the image reacts to clicks, not the name.
            holder.getImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemClick(v, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return coupsDeCoeurList.size();
    }

    public void setItemClick(AdapterCoupsDeCoeur.CoupsDeCoeurViewHolder.OnClickOnItem itemListener) {
        this.itemListener = itemListener;
    }
}
