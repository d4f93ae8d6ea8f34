/*
 * Shows a switch that turns SkiMovie on or off and keeps the shared static
 * Constant.SKIMOVIE_ENABLED flag in step with it. Turning it on first needs location permission
 * and a passing internet/GPS check. It then sends an activation message through ObriniaClient, and
 * the flag is set only when the reply reaches OnSocketCompleted. Turning it off is local only.
 * onAttach must run before the listeners or the reply use the stored context, and the arguments
 * from newInstance must be present before onCreateView reads them.
 */
package com.obrinia.skimovie.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.obrinia.core.Utils;
import com.obrinia.core.ObriniaHelpers;
import com.obrinia.core.callback.OnSocketCompleted;
import com.obrinia.valdisere.domain.Constant;
import com.obrinia.core.requests.ObriniaClient;
import com.obrinia.skimovie.R;
import com.obrinia.skimovie.activity.SkiMovieMainActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that turns SkiMovie on and off; its state is the shared static
 * Constant.SKIMOVIE_ENABLED flag, not saved instance state.
 */
public class FragmentSkiMovieDescr extends Fragment implements OnSocketCompleted {

    /**
     * Both come from the fragment arguments in onCreateView and are placed in the activation
     * message.
     */
    private String uid;
    private String partnerId;

    private Switch switchSkiMovie;
    private TextView skimovieEtat;
    private TextView underlineTxt;
    private TextView souvenirAuto;
    private TextView beFilmed;

    /**
     * Stored in onAttach and used by the switch listener and the reply callback instead of calling
     * getContext() each time.
     */
    private Context context;

    public FragmentSkiMovieDescr() {
        // Required empty public constructor
    }

