/*
 * Profile screen on top of EcranSimpleActivity. After the base onCreate sets the layout and
 * toolbar, it shows the first and last name from the intent. It also wires a button that opens
 * FillForfaitActivity with this screen's extras.
 */
package com.obrinia.profil.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obrinia.forfait.activity.FillForfaitActivity;
import com.obrinia.valdisere.R;
import com.obrinia.valdisere.activity.EcranSimpleActivity;

/**
 * Profil : le nom de l'utilisateur, et l'etape du forfait (FillForfaitActivity, DECLENCHEUR
 * "profil").
 */
public class ProfilActivity extends EcranSimpleActivity {

    public ProfilActivity() {
        super(R.layout.activity_profil, R.string.action_profil);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView tvNomProfil = findViewById(R.id.tvNomProfil);
        // A missing extra is concatenated as the text "null": with FIRSTNAME set and LASTNAME
        // absent, the view shows the first name followed by " null".
        tvNomProfil.setText(getIntent().getStringExtra("FIRSTNAME") + " " + getIntent().getStringExtra("LASTNAME"));

        findViewById(R.id.btnForfaitProfil).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProfilActivity.this, FillForfaitActivity.class);
                // Copies every extra this screen received. The two puts that follow then add or
                // replace NUMFORFAIT, set to empty, and DECLENCHEUR, set to "profil".
                i.putExtras(getIntent());
                i.putExtra("NUMFORFAIT", "");
                i.putExtra("DECLENCHEUR", "profil");
                startActivity(i);
            }
        });
    }
}
