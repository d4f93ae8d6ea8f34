/*
 * Displays the e-mail address passed as the MAIL_USER extra. Layout and title come from the
 * EcranSimpleActivity constructor arguments.
 */
package com.obrinia.connexion.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.obrinia.connexion.R;
import com.obrinia.valdisere.activity.EcranSimpleActivity;

/**
 * Mot de passe oublie : affiche l'adresse e-mail recue (MAIL_USER).
 */
public class ChangePasswordActivity extends EcranSimpleActivity {

    public ChangePasswordActivity() {
        super(R.layout.activity_change_password, R.string.titleChangePassword);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView tvMailUser = findViewById(R.id.tvMailUser);
        // If the extra is missing, setText receives null and the view stays empty.
        tvMailUser.setText(getIntent().getStringExtra("MAIL_USER"));
    }
}
