/*
 * Fills a statistics page from a StatsDetail that the caller places in the fragment's arguments
 * under the key "Object". onCreateView inflates the layout and has getUI bind every widget to a
 * field. It then reads the object and writes each value into its widget, formatting speed and
 * distance as numbers with units. The two favourite-piste icons are chosen by
 * getDrawableWithString from a difficulty string. getUI has to run before any setText call,
 * because the fields stay null until it does.
 */
package com.obrinia.statsinfographie.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obrinia.statsinfographie.R;
import com.obrinia.statsinfographie.objects.StatsDetail;

import java.text.DecimalFormat;

public class FragmentStatsFirstPage extends Fragment {

    /**
     * Set only in onCreateView. The view fields below are bound by getUI.
     */
    private StatsDetail statsDetail;
    private TextView vitesseMax;
    private TextView pisteVitesseMax;
    private TextView heureVitesseMax;
    private TextView distanceParcourue;
    private TextView pisteDistanceParcourue;
    private ImageView niveauPisteDistanceParcourue;
    private TextView cumulDistanceParcourue;
    private TextView dureePiste;
    private TextView pisteDuree;
    private ImageView niveauPisteDuree;
    private TextView cumulDureePiste;
    private TextView pourcentDomaineJour;
    private TextView txtPourcentDomain;
    private TextView denivelePlus;
    private TextView deniveleMoins;

    public FragmentStatsFirstPage() {
        // Required empty public constructor
    }

    /**
     * Both parameters are ignored and no arguments are set, so the caller must still call
     * setArguments with a Bundle holding a StatsDetail under "Object" before the view is created.
     */
    public static FragmentStatsFirstPage newInstance(String param1, String param2) {
        return new FragmentStatsFirstPage();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_stats_first_page, container, false);

        getUI(rootView);
        // getArguments must be non-null here, and the value under "Object" must be a StatsDetail
        // for the cast to succeed.
        statsDetail = (StatsDetail) getArguments().getSerializable("Object");

        // The speed arrives as a string and is parsed, so a non-numeric value throws
        // NumberFormatException. The pattern "##" keeps no fraction digits and rounds half-even,
        // so "57.6" becomes "58 KM/H".
        double vitesse = Double.valueOf(statsDetail.getVitesseMax());
        DecimalFormat decimalFormat = new  DecimalFormat("##");
        String vitesseFinal = decimalFormat.format(vitesse);
        vitesseFinal = vitesseFinal + " KM/H";

        vitesseMax.setText(vitesseFinal);
        pisteVitesseMax.setText(statsDetail.getVitesseMaxPiste());
        heureVitesseMax.setText(statsDetail.getVitesseMaxTimestamp());

        // "#.##" keeps at most two decimals and drops trailing zeros, so "12.5" shows "12.5 KM"
        // and "3.0" shows "3 KM". The decimal separator follows the default locale.
        double distance = Double.valueOf(statsDetail.getDistanceTotale());
        DecimalFormat decimalFormatDistance = new  DecimalFormat("#.##");
        String distanceFinal = decimalFormatDistance.format(distance);
        distanceFinal = distanceFinal + " KM";

        distanceParcourue.setText(distanceFinal);

        getDrawableWithString(statsDetail.getDistancePisteFavDifficulty(), niveauPisteDistanceParcourue);
        pisteDistanceParcourue.setText(statsDetail.getDistancePisteFavName());
        // Unlike the total distance, this value is shown exactly as the getter returns it, with no
        // rounding.
        cumulDistanceParcourue.setText(statsDetail.getDistancePisteFavKm() + " Km");

        dureePiste.setText(statsDetail.getDureeTotale());
        getDrawableWithString(statsDetail.getDureePisteFavDifficulty(), niveauPisteDuree);
        pisteDuree.setText(statsDetail.getDureePisteFavName());
        cumulDureePiste.setText(statsDetail.getDureePisteFavTps());
        pourcentDomaineJour.setText(statsDetail.getDomainePourcent() + "%");
        // The percentage is placed between two string resources to form one sentence.
        txtPourcentDomain.setText(getString(R.string.txtPourcentDomaineUn) + " "
                + statsDetail.getDomainePourcent() + "% " + getString(R.string.txtPourcentDomaineDeux));
        denivelePlus.setText(statsDetail.getDenivelePos() + "m");
        deniveleMoins.setText(statsDetail.getDeniveleNeg() + "m");

        return rootView;
    }

    /**
     * Each lookup searches the same inflated root. An id absent from the layout leaves its field
     * null, and the matching setText in onCreateView then throws.
     */
    private void getUI(View rootView) {

        vitesseMax = rootView.findViewById(R.id.vitesseMax);
        pisteVitesseMax = rootView.findViewById(R.id.pisteVitesseMax);
        heureVitesseMax = rootView.findViewById(R.id.heureVitesseMax);
        distanceParcourue = rootView.findViewById(R.id.distanceParcourue);
        pisteDistanceParcourue = rootView.findViewById(R.id.pisteDistanceParcourue);
        niveauPisteDistanceParcourue = rootView.findViewById(R.id.niveauPisteDistance);
        cumulDistanceParcourue = rootView.findViewById(R.id.cumulDistance);
        dureePiste = rootView.findViewById(R.id.dureeTotale);
        pisteDuree = rootView.findViewById(R.id.pisteDureeTotale);
        niveauPisteDuree = rootView.findViewById(R.id.niveauPisteDuree);
        cumulDureePiste = rootView.findViewById(R.id.cumulDuree);
        pourcentDomaineJour = rootView.findViewById(R.id.pourcentDomaineJour);
        txtPourcentDomain = rootView.findViewById(R.id.txtPourcentDomain);
        denivelePlus = rootView.findViewById(R.id.denivelePlus);
        deniveleMoins = rootView.findViewById(R.id.deniveleMoins);

    }

    /**
     * Maps a difficulty name to a piste icon: "novice" gives the green drawable, "easy" blue,
     * "intermediate" red and "advanced" black. Any other name leaves the ImageView as the layout
     * set it. difficulty must not be null, because switching on a null String throws
     * NullPointerException.
     */
    private void getDrawableWithString(String difficulty, ImageView item){

        Log.d("JEPASSE", difficulty);
        switch (difficulty){
            case "easy":
               item.setImageDrawable(getResources().getDrawable(R.drawable.ic_piste_bleue));
                break;

            case "intermediate":
                item.setImageDrawable(getResources().getDrawable(R.drawable.ic_piste_rouge));
                break;

            case "novice":
                item.setImageDrawable(getResources().getDrawable(R.drawable.ic_piste_verte));
                break;

            case "advanced":
                item.setImageDrawable(getResources().getDrawable(R.drawable.ic_piste_noire));
                break;

            default:

        }
    }
}
