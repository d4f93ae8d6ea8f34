package com.example.navettes.fragment;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.navettes.R;
import com.example.navettes.object.Arret;
import com.example.navettes.object.ArretProche;
import com.example.navettes.object.LigneBus;
import com.example.navettes.object.ListeArretsSections;
import com.example.navettes.object.NavetteRealtime;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class FragmentArretsNavette extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set to the most recent fragment to run onCreate, so getInstance returns null until then, and
     * a newer fragment replaces an older one; cleared when that fragment is destroyed.
     */
    private static FragmentArretsNavette instance;

    public static FragmentArretsNavette getInstance() {
        return instance;
    }

    private SectionedRecyclerViewAdapter sectionAdapter = new SectionedRecyclerViewAdapter();

    private static final String ARG_LIGNES = "list_lignes";
    private static final String ARG_REALTIME = "list_realtime";
    private static final String ARG_PROCHE= "LIST_ARRET_PROCHE";

    private Spinner spinner;
    private RecyclerView recyclerView;
    private List<String> adapterArray = new ArrayList<String>();
    private SwipeRefreshLayout swipeRefreshLayout;

    private ArrayList<LigneBus> listLignes;
    private ArrayList<NavetteRealtime> listRealtime;
    private ArrayList<ArretProche> listArretProche;

    List<String> listOfType = new ArrayList<>();

    /**
     * The three lists travel in the arguments Bundle as Serializable values, so they are kept when
     * the system recreates the fragment; onCreate reads them back under the same keys.
     */
    public static FragmentArretsNavette newInstance(ArrayList<LigneBus> lignes, ArrayList<NavetteRealtime> realtime, ArrayList<ArretProche> arretsProches) {
        FragmentArretsNavette frag = new FragmentArretsNavette();
        Bundle args = new Bundle();
        args.putSerializable(ARG_LIGNES, lignes);
        args.putSerializable(ARG_REALTIME, realtime);
        args.putSerializable(ARG_PROCHE, arretsProches);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all three lists stay null, and getType and the sections read them, so
        // create this fragment through newInstance.
        if (getArguments() != null) {
            listLignes = (ArrayList<LigneBus>) getArguments().getSerializable(ARG_LIGNES);
            listRealtime = (ArrayList<NavetteRealtime>) getArguments().getSerializable(ARG_REALTIME);
            listArretProche = (ArrayList<ArretProche>) getArguments().getSerializable(ARG_PROCHE);
        }

        FragmentArretsNavette.instance = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A newer fragment may already hold the reference; only this one's own is cleared.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_arrets_navette, container, false);
        // getUI must run first because it assigns spinner, and getType must come before
        // buildArrayAdapter because the spinner entries are built from listOfType.
        getUI(view);
        getType();

        buildArrayAdapter();
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int pos, long id) {
                try {
                    ajouterArret(pos);
                    // ajouterArret replaces sectionAdapter with a new object, so the new one has
                    // to be attached again after every selection.
                    recyclerView.setAdapter(sectionAdapter);

                    FragmentCarteNavette.getInstance().changeFragCarteSpinnerPosition(pos);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        return view;
    }

    /**
     * function that add arret section to recycler view depending which bus line is selected to spinner
     * @param pos
     * @throws JSONException
     */
    private void ajouterArret(int pos) throws JSONException {

        sectionAdapter = new SectionedRecyclerViewAdapter();

        // One pair per label, in listOfType order: the first line bearing that label, as on the
        // map, so list.get(j) lines up with label j. The whole list is built even for a single
        // pick because index pos - 1 needs every entry before it.
        List<Pair<List<Arret>, LigneBus>> list = new ArrayList<>();
        for (int j = 0; j < listOfType.size(); j++) {

            for (int i = 0; i < listLignes.size(); i++) {
                if (listOfType.get(j).equals(listLignes.get(i).getNom()+" - "+listLignes.get(i).getDirection().getSecond())) {
                    list.add(new Pair<>(listLignes.get(i).getListArrets(), listLignes.get(i)));
                    break;
                }
            }
            if (pos == 0 && !listOfType.get(j).equals("null"))
                sectionAdapter.addSection(new ListeArretsSections(listOfType.get(j), list.get(j), listRealtime, listArretProche));
        }
        // Spinner index pos maps to label pos - 1 because index 0 is Tout. With labels [A - X, B -
        // Y], pos 2 gives title B - Y and pair list.get(1).
        if (pos != 0 && !adapterArray.get(pos).equals("null"))
            sectionAdapter.addSection(new ListeArretsSections(adapterArray.get(pos), list.get(pos - 1), listRealtime, listArretProche));

    }

    /**
     * function that build spinner
     */
    private void buildArrayAdapter() {

        // Cleared first so a repeated build does not append a second copy of the entries.
        adapterArray.clear();
        try {
            // Tout takes index 0 and shifts every label one place, the offset ajouterArret undoes
            // with pos - 1.
            adapterArray.add("Tout");
            for (int i = 0; i < listOfType.size(); i++) {
                if (listOfType.get(i).equals("null")) {
                    adapterArray.add("Autre");
                } else {
                    adapterArray.add(listOfType.get(i));
                }
            }

            ArrayAdapter<String> adp = new ArrayAdapter<String>(getContext(), R.layout.spinner, adapterArray);
            adp.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            spinner.setAdapter(adp);
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * builds the list of "line - direction" labels, each label once
     */
    private void getType() {

        // A later line's label is added only when no existing entry equals it.
        for (int i = 0; i < listLignes.size(); i++) {
            if(i == 0) {
                try {
                    listOfType.add(listLignes.get(i).getNom() + " - " + listLignes.get(i).getDirection().getSecond());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else{
                try {
                    if (!listOfType.contains(listLignes.get(i).getNom() + " - " + listLignes.get(i).getDirection().getSecond())) {
                        listOfType.add(listLignes.get(i).getNom() + " - " + listLignes.get(i).getDirection().getSecond());
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }

        // Each run of equal neighbours collapses to one entry; stepping i back rechecks the
        // element that shifted down. The labels are already unique, so nothing is removed here.
        for(int i=1; i<listOfType.size(); i++)
        {
            if(listOfType.get(i).equals(listOfType.get(i-1))) {

                listOfType.remove(i-1);
                i--;

            }
        }
    }

    private void getUI(View view){

        spinner = (Spinner) view.findViewById(R.id.spinner);
        spinner.getBackground().setColorFilter(getResources().getColor(R.color.policeColor), PorterDuff.Mode.SRC_ATOP);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * fonction qui change entre la position dans le spinner entre la carte et la liste de arrets
     * @param pos
     */
    public void changeFragListeSpinnerPosition(int pos){
        // pos is a spinner index, so 0 selects Tout. A changed selection reaches onItemSelected,
        // which rebuilds the sections and passes the position on to the map fragment.
        spinner.setSelection(pos);
    }



    @Override
    public void onRefresh() {
        // Refresh relaunches the hosting activity with its own intent, keeping its extras, and
        // finishes the current one; both overridePendingTransition(0, 0) calls and
        // FLAG_ACTIVITY_NO_ANIMATION suppress the transition animations.
        Intent intent = getActivity().getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        getActivity().overridePendingTransition(0,0);
        getActivity().finish();
        getActivity().overridePendingTransition(0,0);
        startActivity(intent);
        // Stops the pull indicator, which otherwise keeps spinning.
        swipeRefreshLayout.setRefreshing(false);
    }
}
