package com.example.coupsdecoeur.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.coupsdecoeur.R;
import com.example.coupsdecoeur.activity.DetailCoupDeCoeurActivity;
import com.example.coupsdecoeur.adapter.AdapterCoupsDeCoeur;
import com.example.coupsdecoeur.object.CoupDeCoeur;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows the list as a two-column staggered grid, in a random order, and opens the detail screen on
 * click.
 */
public class FragmentListeCoupsDeCoeur extends Fragment {
    private static final String LISTE_CC = "LISTE_CC";

    private ArrayList<CoupDeCoeur> listCoupsDeCoeur;
    private AdapterCoupsDeCoeur adapterCoupsDeCoeur;
    RecyclerView recyclerView;

    public static FragmentListeCoupsDeCoeur newInstance(ArrayList<CoupDeCoeur> listCoupsDeCoeur) {
        FragmentListeCoupsDeCoeur fragment = new FragmentListeCoupsDeCoeur();
        Bundle args = new Bundle();
        args.putSerializable(LISTE_CC, listCoupsDeCoeur);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance always sets the arguments. Without them the list stays null and the shuffle
        // below would throw.
        if (getArguments() != null) {
            listCoupsDeCoeur = (ArrayList<CoupDeCoeur>) getArguments().getSerializable(LISTE_CC);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_liste_coups_de_coeur, container, false);

        // Charge les items ihm
        getUI(root);

        // Création de la grille
        setStaggeredGrid();

        return root;
    }

    private void getUI(View root) {
        recyclerView = (RecyclerView)root.findViewById(R.id.recyclerViewCoupsDeCoeur);
    }

    // Attache la liste des coups de coeur au recycler view
    private void setStaggeredGrid() {
        // Création grille
        RecyclerView.LayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        // Mélange la liste
        Collections.shuffle(listCoupsDeCoeur);
        // Attache le coup de coeur et l'adapter
        adapterCoupsDeCoeur = new AdapterCoupsDeCoeur(getContext(), listCoupsDeCoeur);
        adapterCoupsDeCoeur.setItemClick(new AdapterCoupsDeCoeur.CoupsDeCoeurViewHolder.OnClickOnItem() {
            // Détecte le clic sur un item du recycler view
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getContext(), DetailCoupDeCoeurActivity.class);
                // The extra key must match what DetailCoupDeCoeurActivity reads.
                intent.putExtra("COUP_DE_COEUR", listCoupsDeCoeur.get(position));
                startActivity(intent);
            }
        });
        // Attache l'adapter sur le recycler view
        recyclerView.setAdapter(adapterCoupsDeCoeur);
    }
}
