package com.obrinia.forfait.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.play.core.splitcompat.SplitCompat;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.obrinia.forfait.R;
import com.obrinia.valdisere.domain.Constant;

import java.util.Locale;

/**
 * Lit le code-barres du forfait avec la camera (zxing-android-embedded) et rend le numero lu,
 * RESULT_OK avec l'extra NUMERO_FORFAIT. La permission CAMERA est demandee par l'ecran appelant.
 */
public class ScanForfaitActivity extends AppCompatActivity implements BarcodeCallback {

    private DecoratedBarcodeView scanner;

    @Override
    protected void attachBaseContext(Context base) {
        Configuration configuration = new Configuration();
        SharedPreferences prefs = base.getSharedPreferences(Constant.PREF, Context.MODE_PRIVATE);
        configuration.setLocale(Locale.forLanguageTag(prefs.getString(Constant.LANGUAGE, "")));
        super.attachBaseContext(base.createConfigurationContext(configuration));
        SplitCompat.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_forfait);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView titleToolbar = findViewById(R.id.titleToolbar);
        titleToolbar.setText(getResources().getString(R.string.titleScanForfait));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        scanner = findViewById(R.id.scannerForfait);
        scanner.decodeSingle(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        scanner.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scanner.pause();
    }

    // Appele par la bibliotheque quand un code-barres est decode
    @Override
    public void barcodeResult(BarcodeResult result) {
        Log.d("ScanForfaitActivity", "forfait lu : " + result.getText());
        setResult(RESULT_OK, new Intent().putExtra("NUMERO_FORFAIT", result.getText()));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
