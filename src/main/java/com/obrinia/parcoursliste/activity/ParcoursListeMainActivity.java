/*
 * Route list screen. EcranSimpleActivity builds it from the shared simple layout and the routes
 * title alone.
 */
package com.obrinia.parcoursliste.activity;

import com.obrinia.valdisere.R;
import com.obrinia.valdisere.activity.EcranSimpleActivity;

/**
 * Liste des parcours.
 */
public class ParcoursListeMainActivity extends EcranSimpleActivity {

    public ParcoursListeMainActivity() {
        super(R.layout.activity_ecran_simple, R.string.titleParcours);
    }
}
