package com.obrinia.itineraire.activity;

import com.obrinia.valdisere.R;
import com.obrinia.valdisere.activity.EcranSimpleActivity;

/**
 * Itineraire : ouvert depuis l'accueil, ou depuis la carte des coups de coeur avec la position du
 * point (LAT_DECOUV_ITI, LONG_DECOUV_ITI).
 */
public class ItineraireActivity extends EcranSimpleActivity {

    public ItineraireActivity() {
        super(R.layout.activity_ecran_simple, R.string.titleItineraire);
    }
}
