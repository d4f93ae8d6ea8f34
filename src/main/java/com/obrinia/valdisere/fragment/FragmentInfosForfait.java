/*
 * Lets the user type or scan a ski pass number and save it through the web service. The pass
 * number, partner id and user id come in as arguments from newInstance, are read in onCreate, and
 * the number prefills the text field. The scan button first secures camera permission and then
 * starts ScanForfaitActivity, whose result fills the field in onActivityResult. The save button
 * builds a request with ObriniaHelpers and runs it on an ObriniaClient with this fragment as
 * callback. OnSocketCompleted then turns the JSON reply into a toast.
 */
package com.obrinia.valdisere.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.obrinia.core.ObriniaHelpers;
import com.obrinia.core.callback.OnSocketCompleted;
import com.obrinia.valdisere.domain.Constant;
import com.obrinia.core.requests.ObriniaClient;
import com.obrinia.forfait.activity.ScanForfaitActivity;
import com.obrinia.valdisere.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentInfosForfait extends Fragment implements OnSocketCompleted {

    /**
     * Argument keys. NUM_FORFAIT's value is also the extra name that onActivityResult reads from
     * the scan result.
     */
    private static final String NUM_FORFAIT = "NUMERO_FORFAIT";
    private static final String PARTNER_ID = "PARTNER_ID";
    private static final String UID = "UID";

    private String numeroF;
    private String partnerId;
    private String uid;
    private String email;
    private String firstName;
    private String lastName;
    private String firebaseToken;
    private String numero;

    /**
     * Links startActivityForResult to the check in onActivityResult.
     */
    static final int SCAN_FORFAIT_REQUEST = 1;

    private Button btnScan;
    private Button saveSkiPass;
    private EditText numForfait;
    private SharedPreferences mSharedPref;

    public static FragmentInfosForfait newInstance(String numeroForfait, String partnerId, String uid) {
        FragmentInfosForfait fragment = new FragmentInfosForfait();
        Bundle args = new Bundle();
        args.putString(NUM_FORFAIT, numeroForfait);
        args.putString(PARTNER_ID, partnerId);
        args.putString(UID, uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the three fields stay null. onCreateView calls equals on numeroF, so
        // build the fragment through newInstance with a non-null pass number; an empty string is
        // fine.
        if (getArguments() != null) {
            numeroF = getArguments().getString(NUM_FORFAIT);
            partnerId = getArguments().getString(PARTNER_ID);
            uid = getArguments().getString(UID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_infos_forfait, container, false);
        getUI(rootView);
        getPrefs();

        // An empty pass number leaves the field blank for typing or scanning.
        if (!numeroF.equals("")) {
            numForfait.setText(numeroF);
        }

        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Using the fragment's own requestPermissions sends the answer to this fragment's
                // onRequestPermissionsResult. Both branches ask with code 101, the code that
                // callback matches.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                        // Show an expanation to the user *asynchronously* -- don't block
                        // this thread waiting for the user's response! After the user
                        // sees the explanation, try again to request the permission.

                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 101);


                    } else {
                        // No explanation needed, we can request the permission.
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 101);
                    }
                } else {
                    // Permission has already been granted
                    // CAMERA permission has been granted, preview can be displayed
                    Intent intent = new Intent(getActivity(), ScanForfaitActivity.class);
                    // Started from the fragment so the result returns to this fragment's
                    // onActivityResult.
                    startActivityForResult(intent, SCAN_FORFAIT_REQUEST);
                }

            }
        });


        saveSkiPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field sends nothing and shows no message.
                if (!numForfait.getText().toString().equals("")) {
                    setSkiPassWS();
                }
            }
        });

        return rootView;
    }

    //Callback autorisations
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only code 101 is handled; any other code passes through the switch with no effect.
            case 101: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(getActivity(), ScanForfaitActivity.class);
                    startActivityForResult(intent, SCAN_FORFAIT_REQUEST);
                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.permissionCamera), Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }


    /**
     * Reads the field text at click time, so a scanned number can be edited before saving. The
     * request runs asynchronously, and its answer arrives in OnSocketCompleted.
     */
    public void setSkiPassWS() {
        String message = null;
        numero = String.valueOf(numForfait.getText());

        try {
            message = ObriniaHelpers.generateMessageSetSkiPass(Constant.APP_ID, partnerId, numero, uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("PASSDEBUG", "message newsletter : " + message);

        //Appel WS
        new ObriniaClient(this, getContext()).execute(message);
    }

    /**
     * Receives the raw reply; null counts as a failed call. The reply must be a JSON object with a
     * boolean "Status" and a "Function" string. If either is missing or of the wrong type,
     * getBoolean or getString throws and the error toast shows. This happens even when Status is
     * true, because the Function lookup runs before the status check.
     */
    @Override
    public void OnSocketCompleted(@Nullable String output) {

        Log.d("PASSDEBUG", "result : "+output);

        if (output != null) {

            JSONObject jObj = null;
            try {
                jObj = new JSONObject(output);
                Log.d("PASSDEBUG","response : "+jObj.toString());
                boolean status = jObj.getBoolean("Status");
                Log.d("PASSDEBUG", "status : "+status);
                Log.d("PASSDEBUG", "function : "+jObj.getString("Function"));

                // A true Status shows a long success toast; false shows the short service-problem
                // toast.
                if(status == true) {
                    Log.d("profildebug",""+numForfait.getText().toString()+" forfait");
                    Toast.makeText(getContext(),getResources().getString(R.string.saveOK) , Toast.LENGTH_LONG).show();
                }
                else{
                    Toast.makeText(getContext(),getResources().getString(R.string.service_problem) , Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                Toast.makeText(getContext(), getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
            }
        }
        else {
            Toast.makeText(getContext(), getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Opens the shared preferences file named by Constant.PREF.
     */
    public void getPrefs() {
        mSharedPref = getContext().getSharedPreferences(Constant.PREF, Context.MODE_PRIVATE);
    }

    /**
     * Copies the user fields into the intent under fixed extra names.
     */
    private void setInfosIntent(Intent intent) {
        intent.putExtra(UID, uid);
        intent.putExtra("EMAIL", email);
        intent.putExtra(PARTNER_ID, partnerId);
        intent.putExtra("FIRSTNAME", firstName);
        intent.putExtra("LASTNAME", lastName);
        intent.putExtra("FIREBASE_TOKEN", firebaseToken);
    }


    /**
     * Must run before the listeners are set and the text is prefilled, since both use these views.
     */
    public void getUI(View rootView) {
        btnScan = (Button) rootView.findViewById(R.id.btnScan);
        numForfait = (EditText) rootView.findViewById(R.id.numForfait);
        saveSkiPass = (Button) rootView.findViewById(R.id.saveSkiPass);
    }


    //GESTION DE L'INTENT SCAN
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled scan or any other request code leaves the field unchanged.
        if (requestCode == SCAN_FORFAIT_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {

                // The scanner returns the number under the "NUMERO_FORFAIT" extra.
                numForfait.setText(data.getStringExtra("NUMERO_FORFAIT"));

            }
        }
    }
}
