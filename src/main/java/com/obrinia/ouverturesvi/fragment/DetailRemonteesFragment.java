package com.obrinia.ouverturesvi.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obrinia.ouverturesvi.R;
import com.obrinia.ouverturesvi.activity.MainOuverturesAllActivity;
import com.obrinia.ouverturesvi.object.Remontee;
import com.obrinia.ouverturesvi.object.RemonteeSection;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Shows the Remontees passed in the arguments as a sectioned list, filtered by the sector chosen
 * in the spinner.
 */
public class DetailRemonteesFragment extends Fragment {

    private static final String LIST_RMS = "LIST_RMS";
    private static final String DATE = "DATE_RM";
    /**
     * Set only from the arguments; without them it stays null and getType fails on size(), so
     * create this fragment through newInstance.
     */
    private ArrayList<Remontee> listRemontees;
    private TextView chargement;
    private RecyclerView recyclerView;
    private RelativeLayout relativeLayout1;
    private Spinner spinner;
    private String dateRM;
    private TextView date;
    // To keep retrieved sectors (used in the Adapter)
    List<String> listOfType = new ArrayList<>();
    private Context context;
    private SectionedRecyclerViewAdapter sectionAdapter = new SectionedRecyclerViewAdapter();
    // To keep list for the spinner's adapter, allSectors by default (used in the Adapter)
    private List<String> adapterArray = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Each Remontee in the list must be serializable for the arguments Bundle to be saved.
     */
    public static DetailRemonteesFragment newInstance(ArrayList<Remontee> listRemontee, String date) {
        DetailRemonteesFragment fragment = new DetailRemonteesFragment();
        Bundle args = new Bundle();
        args.putSerializable(LIST_RMS, listRemontee);
        args.putString(DATE, date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Captured here for the spinner adapter built in buildArrayAdapter.
        context = getContext();

        if (getArguments() != null) {
            listRemontees = (ArrayList<Remontee>) getArguments().getSerializable(LIST_RMS);
            dateRM = getArguments().getString(DATE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_detail_remontees, container, false);

        getUI(view);

        date.setText(dateRM);

        // getType must run first, because buildArrayAdapter and ajouterRemontee index into
        // listOfType.
        getType();

        buildArrayAdapter();

        // The first selection, position 0, is also reported, so this listener is what fills the
        // list when the view is created.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                try {
                    ajouterRemontee(position);
                    // Set after ajouterRemontee, because it swaps sectionAdapter for a new object.
                    recyclerView.setAdapter(sectionAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        return view;
    }

    private void getUI(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        relativeLayout1 = view.findViewById(R.id.relativeLayout1);
        chargement = view.findViewById(R.id.chargement);
        // The data arrive through the arguments, so the loading text is never shown.
        chargement.setVisibility(View.GONE);
        date = view.findViewById(R.id.date);

        spinner = view.findViewById(R.id.spinner);
        // Tint the spinner background with the text color
        spinner.getBackground().setColorFilter(getResources().getColor(R.color.policeColor), PorterDuff.Mode.SRC_ATOP);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // We close the activity and MainOuverturesAllActivity is re open with REFRESH extra
                getActivity().finish();
                Intent intent = new Intent(getActivity(), MainOuverturesAllActivity.class);
                // REFRESH is 1 here, where the pistes fragment passes 2.
                intent.putExtra("REFRESH", 1);
                startActivity(intent);
            }
        });
    }


    /**
     * Display the list of Remontees by section depending on the value that the user select into the
     * spinner
     *
     * @param spinnerValue Value selected into spinner
     */
    private void ajouterRemontee(int spinnerValue) throws JSONException {

        // Each selection builds a new adapter, which the listener then installs on the
        // RecyclerView.
        sectionAdapter = new SectionedRecyclerViewAdapter();

        List<List<Remontee>> listRMsOfType = new ArrayList<>();

        // All sector lists are built in every case, so that index spinnerValue - 1 below is valid
        // when a single sector is selected.
        for (int i = 0; i < listOfType.size(); i++) {

            List<Remontee> rmOfType = new ArrayList<>();

            for (int p = 0; p < listRemontees.size(); p++) {

                if (listOfType.get(i).equals(listRemontees.get(p).getSecteur())) {

                    rmOfType.add(listRemontees.get(p));
                }

            }
            listRMsOfType.add(rmOfType);

            // If spinnerValue equals 0 then the user wants to get all Remontees
            if (spinnerValue == 0) {
                if (listOfType.get(i).equals("null")) {
                    sectionAdapter.addSection(new RemonteeSection("Autre", listRMsOfType.get(i)));
                } else {
                    sectionAdapter.addSection(new RemonteeSection(listOfType.get(i), listRMsOfType.get(i)));
                }
            }

        }

        // If spinnerValue is different than 0 then the user wants only one sector
        if (spinnerValue != 0) {
            // Spinner position n maps to adapterArray[n] and to listOfType[n - 1], position 0
            // being the all-sectors entry.
            if (adapterArray.get(spinnerValue).equals("null")) {
                sectionAdapter.addSection(new RemonteeSection("Autre", listRMsOfType.get(spinnerValue - 1)));
            } else {
                sectionAdapter.addSection(new RemonteeSection(adapterArray.get(spinnerValue), listRMsOfType.get(spinnerValue - 1)));
            }
        }
    }

    /**
     * Builds listOfType with one entry per sector, in the order the Remontees first show it. For
     * sectors X, Y, Y, X, X the loop yields X, Y.
     */
    private void getType() {

        // Cleared so that a new view of this fragment does not list the sectors a second time.
        listOfType.clear();
        int i = 0;
        while (i < listRemontees.size()) {
            if (i == 0) {
                try {
                    listOfType.add(listRemontees.get(i).getSecteur());

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {

                // The sector is appended only when no entry already in listOfType equals it.
                try {
                    if (!listOfType.contains(listRemontees.get(i).getSecteur())) {
                        listOfType.add(listRemontees.get(i).getSecteur());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            i++;
        }

        // Remove consecutive duplicates
        for (int s = 1; s < listOfType.size(); s++) {
            if (listOfType.get(s).equals(listOfType.get(s - 1))) {
                listOfType.remove(s - 1);
                // Moving s back makes the loop compare the entry that has just shifted into
                // position s.
                s--;
            }
        }
    }

    /**
     * Build the array for the spinner's adapter, allSectors by default
     */
    private void buildArrayAdapter() {

        // Cleared so the spinner items are rebuilt from listOfType alone.
        adapterArray.clear();

        try {
            // The all-sectors entry always takes position 0; sectors named "null" appear as
            // "Autre".
            adapterArray.add(getString(R.string.allSectors));

            for (int i = 0; i < listOfType.size(); i++) {

                if (listOfType.get(i).equals("null")) {
                    adapterArray.add("Autre");
                } else {
                    adapterArray.add(listOfType.get(i));
                }
            }

            // Make an adapter for the spinner with the array previously builded
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spinner, adapterArray);
            // Specify the layout to use when the list of choices appears
            adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            // Apply the adapter to the spinner
            spinner.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isVisibleToUser is true if the user can see this fragment
     * <p>
     * We hide the fab if the user is on this fragment
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The hint can come before the fragment is resumed; the FAB is hidden only once both
        // conditions hold.
        if (isVisibleToUser && isResumed()) {
            CarteOuverturesFragment.getInstance().hideFab();
        }
    }
}
