package com.obrinia.notation.activity;

import com.obrinia.valdisere.R;
import com.obrinia.valdisere.activity.EcranSimpleActivity;

/**
 * Notation de l'application, ouverte au troisieme demarrage de l'accueil.
 */
public class NotationMainActivity extends EcranSimpleActivity {

    public NotationMainActivity() {
        super(R.layout.activity_ecran_simple, R.string.titleNotation);
    }
}
