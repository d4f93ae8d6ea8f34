/*
 * Shows one favourite spot passed in the intent as a serialized CoupDeCoeur. Its name and
 * description go into the two text views, and Picasso loads the image from getPaysage() into the
 * ImageView asynchronously.
 */
package com.example.coupsdecoeur.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.coupsdecoeur.R;
import com.example.coupsdecoeur.object.CoupDeCoeur;
import com.obrinia.valdisere.activity.EcranSimpleActivity;
import com.squareup.picasso.Picasso;

/**
 * Detail d'un coup de coeur (extra COUP_DE_COEUR) : son nom, sa description et sa photo.
 */
public class DetailCoupDeCoeurActivity extends EcranSimpleActivity {

    public DetailCoupDeCoeurActivity() {
        super(R.layout.activity_detail_coup_de_coeur, R.string.titleCoupsDeCoeur);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The caller must put a CoupDeCoeur under "COUP_DE_COEUR". The cast and the getters below
        // depend on it.
        CoupDeCoeur coupDeCoeur = (CoupDeCoeur) getIntent().getSerializableExtra("COUP_DE_COEUR");
        ((TextView) findViewById(R.id.nomDetailCC)).setText(coupDeCoeur.getNom());
        ((TextView) findViewById(R.id.descriptionDetailCC)).setText(coupDeCoeur.getDescription());
        Picasso.get().load(coupDeCoeur.getPaysage()).into((ImageView) findViewById(R.id.imgDetailCC));
    }
}
