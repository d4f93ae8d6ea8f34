package com.obrinia.itineraire.activity;

import android.location.Location;
import android.os.Bundle;
import android.widget.TextView;

import com.obrinia.valdisere.R;
import com.obrinia.valdisere.activity.EcranSimpleActivity;
import com.obrinia.valdisere.domain.Constant;

/**
 * Itineraire : ouvert depuis l'accueil, ou depuis la carte des coups de coeur avec la position du
 * point (LAT_DECOUV_ITI, LONG_DECOUV_ITI). Avec un point et la derniere position connue de
 * l'utilisateur, l'ecran montre la destination et sa distance a vol d'oiseau.
 */
public class ItineraireActivity extends EcranSimpleActivity {

    public ItineraireActivity() {
        super(R.layout.activity_itineraire, R.string.titleItineraire);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("LAT_DECOUV_ITI") && Constant.LOCATION_USER != null) {
            Location destination = new Location("");
            destination.setLatitude(getIntent().getDoubleExtra("LAT_DECOUV_ITI", 0));
            destination.setLongitude(getIntent().getDoubleExtra("LONG_DECOUV_ITI", 0));
            ((TextView) findViewById(R.id.destinationIti)).setText(getString(R.string.destinationItineraire,
                    "" + destination.getLatitude(), "" + destination.getLongitude()));
            ((TextView) findViewById(R.id.distanceIti)).setText(getString(R.string.distanceItineraire,
                    "" + Math.round(Constant.LOCATION_USER.distanceTo(destination))));
        }
    }
}
