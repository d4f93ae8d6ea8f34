/*
 * Entry screen. After the saved language is applied, onCreate either continues at once if fine
 * location is granted, or asks for fine and coarse location. onRequestPermissionsResult then
 * continues the same way. suite picks the next screen from the saved UID: either the home class
 * named by Constant.CLASS_HOME with the stored profile extras, or MainActivity for sign-in. It
 * then closes the splash screen.
 */
package com.obrinia.valdisere.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.play.core.splitcompat.SplitCompat;
import com.obrinia.connexion.activity.MainActivity;
import com.obrinia.valdisere.R;
import com.obrinia.valdisere.domain.Constant;

import java.util.Locale;

/**
 * Ecran de demarrage : demande la localisation (suivi GPS, cartes, ski movie), puis ouvre l'accueil
 * pour un utilisateur deja connecte, ou l'ecran de connexion.
 */
public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Sent with the permission request, and compared when the result comes back.
     */
    private static final int PERMISSION_LOCALISATION = 100;

    @Override
    protected void attachBaseContext(Context base) {
        Configuration config = new Configuration();
        String languageCode = base.getSharedPreferences(Constant.PREF, Context.MODE_PRIVATE).getString(Constant.LANGUAGE, "");
        config.setLocale(Locale.forLanguageTag(languageCode));
        super.attachBaseContext(base.createConfigurationContext(config));
        SplitCompat.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            suite();
        } else {
            // Only the fine permission is tested above, so when just coarse location is granted,
            // this request runs again on each start.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_LOCALISATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is not read, so a refusal also goes on to home or sign-in.
        if (requestCode == PERMISSION_LOCALISATION) {
            suite();
        }
    }

    private void suite() {
        SharedPreferences prefs = getSharedPreferences(Constant.PREF, Context.MODE_PRIVATE);
        // An empty UID, the default when none is saved, is taken to mean that no user is signed
        // in.
        String uid = prefs.getString(Constant.YST_UID, "");
        Intent intent;
        if (!uid.isEmpty()) {
            // The home screen is named by a string, so this class needs no compile-time reference
            // to it.
            intent = new Intent().setClassName(this, Constant.CLASS_HOME);
            intent.putExtra("UID", uid);
            intent.putExtra("EMAIL", prefs.getString(Constant.YST_USER_MAIL, ""));
            intent.putExtra("PARTNER_ID", prefs.getString(Constant.PARTNER_ID, ""));
            intent.putExtra("FIRSTNAME", prefs.getString(Constant.FIRSTNAME, ""));
            intent.putExtra("LASTNAME", prefs.getString(Constant.LASTNAME, ""));
            intent.putExtra("FIREBASE_TOKEN", prefs.getString("FIREBASE_TOKEN", ""));
        } else {
            // Without a saved UID, the sign-in screen opens and receives only the stored
            // FIREBASE_TOKEN.
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("FIREBASE_TOKEN", prefs.getString("FIREBASE_TOKEN", ""));
        }
        // Finishing the splash screen takes it off the back stack, so pressing back on the next
        // screen does not return here.
        finish();
        startActivity(intent);
    }
}
