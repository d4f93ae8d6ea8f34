/*
 * Weather screen, built by EcranSimpleActivity from the shared simple layout and the weather
 * title.
 */
package com.obrinia.meteofrance.activity;

import com.obrinia.valdisere.R;
import com.obrinia.valdisere.activity.EcranSimpleActivity;

/**
 * Meteo de la station.
 */
public class MainMeteoFrActivity extends EcranSimpleActivity {

    public MainMeteoFrActivity() {
        super(R.layout.activity_ecran_simple, R.string.titleMeteo);
    }
}