    /**
     * The argument order matters: param1 becomes PARTNER_ID and param2 becomes UID. Both are
     * stored as Serializable and read back as Strings in onCreateView.
     */
    public static FragmentSkiMovieDescr newInstance(String param1, String param2) {
        FragmentSkiMovieDescr fragment = new FragmentSkiMovieDescr();
        Bundle args = new Bundle();
        args.putSerializable("PARTNER_ID", param1);
        args.putSerializable("UID", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_ski_movie_descr, container, false);

        // This must run before the state setup below, because that setup writes to the views found
        // here.
        getUI(v);

        // This needs the arguments set by newInstance, since getArguments() is used without a null
        // check.
        this.partnerId = getArguments().getString("PARTNER_ID");
        this.uid = getArguments().getString("UID");

        // Only the enabled case rewrites the texts. For the disabled case, getUI has already set
        // the NOK souvenir text and the other labels keep their layout text.
        if(Constant.SKIMOVIE_ENABLED) {
            this.switchSkiMovie.setChecked(true);
            this.skimovieEtat.setText(getResources().getString(R.string.movieEnabled));
            this.souvenirAuto.setText(Html.fromHtml(getString(R.string.souvenirAutoOK)));
            this.beFilmed.setText(getString(R.string.beFilmedOK));
        }
        else
            this.switchSkiMovie.setChecked(false);

        // The listener is attached after the initial setChecked, so restoring the state does not
        // send an activation request.
        this.switchSkiMovie.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Turning off needs no permission and is local only, with no request sent.
                if (!isChecked || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    if(!isChecked){
                        Constant.SKIMOVIE_ENABLED = false;
                        skimovieEtat.setText(context.getResources().getString(R.string.movieDisabled));
                        souvenirAuto.setText(Html.fromHtml(context.getString(R.string.souvenirAutoNOK)));
                        beFilmed.setText(context.getString(R.string.beFilmedNOK));
                    }
                    else {
                        // A request is sent only if the connectivity check passes and SkiMovie is
                        // not already enabled. Otherwise setChecked(false) runs this listener
                        // again with isChecked false, which takes the off branch, clears the flag
                        // and shows the disabled texts.
                        if (Utils.checkInternetAndGps(context) && !Constant.SKIMOVIE_ENABLED)
                            activeSkiMovie();
                        else
                            switchSkiMovie.setChecked(false);
                    }
                } else {
                    // The switch is reset right after the dialog is shown. This re-entry runs the
                    // off branch, so the flag ends up false until permission is granted and the
                    // user tries again.
                    demandePermissionLoc(getContext());
                    switchSkiMovie.setChecked(false);
                }
            }
        });

        this.underlineTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This cast requires the host activity to be SkiMovieMainActivity. The camera list
                // is expected at tab index 1 of its pager tabs.
                SkiMovieMainActivity activity = (SkiMovieMainActivity) getActivity();
                TabLayout tabLayout = activity.findViewById(R.id.tab_pager_skimovie);
                tabLayout.getTabAt(1).select();
            }
        });

        return v;
    }

    /**
     * It is static so other screens can show the same prompt with any Context. The positive button
     * opens this app's system details page, and FLAG_ACTIVITY_NEW_TASK lets it start even when the
     * context is not an activity.
     */
    public static void demandePermissionLoc(final Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(Html.fromHtml(context.getString(R.string.locTxt))).setTitle(context.getResources().getString(R.string.locTitre)).setPositiveButton(context.getString(R.string.changeParams), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }).setNegativeButton(context.getString(R.string.cancel), null).show();

        // Create the AlertDialog object
        builder.create();
    }


    /*************************************
     *
     * Activation du SkiMovie avec SiteID & ArticleID
     *
     *************************************/
    private void activeSkiMovie() {
        // If building the message throws a JSONException, msg stays null and that null is still
        // handed to the client below.
        String msg = null;

        try {
            // The time uses the default locale and time zone, with seconds precision.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();

            msg = ObriniaHelpers.generateMessageActiveSkiMovie(this.partnerId, this.uid,
                    Constant.SITE_ID, Constant.ARTICLE_ID, dateFormat.format(date), "SkiMovie", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("homeActivity", "message : " + msg);

        // The client gets this fragment as its callback, so the server reply arrives in
        // OnSocketCompleted.
        new ObriniaClient(this, context).execute(msg);
    }


    private void getUI(View v) {
        this.switchSkiMovie = v.findViewById(R.id.switchSkiMovie);
        this.skimovieEtat = v.findViewById(R.id.skimovieEtat);
        this.underlineTxt = v.findViewById(R.id.underlineText);
        this.underlineTxt.setText(Html.fromHtml(getString(R.string.seeCameras)));

        this.souvenirAuto = v.findViewById(R.id.souvenirAuto);
        // This gives a default disabled souvenir text. onCreateView replaces it with the OK text
        // when the flag is set.
        this.souvenirAuto.setText(Html.fromHtml(getString(R.string.souvenirAutoNOK)));

        this.beFilmed = v.findViewById(R.id.beFilmed);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void OnSocketCompleted(String reponse) {

        // A null reply, a false Status or unparsable JSON all end in the same service-problem
        // toast, and the switch goes back to off. The context kept from onAttach still serves
        // once the user has left the screen.
        if(reponse!=null) {
            try {
                JSONObject reponseS2 = new JSONObject(reponse);

                Log.d("SkiMovie", "response : " + reponseS2.toString());

                // A reply without a Status key counts as success, so for example {} enables
                // SkiMovie.
                Boolean status = true;

                if (reponseS2.has("Status")) {
                    status = reponseS2.getBoolean("Status");
                    Log.d("SkiMovie", "status : " + status);
                }

                if (status) {
                    // The same string is parsed again only to log the uppercase STATUS key. opt
                    // yields null when that key is absent.
                    JSONObject reponseS = new JSONObject(reponse);

                    Constant.SKIMOVIE_ENABLED = true;
                    skimovieEtat.setText(context.getResources().getString(R.string.movieEnabled));
                    souvenirAuto.setText(Html.fromHtml(context.getString(R.string.souvenirAutoOK)));
                    beFilmed.setText(context.getString(R.string.beFilmedOK));

                    Log.d("SkiMovie", "activeSkiMovie : " + reponseS.opt("STATUS"));
                }
                else {
                    Toast.makeText(context, context.getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
                    // Setting the switch to false runs the listener's off branch, which keeps the
                    // flag false and restores the disabled texts.
                    switchSkiMovie.setChecked(false);
                }

            } catch (JSONException jspe) {
                Toast.makeText(context, context.getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
                switchSkiMovie.setChecked(false);
            }
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
            switchSkiMovie.setChecked(false);
        }
    }
}
