/*
 * Signs a user in by email and password and then routes them either to the home screen or to the
 * terms screen, depending on a stored acceptance flag. onCreate reads the push token from the
 * launching intent, loads preferences, resolves the display language and binds the views, in that
 * order, before it wires the click handlers. The login button normalises the email, hashes the
 * password and hands an auth message to ObriniaClient. The reply is handled in OnSocketCompleted,
 * this activity being the callback passed to the client. On success the user's identity fields go
 * into shared preferences and also travel as extras to the next activity.
 */
package com.obrinia.connexion.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.os.ConfigurationCompat;

import com.google.android.play.core.splitcompat.SplitCompat;
import com.obrinia.connexion.R;
import com.obrinia.core.Utils;
import com.obrinia.core.ObriniaHelpers;
import com.obrinia.core.callback.OnSocketCompleted;
import com.obrinia.valdisere.domain.Constant;
import com.obrinia.core.requests.ObriniaClient;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements OnSocketCompleted {

    private EditText input_account_mail, input_account_password;
    private Button btnConnectionMail, btnCreateAccount;
    private TextView tvReinitMdp, titleLogin;
    /**
     * Normalised values from the last submit; email is read again in OnSocketCompleted to be
     * stored and forwarded.
     */
    private String email, passwordHash;
    private SharedPreferences mSharedPref;
    private SharedPreferences.Editor editor;
    /**
     * Read once in getPrefs, so terms accepted after this activity was created are not seen until
     * it is recreated.
     */
    private Boolean cguAcceptPref;
    private ImageView showHidePwd;
    /**
     * Starts false, so the first tap on the eye icon reveals the password.
     */
    private boolean mdpIsVisible = false;
    /**
     * langue holds "none" until setLanguage resolves it to "fr" or "en"; firebaseToken is null
     * when the launching intent has no such extra, and it is forwarded as is to every screen this
     * one opens.
     */
    private String langue, firebaseToken;
    private ProgressBar progressBarConnect;

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before onCreate, so the stored language has to be applied here for the resources
        // this activity loads to follow it; SplitCompat is installed after attaching so that code
        // and resources from on-demand modules can be reached.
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

        setContentView(R.layout.activity_login);
        firebaseToken = getIntent().getStringExtra("FIREBASE_TOKEN");
        // getPrefs must come first because setLanguage reads langue and writes through editor;
        // getUI comes after setLanguage so the texts it sets use the updated configuration.
        getPrefs();
        setLanguage();
        getUI();

        btnConnectionMail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Utils.getConnectivityStatus(getApplicationContext())) {
                    if (Utils.checkInput(getApplicationContext(), input_account_mail) &&
                            Utils.checkInput(getApplicationContext(), input_account_password)) {
                        email = input_account_mail.getText().toString();
                        email = email.toLowerCase().replaceAll(" ", "");
                        email = Utils.convertirChaineSansAccent(email);
                        String password = input_account_password.getText().toString();
                        // Only the hash is sent; the plain password stays local to this handler.
                        passwordHash = Utils.md5(password);
                        Log.d("LoginActivity", "email : " + email);
                        authentification(email, passwordHash);
                    }
                } else {
                    // With no network, no request is made.
                    Utils.demandeInternet(LoginActivity.this);
                }

            }
        });

        btnCreateAccount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
                mainIntent.putExtra("FIREBASE_TOKEN", firebaseToken);
                // Finishing first removes this screen from the back stack, so going back from
                // MainActivity does not return here.
                finish();
                startActivity(mainIntent);
            }
        });

        tvReinitMdp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("LoginActivity", "reinit mot de passe");
                Intent intent = new Intent(LoginActivity.this, ChangePasswordActivity.class);
                // The raw field text is passed, not the normalised form used for login.
                intent.putExtra("MAIL_USER", input_account_mail.getText().toString());
                startActivity(intent);
            }
        });

        showHidePwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideShowPassword();
            }
        });

    }

    /**
     * "none" is what getPrefs returns when nothing is stored. On first run the system language
     * picks "fr" or "en", and that choice is saved so later launches skip the check. Any other
     * stored value falls to "en"; for example, "de" gives "en".
     */
    public void setLanguage() {
        String langueApp = langue;
        Log.d("APPLANGUAGE", "langueapp : " + langueApp);
        if (langueApp.equals("none")) {
            // Resources.getSystem() gives the device configuration rather than this activity's,
            // which attachBaseContext has already changed.
            String local = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0).getLanguage();
            if (local.equals("fr")) {
                editor.putString(Constant.LANGUAGE, "fr");
                editor.apply();
                langue = "fr";
            } else {
                editor.putString(Constant.LANGUAGE, "en");
                editor.apply();
                langue = "en";
            }
        } else if (langueApp.equals("fr")) {
            langue = "fr";
        } else {
            langue = "en";
        }
        Log.d("APPLANGUAGE", "langueapp : " + langueApp+" "+langue);
        Locale locale = new Locale(langue);
        // Changes the default locale for the whole process, not just this screen.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Swaps the field between plain and masked text and switches the icon to match the new state.
     */
    public void hideShowPassword() {
        if (!mdpIsVisible) {
            mdpIsVisible = true;
            input_account_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            showHidePwd.setImageDrawable(getResources().getDrawable(R.drawable.show_pwd));
        } else {
            mdpIsVisible = false;
            input_account_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            showHidePwd.setImageDrawable(getResources().getDrawable(R.drawable.hide_pwd));
        }
    }

    private void getUI() {
        input_account_mail = findViewById(R.id.input_account_mail);
        input_account_password = findViewById(R.id.input_account_password);

        tvReinitMdp = findViewById(R.id.tvReinitMdp);
        tvReinitMdp.setText(R.string.oubli_mdp);

        btnConnectionMail = findViewById(R.id.btnConnectionMail);
        btnConnectionMail.setText(R.string.button_connection);

        btnCreateAccount = findViewById(R.id.btnCreateAccount);
        btnCreateAccount.setText(R.string.create_account);

        progressBarConnect = findViewById(R.id.progressBarConnect);

        showHidePwd = findViewById(R.id.hideShowPwd);
        titleLogin = findViewById(R.id.titleLogin);
        titleLogin.setText(R.string.title_login);
    }

    private void getPrefs() {
        mSharedPref = getSharedPreferences(Constant.PREF, Context.MODE_PRIVATE);
        // The editor is kept for setLanguage and OnSocketCompleted; each batch of changes is
        // written with apply, which writes asynchronously.
        editor = mSharedPref.edit();
        cguAcceptPref = mSharedPref.getBoolean(Constant.YST_CGU_ACCEPT, false);
        langue = mSharedPref.getString(Constant.LANGUAGE, "none");
    }

    /**
     * The password argument receives the hash, not the typed text. Device model, SDK level, app
     * version and hardware address are collected again on each call.
     */
    private void authentification(String email, String password) {
        String modele = Utils.getDeviceName();
        String versionAndroid = Integer.valueOf(Build.VERSION.SDK_INT).toString();
        String appVersion = Utils.getAppsVersion();
        String macadresse = Utils.getMacAddress(getApplicationContext());
        String appId = Constant.APP_ID;

        String message = null;

        try {
            message = ObriniaHelpers.generateAuthMessage(email, password, modele, versionAndroid,
                    appVersion, macadresse, appId, firebaseToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A new client is created for each submit, with this activity passed as the callback
        // target.
        new ObriniaClient(LoginActivity.this, getApplicationContext()).execute(message);

    }

    @Override
    public void onBackPressed() {
        // The super call finishes this screen; MainActivity is then opened with the token, so back
        // always leads there rather than to the previous screen.
        super.onBackPressed();
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        intent.putExtra("FIREBASE_TOKEN", firebaseToken);
        startActivity(intent);
    }

    @Override
    public void OnSocketCompleted(String result) {
        // A null reply, or one missing a required key or holding a value of the wrong type, shows
        // the generic service-problem toast. A LoginState of false shows the server's Status text
        // instead.
        if (result != null) {
            try {
                Intent intent = null;
                JSONObject json = new JSONObject(result);
                Log.d("LoginActivity", "response : " + json.toString());
                Boolean boolean_result = json.getBoolean("LoginState");
                if (boolean_result) {
                    // The progress bar is shown only on success; this screen never hides it again.
                    progressBarConnect.setVisibility(View.VISIBLE);

                    // If any of these keys is missing, an exception is thrown before any
                    // preference is written, so a partial reply leaves the stored identity
                    // untouched.
                    String uid = json.getString("UID");
                    String partnerId = json.getString("PARTNER_ID");
                    String firstname = json.getString("FIRSTNAME");
                    String lastname = json.getString("LASTNAME");
                    String newsletter = json.getString("NEWSLETTER");

                    // The hash is the credential itself, and nothing reads it back: none is kept,
                    // and one left by an earlier version goes.
                    editor.remove(Constant.YST_USER_PASSWORD);
                    editor.putString(Constant.YST_USER_MAIL, email);
                    editor.putString(Constant.YST_UID, uid);
                    editor.putString(Constant.PARTNER_ID, partnerId);
                    editor.putString(Constant.FIRSTNAME, firstname);
                    editor.putString(Constant.LASTNAME, lastname);
                    // Marks the next screens as reached straight from a fresh sign-in.
                    editor.putBoolean(Constant.YST_FIRST_LOGIN, true);
                    editor.putString("NEWSLETTER", newsletter);
                    editor.apply();

                    // Both branches forward the same identity extras; only the target and the two
                    // extra keys on the terms route differ.
                    if (cguAcceptPref) {
                        Class<?> cls;
                        try {
                            // The home class is looked up by name; if the lookup fails, the trace
                            // is printed and the user stays here with the progress bar showing.
                            cls = Class.forName(Constant.CLASS_HOME);
                            intent = new Intent(LoginActivity.this, cls);
                            intent.putExtra("UID", uid);
                            intent.putExtra("EMAIL", email);
                            intent.putExtra("PARTNER_ID", partnerId);
                            intent.putExtra("FIRSTNAME", firstname);
                            intent.putExtra("LASTNAME", lastname);
                            intent.putExtra("FIREBASE_TOKEN", firebaseToken);
                            finish();
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        intent = new Intent(LoginActivity.this, CguActivity.class);
                        intent.putExtra("UID", uid);
                        intent.putExtra("EMAIL", email);
                        intent.putExtra("PARTNER_ID", partnerId);
                        intent.putExtra("FIRSTNAME", firstname);
                        intent.putExtra("LASTNAME", lastname);
                        intent.putExtra("FIREBASE_TOKEN", firebaseToken);
                        // These are the keys FillForfaitActivity reads: an empty NUMFORFAIT leaves
                        // its field as it is, and any DECLENCHEUR other than "profil" hides its
                        // toolbar.
                        intent.putExtra("NUMFORFAIT", "");
                        intent.putExtra("DECLENCHEUR", "connexion");
                        finish();
                        startActivity(intent);
                    }

                } else {
                    String msg = json.getString("Status");
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Toast.makeText(this, getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
        }
    }

}
