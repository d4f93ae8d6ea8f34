/*
 * Turns taps on RecyclerView rows into one callback carrying the row's adapter position. Every
 * child view gets the same shared click listener when attached to the window. That listener maps
 * the tapped view back to its ViewHolder. addTo keeps one instance per RecyclerView in a view tag,
 * so repeated calls reuse it and the listener can be swapped later.
 */
package com.obrinia.core.objects;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Clic sur les lignes d'une RecyclerView : rend la position dans l'adaptateur de la ligne touchee.
 */
public class ItemClickSupport {

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
            int position = holder.getAdapterPosition();
            // Clicks are dropped while there is no listener, or when the position is NO_POSITION,
            // as during an adapter update or after the item was removed.
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClicked(recyclerView, position, v);
            }
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // Setting the listener on attach covers both new and recycled rows. It replaces
                // any click listener already set on the row's root view.
                view.setOnClickListener(onClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    /** Une seule instance par RecyclerView, gardee dans son tag sous la cle donnee. */
    public static ItemClickSupport addTo(RecyclerView view, int tagKey) {
        // tagKey must be a resource id, since setTag with a non-resource key throws
        // IllegalArgumentException.
        ItemClickSupport support = (ItemClickSupport) view.getTag(tagKey);
        if (support == null) {
            support = new ItemClickSupport(view);
            view.setTag(tagKey, support);
        }
        return support;
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }
}
