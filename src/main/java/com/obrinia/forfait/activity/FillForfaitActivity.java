/*
 * Lets a signed-in user type or scan a ski pass number and save it to the server against their uid
 * and partner id. onCreate binds the views, sets up the toolbar and copies identity extras into
 * fields, then reads the optional NUMFORFAIT and DECLENCHEUR extras. These prefill the number and
 * decide whether the skip link or the toolbar is hidden. Scanning passes through a camera
 * permission check and then ScanForfaitActivity, whose NUMERO_FORFAIT result fills the field.
 * Saving sends a message through ObriniaClient, and OnSocketCompleted closes the screen when the
 * reply's Status is true.
 */
package com.obrinia.forfait.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.play.core.splitcompat.SplitCompat;
import com.obrinia.core.ObriniaHelpers;
import com.obrinia.core.callback.OnSocketCompleted;
import com.obrinia.valdisere.domain.Constant;
import com.obrinia.core.requests.ObriniaClient;
import com.obrinia.forfait.R;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FillForfaitActivity extends AppCompatActivity implements OnSocketCompleted {

    private EditText numForfait;
    private Button btnScan, saveSkiPass;
    /**
     * Ties the scanner's result to onActivityResult; the permission request uses its own code,
     * 101.
     */
    static final int SCAN_FORFAIT_REQUEST = 1;  // The request code
    /**
     * Filled by getInfosIntent and null when an extra is absent; numero holds the last number
     * sent.
     */
    private String uid, firstName, lastName, email, firebaseToken, partnerId, numero;
    private TextView ignorerStep;
    private SharedPreferences mSharedPref;
    private Toolbar toolbar;


    @Override
    protected void attachBaseContext(Context base) {
        // Same locale setup as the login screen: the stored language has to be applied before
        // resources load.
        Configuration configuration = new Configuration();

        SharedPreferences prefs = base.getSharedPreferences(Constant.PREF, Context.MODE_PRIVATE);
        String app_lang = prefs.getString(Constant.LANGUAGE, "");
        configuration.setLocale(Locale.forLanguageTag(app_lang));
        Context context = base.createConfigurationContext(configuration);
        super.attachBaseContext(context);
        SplitCompat.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fill_forfait);

        // getUI must run before the extras check below, which uses ignorerStep and toolbar;
        // getInfosIntent must run before any save, which reads uid and partnerId.
        getUI();
        placeToolbar();
        getInfosIntent();

        getPrefs();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("NUMFORFAIT")) {
                String numF = getIntent().getStringExtra("NUMFORFAIT");
                // The login flow sends an empty string, which leaves the field as the layout
                // defines it.
                if (!numF.equals("")) {
                    numForfait.setText(numF);
                }
            }
            if (extras.containsKey("DECLENCHEUR")) {
                String declencheur = getIntent().getStringExtra("DECLENCHEUR");
                // Coming from the profile hides the skip link. Any other trigger hides the
                // toolbar, so the skip link and the back key are the ways out without saving.
                if (declencheur.equals("profil")) {
                    ignorerStep.setVisibility(View.GONE);
                } else {
                    toolbar.setVisibility(View.GONE);
                }
            }
        }

        btnScan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Here, this is the current activity
                if (ContextCompat.checkSelfPermission(FillForfaitActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // Both branches make the same request; the answer arrives in
                    // onRequestPermissionsResult under code 101.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(FillForfaitActivity.this, Manifest.permission.CAMERA)) {
                        ActivityCompat.requestPermissions(FillForfaitActivity.this, new String[]{Manifest.permission.CAMERA}, 101);
                    } else {
                        ActivityCompat.requestPermissions(FillForfaitActivity.this, new String[]{Manifest.permission.CAMERA}, 101);
                    }
                } else {
                    // Permission already held: the scanner opens directly.
                    Intent i = new Intent(FillForfaitActivity.this, ScanForfaitActivity.class);
                    startActivityForResult(i, SCAN_FORFAIT_REQUEST);
                }
            }
        });

        saveSkiPass.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty field sends nothing, but text made only of spaces is still sent.
                if (!numForfait.getText().toString().equals("")) {
                    setSkiPassWS();
                }
            }
        });

        ignorerStep.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Skipping closes the screen without saving.
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 101 matches the code used by the scan button.
        if (requestCode == 101) {
            // An interrupted request delivers no results
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent i = new Intent(FillForfaitActivity.this, ScanForfaitActivity.class);
                startActivityForResult(i, SCAN_FORFAIT_REQUEST);
            } else {
                // A refusal only shows a toast; the next tap on scan asks again.
                Toast.makeText(FillForfaitActivity.this, getResources().getString(R.string.permissionCamera), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void setSkiPassWS() {
        // The text is sent exactly as typed, with no trimming: "  123 " goes out with its spaces.
        numero = String.valueOf(numForfait.getText());
        String gsmMessage = null;
        try {
            gsmMessage = ObriniaHelpers.generateMessageSetSkiPass(Constant.APP_ID, partnerId, numero, uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("PASSDEBUG", "message newsletter : " + gsmMessage);
        new ObriniaClient(FillForfaitActivity.this, getApplicationContext()).execute(gsmMessage);
    }

    @Override
    public void OnSocketCompleted(String result) {
        // Status must be a boolean and Function must be present. Because Function is read inside
        // the log call, a reply without it throws and shows the service-problem toast even when
        // Status is true.
        Log.d("PASSDEBUG", "result : " + result);
        if (result != null) {
            try {
                JSONObject json = new JSONObject(result);
                Log.d("PASSDEBUG", "response : " + json.toString());
                Boolean bResult = json.getBoolean("Status");
                Log.d("PASSDEBUG", "status : " + bResult);
                Log.d("PASSDEBUG", "function : " + json.getString("Function"));
                if (bResult) {
                    Log.d("profildebug", numForfait.getText().toString() + " forfait");
                    // The application context is used so the toast survives the finish that
                    // follows.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.saveOK), Toast.LENGTH_LONG).show();
                    finish();
                } else
                    Toast.makeText(this, getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                Toast.makeText(this, getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
            }
        } else
            Toast.makeText(this, getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
    }

    public void getPrefs() {
        mSharedPref = getApplicationContext().getSharedPreferences(Constant.PREF, Context.MODE_PRIVATE);
    }

    /**
     * Writes the same six keys that getInfosIntent reads, so the identity can be passed on to
     * another screen.
     */
    private void setInfosIntent(Intent i) {
        i.putExtra("UID", uid);
        i.putExtra("EMAIL", email);
        i.putExtra("PARTNER_ID", partnerId);
        i.putExtra("FIRSTNAME", firstName);
        i.putExtra("LASTNAME", lastName);
        i.putExtra("FIREBASE_TOKEN", firebaseToken);
    }

    private void getInfosIntent() {
        uid = getIntent().getStringExtra("UID");
        email = getIntent().getStringExtra("EMAIL");
        partnerId = getIntent().getStringExtra("PARTNER_ID");
        firstName = getIntent().getStringExtra("FIRSTNAME");
        lastName = getIntent().getStringExtra("LASTNAME");
        firebaseToken = getIntent().getStringExtra("FIREBASE_TOKEN");
    }

    public void getUI() {
        btnScan = findViewById(R.id.btnScan);
        numForfait = findViewById(R.id.numForfait);
        saveSkiPass = findViewById(R.id.saveSkiPass);
        ignorerStep = findViewById(R.id.ignorerStep);
        toolbar = findViewById(R.id.toolbar);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK updates the field; a cancelled scan leaves the current text unchanged.
        if (requestCode == SCAN_FORFAIT_REQUEST) {
            if (resultCode == RESULT_OK) {
                numForfait.setText(data.getStringExtra("NUMERO_FORFAIT"));
            }
        }
    }

    public void placeToolbar() {
        // This local toolbar refers to the same view that getUI stored in the field.
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView titleToolbar = findViewById(R.id.titleToolbar);
        titleToolbar.setText(getResources().getString(R.string.forfait));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up arrow closes the screen; the super call still runs, and its value is
            // returned.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
