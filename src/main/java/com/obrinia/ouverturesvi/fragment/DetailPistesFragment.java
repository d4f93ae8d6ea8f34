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
import com.obrinia.ouverturesvi.object.Piste;
import com.obrinia.ouverturesvi.object.PisteSection;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Shows the Pistes passed in the arguments as a sectioned list, filtered by the sector chosen in
 * the spinner.
 */
public class DetailPistesFragment extends Fragment {

    private static final String LIST_PISTES = "LIST_PISTES";
    private static final String DATE = "DATE_PISTE";
    ArrayList<Piste> listPistes = new ArrayList<>();
    private TextView chargement;
    private RecyclerView recyclerView;
    private RelativeLayout relativeLayout1;
    private Spinner spinner;
    private String datePiste;
    private TextView date;
    // To keep retrieved sectors (used in the Adapter)
    List<String> listOfType = new ArrayList<>();
    private Context context;
    private SectionedRecyclerViewAdapter sectionAdapter = new SectionedRecyclerViewAdapter();
    // To keep list for the spinner's adapter, allSectors by default (used in the Adapter)
    private List<String> adapterArray = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The list goes into the arguments as a Serializable, so every Piste in it must be
     * serializable for the Bundle to be saved.
     */
    public static DetailPistesFragment newInstance(ArrayList<Piste> listPistes, String date) {
        DetailPistesFragment fragment = new DetailPistesFragment();
        Bundle args = new Bundle();
        args.putSerializable(LIST_PISTES, listPistes);
        args.putString(DATE, date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept for buildArrayAdapter, which builds the spinner adapter from it.
        context = getContext();
        // Without arguments, listPistes stays the empty list it was declared with and datePiste
        // stays null.
        if (getArguments() != null) {
            listPistes = (ArrayList<Piste>) getArguments().getSerializable(LIST_PISTES);
            datePiste = getArguments().getString(DATE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_detail_pistes, container, false);

        getUI(view);

        date.setText(datePiste);

        // Order matters: buildArrayAdapter reads listOfType, which getType fills.
        getType();

        buildArrayAdapter();

        // The spinner also reports its first selection, position 0, once it is laid out, so this
        // listener is what fills the list at start.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                try {
                    ajouterPiste(position);
                    // Must come after ajouterPiste, which has just replaced sectionAdapter with a
                    // new instance.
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

    public void getUI(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        relativeLayout1 = view.findViewById(R.id.relativeLayout1);
        chargement = view.findViewById(R.id.chargement);
        // The data come from the arguments, so the loading text is hidden from the start.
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
                // The pistes fragment passes 2 for REFRESH; the remontées fragment passes 1.
                intent.putExtra("REFRESH", 2);
                startActivity(intent);
            }
        });

    }

    /**
     * Display the list of Pistes by section depending on the value that the user select into the
     * spinner
     *
     * @param spinnerValue Value selected into spinner
     */
    private void ajouterPiste(int spinnerValue) throws JSONException {

        // A new adapter is made on each selection; it only reaches the screen when the listener
        // passes it to setAdapter.
        sectionAdapter = new SectionedRecyclerViewAdapter();

        List<List<Piste>> listPistesOfType = new ArrayList<>();

        for (int i = 0; i < listOfType.size(); i++) {

            List<Piste> pistePOfType = new ArrayList<>();

            for (int p = 0; p < listPistes.size(); p++) {

                if (listOfType.get(i).equals(listPistes.get(p).getSecteur())) {

                    pistePOfType.add(listPistes.get(p));
                }

            }
            // Every sector's list is built even when one sector is selected, because the
            // single-sector branch below reads it by index spinnerValue - 1.
            listPistesOfType.add(pistePOfType);

            // If spinnerValue equals 0 then the user wants to get all Pistes
            if (spinnerValue == 0) {
                if (listOfType.get(i).equals("null")) {
                    sectionAdapter.addSection(new PisteSection("Autre", listPistesOfType.get(i)));
                } else {
                    sectionAdapter.addSection(new PisteSection(listOfType.get(i), listPistesOfType.get(i)));
                }
            }

        }

        // If spinnerValue is different than 0 then the user wants only one sector
        if (spinnerValue != 0) {
            // Spinner position n matches adapterArray[n] and listOfType[n - 1], since position 0
            // is the all-sectors entry.
            if (adapterArray.get(spinnerValue).equals("null")) {
                sectionAdapter.addSection(new PisteSection("Autre", listPistesOfType.get(spinnerValue - 1)));
            } else {
                sectionAdapter.addSection(new PisteSection(adapterArray.get(spinnerValue), listPistesOfType.get(spinnerValue - 1)));
            }
        }
    }

    /**
     * Fills listOfType with one entry per sector, in the order the Pistes first show it. For
     * sectors A, A, B, B, A the loop yields A, B.
     */
    private void getType() {

        // Cleared so that a new view of this fragment does not list the sectors a second time.
        listOfType.clear();
        int i = 0;
        while (i < listPistes.size()) {
            if (i == 0) {
                try {

                    listOfType.add(listPistes.get(i).getSecteur());

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {

                // The sector is appended only when no entry already in listOfType equals it.
                try {
                    if (!listOfType.contains(listPistes.get(i).getSecteur())) {
                        listOfType.add(listPistes.get(i).getSecteur());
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
                // Step back so that the entry which moved into position s is compared again.
                s--;
            }
        }
    }

    /**
     * Build the array for the spinner's adapter, allSectors by default
     */
    private void buildArrayAdapter() {

        adapterArray.clear();

        try {
            // Position 0 is always the all-sectors entry; a "null" sector is shown as "Autre".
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

        // isResumed keeps hints that arrive before the fragment is resumed from reaching the map
        // fragment.
        if (isVisibleToUser && isResumed()) {
            CarteOuverturesFragment.getInstance().hideFab();
        }
    }

}
