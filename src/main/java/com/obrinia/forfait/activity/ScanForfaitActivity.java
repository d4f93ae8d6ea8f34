package com.obrinia.forfait.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.obrinia.forfait.R;
import com.obrinia.valdisere.activity.EcranSimpleActivity;

/**
 * Lit le code-barres du forfait avec la camera (zxing-android-embedded) et rend le numero lu,
 * RESULT_OK avec l'extra NUMERO_FORFAIT. La permission CAMERA est demandee par l'ecran appelant.
 */
public class ScanForfaitActivity extends EcranSimpleActivity implements BarcodeCallback {

    public ScanForfaitActivity() {
        super(R.layout.activity_scan_forfait, R.string.titleScanForfait);
    }

    private DecoratedBarcodeView scanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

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

}
