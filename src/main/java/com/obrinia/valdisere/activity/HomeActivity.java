/*
 * Runs the home screen shown after login. onCreate connects views and listeners, reads the user
 * identity from the launching intent, starts the GPS service and sends the first server requests.
 * onResume re-applies the language and sends the requests that refresh the map markers, alerts,
 * notification count and profile. Every server reply arrives at OnSocketCompleted, which picks a
 * branch by the reply's Function name, so replies may come back in any order. The identity extras
 * read in getInfosIntent are copied by setInfosIntent onto most intents this screen starts. The
 * back key, the exit dialog, launchSkiMovie and onResume all write the static ski movie flag in
 * GPS_Service.
 */
package com.obrinia.valdisere.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.ArrayMap;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.os.ConfigurationCompat;
import androidx.core.util.Pair;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.example.coupsdecoeur.activity.MainCoupsDeCoeurActivity;
import com.github.javiersantos.appupdater.AppUpdater;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.martinappl.components.ui.containers.FeatureCoverFlow;
import com.rd.PageIndicatorView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.obrinia.core.Utils;
import com.obrinia.core.ObriniaHelpers;
import com.obrinia.core.callback.OnSocketCompleted;
import com.obrinia.core.requests.ObriniaClient;
import com.obrinia.itineraire.activity.ItineraireActivity;
import com.obrinia.mesvideosetphotos.activity.VideoPhotoMainActivity;
import com.obrinia.meteofrance.activity.MainMeteoFrActivity;
import com.obrinia.notation.activity.NotationMainActivity;
import com.obrinia.notifications.activity.ListeNotificationsActivity;
import com.obrinia.ouverturesvi.activity.MainOuverturesAllActivity;
import com.obrinia.parcoursliste.activity.ParcoursListeMainActivity;
import com.obrinia.plan.activity.PlanActivity;
import com.obrinia.pointphoto.activity.MainPhotoPointActivity;
import com.obrinia.profil.activity.ProfilActivity;
import com.obrinia.skimovie.activity.SkiMovieMainActivity;
import com.obrinia.statsinfographie.activity.StatsActivity;
import com.obrinia.tempsattente.activity.TempsAttenteActivity;
import com.obrinia.tutodebut.activity.MainTutoActivity;
import com.obrinia.valdisere.R;
import com.obrinia.valdisere.adapter.CarrouselAdapter;
import com.obrinia.valdisere.adapter.StatsPageAdapter;
import com.obrinia.valdisere.domain.Constant;
import com.obrinia.valdisere.fragment.FragmentStatDecouverte;
import com.obrinia.valdisere.fragment.FragmentStatDistance;
import com.obrinia.valdisere.fragment.FragmentStatVitesseMax;
import com.obrinia.valdisere.object.AlterAerial;
import com.obrinia.valdisere.object.CoupDeCoeur;
import com.obrinia.valdisere.services.GPS_Service;
import com.obrinia.webcams.activity.WebcamsActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        OnSocketCompleted {

    /**
     * Map image whose measured size, captured in the post from onCreate, scales the marker margins
     * in addMarkerAlterAerial.
     */
    private ImageView carteTpsReel;
    /**
     * Measured height and width of carteTpsReel in pixels. Both stay 0 until the post in onCreate
     * has run after the first layout.
     */
    private float height, width;
    /**
     * Last computed marker margins. Each call to addMarkerAlterAerial overwrites them before using
     * them.
     */
    private float xt, yt;
    /**
     * btnNegative holds the negative button of whichever manufacturer dialog was built last,
     * because each build reassigns it. The positive handlers rely on that when they make it
     * visible.
     */
    private Button btnDeconnection, etatSkiMovie, btnStats, btnMenuItineraire, btnMenuParcours,
            btnVoirCC, btnMenuPtPhoto, btnMenuSkiMovie, btnCarteRM, btnNegative;
    private NavigationView navigationView;

    /**
     * Two-letter language code for the current run. setLanguage sets it to the stored value, or on
     * first run to "en" or "fr".
     */
    private String appLangue = "en";

    private String uid;
    private String email;
    private String partnerId;
    private String firstName;
    private String lastName;
    private String firebaseToken;

    /**
     * Editor from getPrefs over the Constant.PREF file. setLanguage and the account reply write
     * through it, so getPrefs must run before either of them.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences mSharedPref;

    private DrawerLayout drawer;
    private Toolbar toolbar;
    private ImageView hamburgerIV, notification, ivCloseMenu, meteoImg;
    CircleImageView ivProfil;

    private PageIndicatorView pageIndicatorView;
    private TextView countNotif, tvAlert, dateOuvertureCarte,noStats, domainStatus;
    /**
     * Raw strings from the GET_GLOBAL_USER_STAT reply, passed unchanged to StatsPageAdapter.
     */
    private String distanceG, dureeG, vitesseMaxG, decouverteG;
    /**
     * Like btnNegative, each dialog build reassigns it, so the positive handlers act on the
     * checkbox of the newest dialog.
     */
    private CheckBox dontShowAgain;

    //ViewPager stats
    FragmentPagerAdapter adapterViewPager,adapterViewPagerForfait;
    PageIndicatorView pageIndicatorStats;
    /**
     * Marker side in pixels from R.dimen.alter_size. midSize is half of it, so subtracting it from
     * a plan point centres the marker on that point.
     */
    int size;
    int midSize;

    private LinearLayout menu_meteo, menu_parcours, menu_itineraire, menu_photo,menu_navette, menu_webcam, menu_plan,
            menu_ta, menu_ski_movie, menu_statsBas, btnForfait;

    private RelativeLayout menu_rm;
    private TextView titleRM, rmO, rmP, tvNameCustomer, pO, pP, titlePiste, titleMeteo;
    private SwipeRefreshLayout swipeRefreshLayout;

    private Context context;
    private ScrollView scrollViewHome;

    private ImageView btnFacebook, btnTwitter, btnYoutube, btnInstagram;

    private FeatureCoverFlow coverFlow;
    /**
     * Map drawable loaded once. Only its intrinsic width and height are used, as the reference
     * scale that plan coordinates refer to.
     */
    private Drawable drawableCarte;
    private LinearLayout blocAlerte, blocStats;
    private RelativeLayout frameLayout;
    /**
     * Creation count as stored before notation increments it.
     */
    private int prefNotation;

    /**
     * The random points reply appends to this list and nothing clears it, so each further reply
     * adds to the entries already there.
     */
    private ArrayList<CoupDeCoeur> coupsDeCoeurList = new ArrayList<>();
    /**
     * Lift entries from the latest position reply. Both a pull to refresh and each new reply clear
     * it.
     */
    private ArrayList<AlterAerial> alterAerialList = new ArrayList<>();
    private CarrouselAdapter carrouselAdapter;

    /**
     * Applies the stored language before any resource is read. It uses the default "" where
     * setLanguage uses "none", so with nothing stored the empty tag gives the root locale and the
     * default resources. SplitCompat.install comes after super.attachBaseContext because it needs
     * the attached context.
     */
    @Override
    protected void attachBaseContext(Context base) {
        Configuration config = new Configuration();
        SharedPreferences mSharedPref = base.getSharedPreferences(Constant.PREF, Context.MODE_PRIVATE);
        String currentLanguage = mSharedPref.getString(Constant.LANGUAGE, "");

        config.setLocale(Locale.forLanguageTag(currentLanguage));
        super.attachBaseContext(base.createConfigurationContext(config));
        SplitCompat.install(this);
    }

    /**
     * The order of steps matters. context is set before the manufacturer dialogs read a colour
     * through it. getPrefs comes before setLanguage and notation, which use mSharedPref and
     * editor. getUi comes before every step that touches a view field, and getInfosIntent comes
     * before the service start and the requests, which send uid and partnerId.
     */
    @SuppressLint({"InvalidWakeLockTag", "WrongConstant"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        context=getApplicationContext();
        drawableCarte = getResources().getDrawable(R.drawable.carte_rm_tps_reel);
        getPrefs();
        setLanguage();

        // The tag stays empty unless the SDK is exactly 23 and Build.MANUFACTURER equals the
        // literal exactly, case included. The dialog methods below compare ignoring case.
        String tag = "";
        if (Build.VERSION.SDK_INT == 23 && Build.MANUFACTURER.equals("Huawei")) {
            tag = "LocationManagerService";
        }
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);

        // Each dialog method returns at once unless Build.MANUFACTURER matches its own name,
        // ignoring case. A device can match only one of them, so at most one of these calls shows
        // a dialog.
        alertDialogForHuawey();
        alertDialogForXiaomi();

        // These checks only prompt. Creation continues either way, and the buttons check
        // connectivity and GPS again on each tap.
        if (!Utils.getConnectivityStatus(getApplicationContext())) {
            Utils.alertMessageWithConfirm(getResources().getString(R.string.internet_connexion),
                    getResources().getString(R.string.dialog_box_internet_open_menu), HomeActivity.this, false);
        }
        if (!Utils.checkGps(getApplicationContext())) {
            Log.d("MainTutoActivity", "view : gps désactivé");
            Utils.openGpsMenu(HomeActivity.this);
        }

        // getDimension returns pixels for the current density and the cast drops any fraction. For
        // example 40.5 becomes 40, and midSize becomes 20.
        size = (int) getResources().getDimension(R.dimen.alter_size);
        midSize = size / 2;

        getUi();
        setBtnMenu();
        getInfosIntent();
        getNavigationMenu();
        setUserInfosInDrawer();
        notation();
        // The size is read after layout because the measured size is 0 before the first measure
        // pass. A marker placed before this runs gets zero margins, because the ratio in
        // addMarkerAlterAerial is then infinite.
        carteTpsReel.post(new Runnable() {
            @Override
            public void run() {
                height = carteTpsReel.getMeasuredHeight();
                width = carteTpsReel.getMeasuredWidth();
            }
        });

        getFragmentsStats();

        // Hidden until the notification count reply reports a count other than "0".
        frameLayout.setVisibility(View.INVISIBLE);
        // Any exception while starting the service is printed, and creation goes on without the
        // service.
        try {
            launchGpsService();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These replies, like those of the requests sent from onResume, come back through
        // OnSocketCompleted in whatever order the server answers.
        getGlobalStat();
        launchSkiMovie();
        getRandomPoi();

        // Starts the AppUpdater library's update check with its default settings.
        AppUpdater appUpdater = new AppUpdater(this);
        appUpdater.start();

        ivCloseMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.START);
            }
        });
        btnDeconnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDeconnexion(HomeActivity.this);
            }
        });
        // Same connectivity guard as the menu buttons. The list screen receives the identity
        // extras.
        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.getConnectivityStatus(HomeActivity.this)) {
                    Intent i = new Intent(HomeActivity.this, ListeNotificationsActivity.class);
                    setInfosIntent(i);
                    startActivity(i);
                } else {
                    Utils.demandeInternetForService(HomeActivity.this);
                }
            }
        });
        btnFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.facebook_url_station)));
            }
        });
        btnTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTwitterHandle(Constant.twitter_station, HomeActivity.this);
            }
        });
        btnYoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.youtube_station));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // setPackage limits the view intent to that one app instead of any handler of the
                // link.
                intent.setPackage("com.google.android.youtube");
                startActivity(intent);
            }
        });

        btnInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInstagram();
            }
        });

        // clicMenuBas and setScrollStats need the views found in getUi, so they run at the end of
        // creation.
        clicMenuBas();
        setScrollStats();
    }

    /**
     * Replays the three stat chart animations when the home scroll position falls in a narrow band
     * around a fifth of the screen height. Both ends of the band are exclusive: with heightPx 1920
     * the centre is 384, so positions 370 to 398 trigger it. Every scroll event inside the band
     * fires again, so a slow scroll can replay the animations several times.
     */
    private void setScrollStats() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int heightPx = metrics.heightPixels;

        scrollViewHome.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int pos=scrollViewHome.getScrollY();
                if(pos>heightPx/5-15 && pos<heightPx/5+15){
                    FragmentStatVitesseMax.getInstance().animateChart();
                    FragmentStatDistance.getInstance().animateChart();
                    FragmentStatDecouverte.getInstance().animateChart();
                }
            }
        });
    }

    /**
     * Adds the three stat fragments by tag only, with no container view, each in its own
     * transaction pushed on the back stack. commit only schedules the transaction, so the
     * fragments are attached after this method returns, not at this point.
     */
    private void getFragmentsStats() {
        FragmentStatDecouverte frag1 = new FragmentStatDecouverte();
        FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
        ft1.add(frag1, "tabStatDecouverte");
        ft1.addToBackStack(null);
        ft1.commit();

        FragmentStatVitesseMax frag2 = new FragmentStatVitesseMax();
        FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
        ft2.add(frag2, "tabStatVitesse");
        ft2.addToBackStack(null);
        ft2.commit();

        FragmentStatDistance frag3 = new FragmentStatDistance();
        FragmentTransaction ft3 = getSupportFragmentManager().beginTransaction();
        ft3.add(frag3, "tabStatDistance");
        ft3.addToBackStack(null);
        ft3.commit();
    }

    /**
     * Decides the language for this run and applies it to the base context's resources. "none"
     * marks that no choice is stored. Then the system's first locale decides: "en" keeps English,
     * and any other language, for example German, stores and uses "fr". A stored value, including
     * one kept through logout, is used as it is.
     */
    public void setLanguage() {

        //En premier on vérifie que l'utilisateur a déjà une préférence utilisateur ou pas
        String prefsLangue;
        prefsLangue = mSharedPref.getString(Constant.LANGUAGE, "none");

        //Puis on regarde si sa première fois ou pas
        if (prefsLangue.equals("none")) {

            // Resources.getSystem gives the device configuration, which the override applied in
            // attachBaseContext does not change.
            Locale language = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
            if (language.getLanguage().equals("en")) {
                //Stockage de la préférence langue
                editor.putString(Constant.LANGUAGE, "en");
                // commit writes synchronously, so the choice is on disk before attachBaseContext
                // reads it on the next creation.
                editor.commit();

                appLangue = "en";
            } else {
                editor.putString(Constant.LANGUAGE, "fr");
                editor.commit();

                appLangue = "fr";
            }
        } else {
            appLangue = prefsLangue;
        }

        // Locale.setDefault also changes the process default. Later formatting that takes no
        // explicit locale follows it, such as the SimpleDateFormat in activeSkiMovie.
        Locale locale = new Locale(appLangue);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        Log.d("LANGUE", "get display language = " + locale.getDisplayLanguage() + " get langue = " + locale.getLanguage() + " get display name = " + locale.getDisplayName());
    }

    /**
     * Connects the bottom bar. The forfait button opens a web page chosen by language, the
     * statistics entry needs connectivity only, and the plan needs both internet and GPS.
     */
    private void clicMenuBas() {
        btnForfait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.getConnectivityStatus(HomeActivity.this)) {
                    Uri uri;
                    // Reads Constant.LANGUAGE from the Constant.PREF file. Anything other
                    // than "en", including no value, opens the French page.
                    if(getSharedPreferences(Constant.PREF, MODE_PRIVATE).getString(Constant.LANGUAGE, "").equals("en")){
                        uri = Uri.parse("https://www.resort.example/en/");
                    }
                    else {
                        uri = Uri.parse("https://www.resort.example/fr/");
                    }

                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(i);
                } else {
                    Utils.demandeInternetForService(HomeActivity.this);
                }
            }
        });
        menu_statsBas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.getConnectivityStatus(HomeActivity.this)) {
                    Intent i = new Intent(context, StatsActivity.class);
                    setInfosIntent(i);
                    startActivity(i);
                } else {
                    Utils.demandeInternetForService(HomeActivity.this);
                }
            }
        });
        menu_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkInternetAndGps covers both conditions. On failure demandeGps is called,
                // whichever of the two checks failed.
                if (Utils.checkInternetAndGps(HomeActivity.this)) {

                    Intent i = new Intent(context, PlanActivity.class);
                    setInfosIntent(i);
                    startActivity(i);

                } else {

                    Utils.demandeGps(HomeActivity.this);

                }
            }
        });
    }

    /**
     * Tries the Instagram app first by pinning its package. When the app is not installed,
     * startActivity throws ActivityNotFoundException and the profile opens through any handler of
     * the web link instead.
     */
    public void openInstagram() {
        Uri uri = Uri.parse("https://www.instagram.com/" + Constant.instagram_station);
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
        likeIng.setPackage("com.instagram.android");

        try {
            startActivity(likeIng);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://instagram.com/" + Constant.instagram_station)));
        }
    }

    /**
     * getPackageInfo throws when the app is absent, and any exception there falls back to the web
     * profile. The app branch passes twitterHandle as the user_id value as it is. Only that branch
     * adds FLAG_ACTIVITY_NEW_TASK.
     */
    public void openTwitterHandle(final String twitterHandle, Activity activity) {
        Intent intent;
        try {
            activity.getPackageManager().getPackageInfo("com.twitter.android", 0);
            String twitterUri = "twitter://user?user_id=" + twitterHandle;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(twitterUri));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            String twitterUrl = "https://twitter.com/" + twitterHandle;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(twitterUrl));
        }
        activity.startActivity(intent);
    }

    /**
     * Passes the six identity values under the same keys as setInfosIntent. When the service is
     * already running, startService delivers the intent to it again instead of creating a second
     * instance.
     */
    private void launchGpsService() {
        Intent serviceIntent = new Intent(this, GPS_Service.class);
        serviceIntent.putExtra("UID", uid);
        serviceIntent.putExtra("EMAIL", email);
        serviceIntent.putExtra("PARTNER_ID", partnerId);
        serviceIntent.putExtra("FIRSTNAME", firstName);
        serviceIntent.putExtra("LASTNAME", lastName);
        serviceIntent.putExtra("FIREBASE_TOKEN", firebaseToken);
        startService(serviceIntent);

    }

    /**
     * Counts how many times the activity has been created. The rating screen opens only when the
     * new count is exactly 3, for example a stored 2 becoming 3. Every later creation skips it
     * while the counter keeps growing.
     */
    private void notation() {

        // The count goes up on every onCreate, including a recreation after a configuration
        // change, not only on each app launch.
        prefNotation = mSharedPref.getInt(Constant.NOTATION, 0);
        SharedPreferences.Editor edit = mSharedPref.edit();
        int notation = prefNotation + 1;

        edit.putInt(Constant.NOTATION, notation);
        // apply stores the new count in memory at once and writes it to disk in the background.
        edit.apply();
        Log.d("NOTATION", "pref " + prefNotation + " notation " + notation);

        if (notation == 3) {
            // Ouvrir activité
            Intent intent = new Intent(this, NotationMainActivity.class);
            setInfosIntent(intent);
            startActivity(intent);
        }
    }

    /**
     * Turns the ski movie mode on only when fine location is granted, internet and GPS are
     * available and the flag is not already on. Both the shared constant and the service flag are
     * set before the request is sent. The ACTIVESOUSCRIPTION reply only logs its status, so the
     * flag stays on whatever the server answers.
     */
    private void launchSkiMovie() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            if (Utils.checkInternetAndGps(this) && !GPS_Service.serviceMovieEnabled) {
                Constant.SKIMOVIE_ENABLED = true;
                GPS_Service.serviceMovieEnabled = Constant.SKIMOVIE_ENABLED;
                activeSkiMovie();
            }
        }
    }

    /**
     * Shows a dialog that cannot be cancelled, with a screenshot pointing the user to the system's
     * background app settings, until its checkbox is ticked. The skip flag lives in the separate
     * "ProtectedApps" file, so logout, which clears only Constant.PREF, keeps it. Only API 26 and
     * later show the dialog.
     */
    public void alertDialogForXiaomi() {
        SharedPreferences prefs = getSharedPreferences("ProtectedApps", MODE_PRIVATE);
        // Read before the manufacturer check. The value matters only when that check passes.
        boolean skipMessage = prefs.getBoolean("skipProtectedAppCheckXiaomi", false);

        if (!"xiaomi".equalsIgnoreCase(Build.MANUFACTURER))
            return;

        if (!skipMessage && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
            final SharedPreferences.Editor editor = prefs.edit();
            dontShowAgain = new CheckBox(HomeActivity.this);

            dontShowAgain.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorAccent)));
            dontShowAgain.setText(getResources().getString(R.string.notShowAgain));
            // Each toggle is stored at once, so unticking the box before leaving cancels the skip.
            dontShowAgain.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    editor.putBoolean("skipProtectedAppCheckXiaomi", isChecked);
                    editor.apply();
                }
            });

            String packageName = "com.miui.powerkeeper";

            Bitmap bitmapEn = BitmapFactory.decodeResource(getResources(), R.drawable.powerkeeper_xiaomi_en);

            // Any language other than "fr" keeps the English screenshot.
            if (appLangue.equals("fr")) {
                bitmapEn = BitmapFactory.decodeResource(getResources(), R.drawable.powerkeeper_xiaomi_fr);
            }

            // Scaled to a fixed 540 by 526 pixels whatever the screen density.
            Bitmap bitmap = Bitmap.createScaledBitmap(bitmapEn, 540, 526, true);


            ImageView imageView = new ImageView(HomeActivity.this);
            imageView.setImageBitmap(bitmap);


            LinearLayout ll = new LinearLayout(HomeActivity.this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 50, 0, 0);
            ll.setLayoutParams(lp);
            ll.setGravity(Gravity.CENTER);
            ll.addView(dontShowAgain);

            LinearLayout ll0 = new LinearLayout(HomeActivity.this);
            LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll0.setLayoutParams(lp0);
            ll0.setGravity(Gravity.CENTER);
            ll0.setOrientation(LinearLayout.VERTICAL);
            ll0.addView(imageView);
            ll0.addView(ll);


            // String.format inserts the app name into the message string, and the surrounding
            // newlines add blank lines above and below it.
            final AlertDialog alertDialog = new AlertDialog.Builder(HomeActivity.this)
                    .setTitle(Build.MANUFACTURER + " Protected Apps")
                    .setMessage(String.format("\n" + getResources().getString(R.string.msgXiaomi) + "\n", getString(R.string.app_name)))
                    .setView(ll0)
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.okXiaomi), new Dialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the system's hidden-apps screen by explicit class name,
                            // passing this package's name and label. If that screen cannot be
                            // started, a toast shows instead and the handler goes on.
                            Intent intent = new Intent();
                            try {
                                intent.setClassName(packageName, "com.miui.powerkeeper.ui.HiddenAppsConfigActivity");
                                intent.putExtra("package_name", getPackageName());
                                intent.putExtra("package_label", getText(R.string.app_name));
                                startActivity(intent);
                            } catch (Exception e) {
                                Toast.makeText(HomeActivity.this, getResources().getString(R.string.fail_open_params_huawey), Toast.LENGTH_LONG).show();
                            }


                            // alertDialogForHuawey returns at once here unless its own
                            // manufacturer check passes. So on this path the next two lines act on
                            // this dialog's negative button and checkbox, which are already
                            // visible.
                            alertDialogForHuawey();
                            btnNegative.setVisibility(View.VISIBLE);
                            dontShowAgain.setVisibility(View.VISIBLE);
                        }
                    })
                    .setNegativeButton("OK", null)
                    .show();

            // getButton returns the buttons only after show, so this lookup must stay after the
            // dialog is shown.
            final Button okBtn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            btnNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            TextView message = (TextView) alertDialog.findViewById(android.R.id.message);
            message.setGravity(Gravity.CENTER);

            // Both buttons get the same LayoutParams object with weight 10, so they share the row
            // equally.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) okBtn.getLayoutParams();
            layoutParams.weight = 10;
            okBtn.setLayoutParams(layoutParams);
            btnNegative.setLayoutParams(layoutParams);
        }
    }

    /**
     * Same dialog as alertDialogForXiaomi, with its own skip key, image and settings screen. The
     * first showing hides the "OK" button and the checkbox, so the positive button is the only way
     * to leave it.
     */
    public void alertDialogForHuawey() {
        SharedPreferences prefs = getSharedPreferences("ProtectedApps", MODE_PRIVATE);
        boolean skipMessage = prefs.getBoolean("skipProtectedAppCheck", false);

        if (!"huawei".equalsIgnoreCase(Build.MANUFACTURER))
            return;

        if (!skipMessage && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
            final SharedPreferences.Editor editor = prefs.edit();
            dontShowAgain = new CheckBox(HomeActivity.this);

            dontShowAgain.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorAccent)));
            dontShowAgain.setText(getResources().getString(R.string.notShowAgain));
            dontShowAgain.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    editor.putBoolean("skipProtectedAppCheck", isChecked);
                    editor.apply();
                }
            });
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.obrinia_optimisation_batterie);
            Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, 540, 526, true);


            ImageView imageView = new ImageView(HomeActivity.this);
            imageView.setImageBitmap(bitmap2);


            LinearLayout ll = new LinearLayout(HomeActivity.this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 50, 0, 0);
            ll.setLayoutParams(lp);
            ll.setGravity(Gravity.CENTER);
            ll.addView(dontShowAgain);

            LinearLayout ll0 = new LinearLayout(HomeActivity.this);
            LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll0.setLayoutParams(lp0);
            ll0.setGravity(Gravity.CENTER);
            ll0.setOrientation(LinearLayout.VERTICAL);
            ll0.addView(imageView);
            ll0.addView(ll);


            final AlertDialog alertDialog = new AlertDialog.Builder(HomeActivity.this)
                    .setTitle(Build.MANUFACTURER + " Protected Apps")
                    .setMessage(String.format("\n" + getResources().getString(R.string.msgHuawei) + "\n", getString(R.string.app_name)))
                    .setView(ll0)
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.okHuawei), new Dialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            try {
                                intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"));
                                startActivity(intent);
                            } catch (Exception e) {
                                Toast.makeText(HomeActivity.this, getResources().getString(R.string.fail_open_params_huawey), Toast.LENGTH_LONG).show();
                            }

                            // Builds a second dialog, which reassigns btnNegative and
                            // dontShowAgain and hides them. The next two lines then show them on
                            // that new dialog. After visiting the settings screen, the user comes
                            // back to a dialog that can be closed with OK or skipped by ticking
                            // the box.
                            alertDialogForHuawey();
                            btnNegative.setVisibility(View.VISIBLE);
                            dontShowAgain.setVisibility(View.VISIBLE);
                        }
                    })
                    .setNegativeButton("OK", null)
                    .show();

            final Button okBtn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            btnNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            TextView message = (TextView) alertDialog.findViewById(android.R.id.message);
            message.setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) okBtn.getLayoutParams();
            layoutParams.weight = 10;
            okBtn.setLayoutParams(layoutParams);
            btnNegative.setLayoutParams(layoutParams);
            // Hidden only on this build. The positive handler shows them again on the rebuilt
            // dialog.
            btnNegative.setVisibility(View.GONE);
            dontShowAgain.setVisibility(View.GONE);

        }
    }

    /**
     * Opens the Constant.PREF file and a fresh editor. onResume calls it again after setLanguage,
     * which replaces editor with a new one.
     */
    private void getPrefs() {
        mSharedPref = getApplicationContext().getSharedPreferences(Constant.PREF, Context.MODE_PRIVATE);
        editor = mSharedPref.edit();
    }

    private void getUi() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        hamburgerIV = findViewById(R.id.hamburger);
        navigationView = findViewById(R.id.nav_view);
        drawer = findViewById(R.id.drawer_layout);
        btnDeconnection = findViewById(R.id.btnDeconnection);
        pageIndicatorView = findViewById(R.id.pageIndicatorView);
        notification = findViewById(R.id.notification);
        // These views belong to the NavigationView header at index 0, not to the activity layout,
        // so the lookups go through headerView.
        LinearLayout headerView = (LinearLayout) navigationView.getHeaderView(0);
        ivCloseMenu = headerView.findViewById(R.id.ivCloseMenu);
        tvNameCustomer = headerView.findViewById(R.id.tvNameCustomer);
        ivProfil = headerView.findViewById(R.id.ivProfil);
        countNotif = findViewById(R.id.countNotif);
        frameLayout = findViewById(R.id.frameLayout);
        btnFacebook = findViewById(R.id.btnFacebook);
        btnTwitter = findViewById(R.id.btnTwitter);
        btnYoutube = findViewById(R.id.btnYoutube);
        btnInstagram = findViewById(R.id.btnInstagram);

        coverFlow = findViewById(R.id.coverFlow);
        blocStats = findViewById(R.id.blocStats);
        btnStats = findViewById(R.id.btnStats);
        pageIndicatorStats = findViewById(R.id.pageIndicatorStats);

        menu_meteo = findViewById(R.id.btnMeteo);
        menu_ski_movie = findViewById(R.id.btnSkiMovie);
        etatSkiMovie = findViewById(R.id.etatSkiMovie);
        menu_itineraire = findViewById(R.id.btnItineraire);
        menu_photo = findViewById(R.id.btnPhotoPoint);
        menu_parcours = findViewById(R.id.btnParcours);
        menu_ta = findViewById(R.id.btnTpsAttente);
        menu_webcam = findViewById(R.id.btnWebcams);
        menu_rm = findViewById(R.id.btnRemontees);
        menu_plan = findViewById(R.id.btnPlanBas);
        menu_statsBas = findViewById(R.id.btnStatsBas);
        menu_navette=findViewById(R.id.menu_navette);

        btnCarteRM = findViewById(R.id.btnCarteRM);
        btnVoirCC = findViewById(R.id.btnVoirCC);

        btnMenuItineraire = findViewById(R.id.btnMenuItineraire);
        btnMenuParcours = findViewById(R.id.btnMenuParcours);
        btnMenuPtPhoto = findViewById(R.id.btnMenuPtPhoto);
        btnMenuSkiMovie = findViewById(R.id.btnMenuSkiMovie);
        btnForfait = findViewById(R.id.btnForfaitBas);
        blocAlerte = findViewById(R.id.blocAlerte);
        tvAlert = findViewById(R.id.tvAlert);
        plusAlert = findViewById(R.id.alertPlus);
        noStats = findViewById(R.id.noStats);

        scrollViewHome = findViewById(R.id.scrollViewHome);
        carteTpsReel = findViewById(R.id.carteTpsReel);
        dateOuvertureCarte = findViewById(R.id.dateOuvertureCarte);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        // A pull to refresh empties alterAerialList before asking again. The reply refills it and
        // stops the spinner, as a failed reply does.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                alterAerialList.clear();
                getAlterAerial();
            }
        });
    }

    /**
     * Resets the drawer titles and the logout text from the current resources. A language changed
     * elsewhere therefore shows once onResume has re-applied it. Then it redraws the ski movie
     * state.
     */
    private void setUi() {
        Menu menu = navigationView.getMenu();
        MenuItem itemProfil = menu.findItem(R.id.itemProfil);
        MenuItem itemMyVideos = menu.findItem(R.id.itemMyVideos);
        MenuItem itemSettings = menu.findItem(R.id.itemSettings);
        MenuItem itemHelp = menu.findItem(R.id.itemHelp);

        itemProfil.setTitle(getString(R.string.action_profil));
        itemMyVideos.setTitle(getString(R.string.action_my_videos));
        itemSettings.setTitle(getString(R.string.action_settings));
        itemHelp.setTitle(getString(R.string.action_help));

        btnDeconnection.setText(getString(R.string.button_deconnection));

        //changement bt ski movie
        changeButtonServiceMovie();
    }

    /**
     * Several features have two entry points, a tile and a button, and both run the same guard and
     * open the same screen. Screens that need location use checkInternetAndGps, the others only
     * check connectivity. The weather, shuttle and lift status screens receive no identity extras.
     */
    private void setBtnMenu() {
        menu_ski_movie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.getConnectivityStatus(HomeActivity.this)) {
                    Intent i = new Intent(HomeActivity.this, SkiMovieMainActivity.class);
                    setInfosIntent(i);
                    startActivity(i);
                } else {
                    Utils.demandeInternetForService(HomeActivity.this);
                }
            }
        });

        btnMenuSkiMovie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.getConnectivityStatus(HomeActivity.this)) {
                    Intent i = new Intent(HomeActivity.this, SkiMovieMainActivity.class);
                    setInfosIntent(i);
                    startActivity(i);
                } else {
                    Utils.demandeInternetForService(HomeActivity.this);
                }
            }
        });

        menu_itineraire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.checkInternetAndGps(HomeActivity.this)) {
                    Intent i = new Intent(context, ItineraireActivity.class);
                    setInfosIntent(i);
                    startActivity(i);
                } else {
                    Utils.demandeGps(HomeActivity.this);
                }
            }
        });
        btnMenuItineraire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.checkInternetAndGps(HomeActivity.this)) {
                    Intent i = new Intent(context, ItineraireActivity.class);
                    setInfosIntent(i);
                    startActivity(i);
                } else {
                    Utils.demandeGps(HomeActivity.this);
                }
            }
        });

        menu_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.checkInternetAndGps(HomeActivity.this)) {

                    Intent i = new Intent(HomeActivity.this, MainPhotoPointActivity.class);
                    setInfosIntent(i);
                    startActivity(i);

                } else {

                    Utils.demandeGps(HomeActivity.this);

                }
            }
        });
        btnMenuPtPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.checkInternetAndGps(HomeActivity.this)) {

                    Intent i = new Intent(HomeActivity.this, MainPhotoPointActivity.class);
                    setInfosIntent(i);
                    startActivity(i);

                } else {

                    Utils.demandeGps(HomeActivity.this);

                }
            }
        });

        menu_meteo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.getConnectivityStatus(context)) {
                    Intent i = new Intent(HomeActivity.this, MainMeteoFrActivity.class);
                    startActivity(i);

                } else {
                    Utils.demandeInternetForService(HomeActivity.this);
                }
            }
        });
        menu_navette.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.getConnectivityStatus(context)) {
                    Intent i = new Intent(HomeActivity.this, com.example.navettes.activity.MainNavetteActivity.class);
                    startActivity(i);

                } else {
                    Utils.demandeInternetForService(HomeActivity.this);
                }
            }
        });
        menu_ta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.getConnectivityStatus(HomeActivity.this)) {
                    Intent i = new Intent(context, TempsAttenteActivity.class);
                    setInfosIntent(i);
                    startActivity(i);
                } else {
                    Utils.demandeInternetForService(HomeActivity.this);
                }
            }
        });
        menu_webcam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.getConnectivityStatus(HomeActivity.this)) {
                    Intent i = new Intent(context, WebcamsActivity.class);
                    setInfosIntent(i);
                    startActivity(i);
                } else {
                    Utils.demandeInternetForService(HomeActivity.this);
                }
            }
        });

        btnStats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.getConnectivityStatus(HomeActivity.this)) {
                    Intent i = new Intent(context, StatsActivity.class);
                    setInfosIntent(i);
                    startActivity(i);
                } else {
                    Utils.demandeInternetForService(HomeActivity.this);
                }
            }
        });

        menu_rm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.getConnectivityStatus(HomeActivity.this)) {
                    startActivity(new Intent(HomeActivity.this, MainOuverturesAllActivity.class));
                } else {
                    Utils.demandeInternetForService(HomeActivity.this);
                }
            }
        });

        btnCarteRM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.getConnectivityStatus(HomeActivity.this)) {
                    startActivity(new Intent(HomeActivity.this, MainOuverturesAllActivity.class));
                } else {
                    Utils.demandeInternetForService(HomeActivity.this);
                }
            }
        });

        menu_parcours.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other GPS-guarded entries, a failed check here shows no prompt and
                // the tap does nothing.
                if (Utils.checkInternetAndGps(HomeActivity.this)) {
                    Intent i = new Intent(context, ParcoursListeMainActivity.class);
                    setInfosIntent(i);
                    startActivity(i);
                }
            }
        });
        btnMenuParcours.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.checkInternetAndGps(HomeActivity.this)) {
                    Intent i = new Intent(context, ParcoursListeMainActivity.class);
                    setInfosIntent(i);
                    startActivity(i);
                }
            }
        });
        btnVoirCC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.getConnectivityStatus(HomeActivity.this)) {
                    Intent i = new Intent(context, MainCoupsDeCoeurActivity.class);
                    setInfosIntent(i);
                    Log.d("homeActivity", "setInfosIntent : " + i);
                    startActivity(i);
                } else {
                    Utils.demandeInternetForService(HomeActivity.this);
                }
            }
        });
    }

    /**
     * Sends the ski movie activation request, stamped with the device's local time formatted as
     * yyyy-MM-dd HH:mm:ss. If building the message throws, messageActive stays null and is still
     * passed to the client.
     */
    private void activeSkiMovie() {
        String messageActive = null;
        try {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            messageActive = ObriniaHelpers.generateMessageActiveSkiMovie(partnerId, uid, Constant.SITE_ID, Constant.ARTICLE_ID, dateFormat.format(date), "SkiMovie", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("homeActivity", "message : " + messageActive);
        new ObriniaClient(this, context).execute(messageActive);
    }

    /**
     * Asks for 3 points. The reply appends them to coupsDeCoeurList and builds the carousel.
     */
    private void getRandomPoi() {
        String message = null;
        try {
            message = ObriniaHelpers.generateMessageGetRandomPoi(Constant.SITE_ID, 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("homeActivity", "message : " + message);
        new ObriniaClient(this, context).execute(message);
    }

    /**
     * The reply decides whether the stats pager or the no-stats text is shown.
     */
    private void getGlobalStat() {
        String message = null;
        try {
            message = ObriniaHelpers.generateMessageStat(partnerId, uid, Constant.APP_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("Statistiques", "message : " + message);
        new ObriniaClient(this, getApplicationContext()).execute(message);
    }

    /**
     * Reads the static flag, so it reflects what launchSkiMovie, onBackPressed and the exit dialog
     * last wrote. setUi calls it on each resume.
     */
    public void changeButtonServiceMovie() {
        if (GPS_Service.serviceMovieEnabled) {
            etatSkiMovie.setText(getResources().getString(R.string.service_movie_enabled));
            etatSkiMovie.setBackground(getResources().getDrawable(R.drawable.bg_actif));
        } else {
            etatSkiMovie.setText(getResources().getString(R.string.service_movie_disabled));
            etatSkiMovie.setBackground(getResources().getDrawable(R.drawable.bg_inactif));
        }
    }

    /**
     * Copies the identity extras from the intent that created the activity. A missing extra gives
     * null. The token is logged only as set or null.
     */
    private void getInfosIntent() {
        uid = getIntent().getStringExtra("UID");
        email = getIntent().getStringExtra("EMAIL");
        partnerId = getIntent().getStringExtra("PARTNER_ID");
        firstName = getIntent().getStringExtra("FIRSTNAME");
        lastName = getIntent().getStringExtra("LASTNAME");
        firebaseToken = getIntent().getStringExtra("FIREBASE_TOKEN");

        Log.d("HomeActivity", "uid : " + uid);
        Log.d("HomeActivity", "email : " + email);
        Log.d("HomeActivity", "partnerId : " + partnerId);
        Log.d("HomeActivity", "firstName : " + firstName);
        Log.d("HomeActivity", "lastName : " + lastName);
        Log.d("HomeActivity", "firebaseToken : " + (firebaseToken != null ? "set" : "null"));
    }

    /**
     * Uses the toggle only for its drawer callbacks. Its indicator is disabled, and the hamburger
     * image opens and closes the drawer itself.
     */
    private void getNavigationMenu() {
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                Log.d("HomeActivity", "onDrawerSlide : " + slideOffset);
                // slideOffset is 0 when the drawer is closed. Any other value hides the carousel
                // while the drawer moves or stays open. Each callback at 0 restarts a 500 ms fade
                // in.
                if (slideOffset == 0) {
                    coverFlow.setVisibility(View.VISIBLE);
                    AlphaAnimation animation = new AlphaAnimation(0f, 1f);
                    animation.setDuration(500);
                    coverFlow.startAnimation(animation);
                } else {
                    coverFlow.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {

            }
        };
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
        toggle.setDrawerIndicatorEnabled(false);
        hamburgerIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawer.isDrawerOpen(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                } else {
                    drawer.openDrawer(Gravity.START);
                }
            }
        });
    }

    /**
     * Writes the six identity values under the keys that getInfosIntent reads, so a screen started
     * this way can read them the same way. Null values are written as null extras.
     */
    private void setInfosIntent(Intent i) {
        i.putExtra("UID", uid);
        i.putExtra("EMAIL", email);
        i.putExtra("PARTNER_ID", partnerId);
        i.putExtra("FIRSTNAME", firstName);
        i.putExtra("LASTNAME", lastName);
        i.putExtra("FIREBASE_TOKEN", firebaseToken);
    }

    /**
     * The ids are tested one after another with plain if statements. Settings and help open
     * without a connectivity check. The drawer always closes, and returning true marks the item as
     * handled.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.itemProfil) {
            if (Utils.getConnectivityStatus(HomeActivity.this)) {
                Intent i = new Intent(HomeActivity.this, ProfilActivity.class);
                setInfosIntent(i);
                startActivity(i);
            } else {
                Utils.demandeInternetForService(HomeActivity.this);
            }
        }

        if (id == R.id.itemMyVideos) {
            if (Utils.getConnectivityStatus(HomeActivity.this)) {
                Intent i = new Intent(HomeActivity.this, VideoPhotoMainActivity.class);
                setInfosIntent(i);
                startActivity(i);
            } else {
                Utils.demandeInternetForService(HomeActivity.this);
            }
        }

        if (id == R.id.itemSettings) {
            Intent i = new Intent(HomeActivity.this, SettingsActivity.class);
            setInfosIntent(i);
            startActivity(i);
        }

        if (id == R.id.itemHelp) {
            Intent i = new Intent(HomeActivity.this, MainTutoActivity.class);
            setInfosIntent(i);
            startActivity(i);
        }

        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls com.obrinia.valdisere.Utils, a different class from the Utils imported at the top.
        com.obrinia.valdisere.Utils.stopServiceIfAppKilled(this);
        Log.d("HomeActivity", "onDestroy");
    }

    /**
     * On yes, logs the user out. It clears the Constant.PREF file except the language, stops the
     * GPS service, finishes this screen and opens the splash screen. The "ProtectedApps" file is
     * left as it is.
     */
    public void confirmDeconnexion(Context fContext) {
        final Context context = fContext;

        final androidx.appcompat.app.AlertDialog.Builder alertBox = new androidx.appcompat.app.AlertDialog.Builder(context);

        alertBox.setPositiveButton(R.string.dialog_box_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                SharedPreferences prefs = getApplicationContext().getSharedPreferences(Constant.PREF, MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();

                //Récup la préférence utilisateur langue pour la réinjecter
                String prefsLangue = prefs.getString(Constant.LANGUAGE, "none");

                // clear goes through a separate editor, and the apply calls take effect in the
                // order they are made, so the language put afterwards survives. With nothing
                // stored, "none" is written back, and setLanguage reads that as no choice.
                prefs.edit().clear().apply();

                //Réinjection de la préférence langue
                editor.putString(Constant.LANGUAGE, prefsLangue);
                editor.apply();

                Intent serviceIntent = new Intent(HomeActivity.this, GPS_Service.class);
                stopService(serviceIntent);

                Intent i = new Intent(HomeActivity.this, SplashScreenActivity.class);
                // finish only schedules the close, so the startActivity after it still runs.
                finish();
                startActivity(i);
            }
        });

        alertBox.setNegativeButton(R.string.dialog_box_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alertBox.setMessage(R.string.dialog_box_deconnexion_texte).setTitle(R.string.dialog_box_deconnexion_titre);
        alertBox.create().show();

    }

    /**
     * Shows the stored names in the drawer header. It also replaces the names read from the intent
     * with them, empty when none are stored, so later intents carry these values. An empty stored
     * path makes Picasso throw, and the catch absorbs it, leaving the header image unchanged.
     */
    private void setUserInfosInDrawer() {
        firstName = mSharedPref.getString(Constant.FIRSTNAME, "");
        lastName = mSharedPref.getString(Constant.LASTNAME, "");
        tvNameCustomer.setText(firstName + " " + lastName);
        try {
            String pathProfile = mSharedPref.getString(Constant.YST_PATH_IMAGE_PROFIL, "");
            if (pathProfile != null) {
                Picasso.get()
                        .load(pathProfile)
                        .into(ivProfil);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends firebaseToken along with the identity. The reply sets or hides the badge.
     */
    private void getCountNotif() {
        String message = null;
        try {
            message = ObriniaHelpers.generateMessageCountNotif(Constant.APP_ID, uid, partnerId, firebaseToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("ListeNotification", "message : " + message);
        new ObriniaClient(this, getApplicationContext()).execute(message);
    }

    private ImageView plusAlert;

    /**
     * The alert request carries only the site id and no user data.
     */
    private void getAlertes() {
        String message = null;
        try {
            message = ObriniaHelpers.generateMessageGetAlerte(Constant.SITE_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("Alerte", "message : " + message);
        new ObriniaClient(this, getApplicationContext()).execute(message);
    }

    /**
     * Called from onResume and from pull to refresh. Each reply rebuilds every marker.
     */
    private void getAlterAerial() {
        String message = null;
        try {
            message = ObriniaHelpers.generateMessageGetAlterAerial(Constant.SITE_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("Alter aerials", "message : " + message);
        new ObriniaClient(this, getApplicationContext()).execute(message);
    }

    /**
     * Loads the stored profile image. When no path is stored (Picasso throws on the empty path) or
     * the load fails, it asks the server for the account instead. The GET_INFO_ACCOUNT reply then
     * sets the image and stores the names.
     */
    private void getProfil() {
        Log.d("HomeActivity", "getProfil");
        try {
            String pathProfile = mSharedPref.getString(Constant.YST_PATH_IMAGE_PROFIL, "");
            if (pathProfile != null) {
                Log.d("HomeActivity2", "image trouvé");
                Picasso.get().load(pathProfile).into(ivProfil, new Callback() {
                    @Override
                    public void onSuccess() {
                        Log.d("HomeActivity2", "image bien chargée");
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.d("HomeActivity2", "image non chargée");
                        Log.d("HomeActivity2", "chargement image echoue");
                        String message = null;
                        try {
                            message = ObriniaHelpers.generateMessageGetProfil(partnerId, uid, Constant.APP_ID);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        Log.d("HomeActivity2", "message : " + message);
                        new ObriniaClient(HomeActivity.this, getApplicationContext()).execute(message);
                    }
                });
            }
        } catch (Exception ex) {
            Log.d("HomeActivity2", "chargement image echoue");
            String message = null;
            try {
                message = ObriniaHelpers.generateMessageGetProfil(partnerId, uid, Constant.APP_ID);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            Log.d("HomeActivity2", "message : " + message);
            new ObriniaClient(HomeActivity.this, getApplicationContext()).execute(message);
        }
    }

    /**
     * Builds a new adapter over the shared list each time it is called. A tap opens the points
     * screen with the tapped name under NOMCC. A position at or past the end of the list becomes
     * 0, so with 3 items position 3 opens the first one.
     */
    private void setCarrousel() {
        carrouselAdapter = new CarrouselAdapter(coupsDeCoeurList, this);
        coverFlow.setAdapter(carrouselAdapter);

        coverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(HomeActivity.this, MainCoupsDeCoeurActivity.class);
                setInfosIntent(i);
                if(position>=coupsDeCoeurList.size()){
                    position=0;
                }
                i.putExtra("NOMCC", coupsDeCoeurList.get(position).getNom());
                startActivity(i);

                coverFlow.scrollToPosition(position);
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            coverFlow.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                }
            });
        }

    }

    /**
     * Single handler for every request this screen sends. A reply succeeds when its Status or
     * STATUS field is true, and a missing field counts as false. A null reply, a false status or
     * malformed JSON shows the service-problem toast and stops the refresh spinner. That includes
     * a successful reply without Function. A successful reply whose Function matches no branch
     * changes nothing.
     */
    @Override
    public void OnSocketCompleted(String s) {
        if (s != null) {
            try {
                JSONObject obj = new JSONObject(s);
                Log.d("HomeActivity", "response : " + obj.toString());
                boolean status = false;
                if (obj.has("Status")) {
                    status = obj.getBoolean("Status");
                } else if (obj.has("STATUS")) {
                    status = obj.getBoolean("STATUS");
                }
                Log.d("HomeActivity", "status : " + status);

                if (status) {
                    // obj.get returns an Object, so equals against the String matches only when
                    // Function is a JSON string.
                    if (obj.get("Function").equals("GET_COUNT_NEW_NOTIFICATION")) {
                        try {
                            JSONObject reader = new JSONObject(s);
                            String notifications = reader.getString("NOTIFICATION");
                            JSONArray jsonArray = new JSONArray(notifications);
                            // Only the first element of the NOTIFICATION array holds the count,
                            // compared as text. "0" hides the badge, and any other value, for
                            // example "12", is shown as it is.
                            JSONObject countObject = jsonArray.getJSONObject(0);
                            String count = countObject.getString("count");
                            if (!count.equals("0")) {
                                frameLayout.setVisibility(View.VISIBLE);
                                countNotif.setText(count);
                            } else {
                                frameLayout.setVisibility(View.INVISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (obj.get("Function").equals("GET_MESSAGE_ALERTE")) {
                        JSONObject reader = new JSONObject(s);
                        String alerte = reader.getString("Alerte");

                        // getString returns the text "null" when the server sends a JSON null, so
                        // that literal means no alert. The banner shows only an enabled alert.
                        blocAlerte.setVisibility(View.GONE);
                        if (!alerte.equals("null")) {
                            Log.d("DEBUG", "ALERTE EN COURS");
                            JSONObject readerAlert = new JSONObject(alerte);
                            final String message = readerAlert.getString("Message");
                            final String divers = readerAlert.getString("Divers");
                            final String meteo = readerAlert.getString("Meteo");
                            final String navette = readerAlert.getString("Navette");
                            final String remontee = readerAlert.getString("Rm");
                            boolean isEnable = readerAlert.getBoolean("IsEnable");
                            final String tarif = readerAlert.getString("Tarif");

                            // Formattage de la date avec le timezone
                            String dateString = readerAlert.getString("Date");
                            Log.d("DATEE", "date = " + dateString);
                            String oldFormat = "EEE, dd MMM yyyy HH:mm:ss zzz";
                            String newFormat = "dd/MM/yyyy HH:mm";
                            final String dateFormat = Utils.formateDateFromstring(oldFormat, newFormat, dateString);

                            if (isEnable) {
                                blocAlerte.setVisibility(View.VISIBLE);
                                tvAlert.setSelected(true);
                                tvAlert.setText(message);
                                // The listener captures this reply's values, so the alert screen
                                // shows the fields of the latest enabled alert.
                                blocAlerte.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(HomeActivity.this, AlertesMainActivity.class);
                                        intent.putExtra("MESSAGE", message);
                                        intent.putExtra("NAVETTE", navette);
                                        intent.putExtra("METEO", meteo);
                                        intent.putExtra("REMONTEE", remontee);
                                        intent.putExtra("TARIF", tarif);
                                        intent.putExtra("DIVERS", divers);
                                        intent.putExtra("DATE", dateFormat);
                                        startActivity(intent);
                                    }
                                });
                            }
                        }

                    } else if (obj.get("Function").equals("GET_INFO_ACCOUNT")) {
                        JSONObject reader = new JSONObject(s);
                        // INFORMATION is a JSON array of arrays, and its first inner array holds
                        // text entries of the form "label: value".
                        String infos = reader.getString("INFORMATION");
                        JSONArray jsonArray = new JSONArray(infos);
                        // récupération de la photo
                        String photo = reader.getString("PHOTO");

                        JSONObject jsonObject = new JSONObject(photo);
                        String photoString = jsonObject.getString("picture");
                        Bitmap bm = null;
                        // The text "None" selects the drawable named photo_de_profil. Any other
                        // value is decoded as Base64 without line breaks into a bitmap.
                        if (photoString.equals("None")) {
                            int IdPhotoDef = getBaseContext().getResources().getIdentifier("photo_de_profil", "drawable", getBaseContext().getPackageName());
                            bm = BitmapFactory.decodeResource(getBaseContext().getResources(), IdPhotoDef);
                        } else {
                            byte[] data = Base64.decode(photoString, Base64.NO_WRAP);
                            bm = BitmapFactory.decodeByteArray(data, 0, data.length);
                        }
                        ivProfil.setImageBitmap(bm);

                        // split(":")[1] keeps the text between the first and second colon,
                        // trimmed, so "label : value" gives "value". Entry 0 is stored as the last
                        // name and entry 1 as the first name.
                        String nom = jsonArray.getJSONArray(0).optString(0).split(":")[1].trim();
                        String prenom = jsonArray.getJSONArray(0).optString(1).split(":")[1].trim();
                        tvNameCustomer.setText(prenom + " " + nom);
                        editor.putString(Constant.FIRSTNAME, prenom);
                        editor.putString(Constant.LASTNAME, nom);
                        editor.apply();

                    } else if (obj.get("Function").equals("ACTIVESOUSCRIPTION")) {

                        // Only logged. launchSkiMovie set the flag before the request was sent.
                        JSONObject dataObj = new JSONObject(s);
                        boolean statusDemand = dataObj.getBoolean("STATUS");
                        Log.d("HomeActivitySki", "activeSkiMovie : " + statusDemand);

                    } else if (obj.get("Function").equals("GET_RANDOM_POI_V2")) {
                        JSONObject reader = new JSONObject(s);
                        // Each point is appended, so the list grows with every reply instead of
                        // being replaced.
                        JSONArray points = new JSONArray(reader.getString("Poi"));

                        for (int i = 0; i < points.length(); i++) {
                            JSONObject messageObject = points.getJSONObject(i);

                            String nom = messageObject.getString("Nom");
                            String details = messageObject.getString("Description");
                            String photo = messageObject.getString("Photo");
                            String photo2 = messageObject.getString("Photo2");

                            coupsDeCoeurList.add(new CoupDeCoeur(nom, details, photo, photo2));
                        }
                        setCarrousel();

                    } else if (obj.get("Function").equals("GET_POSITION_ALTER_AERIAL")) {
                        JSONObject reader = new JSONObject(s);
                        Log.d("AERIALALTER", " alter = " + reader);
                        JSONArray alters = new JSONArray(reader.getString("POSITION"));
                        // Each reply replaces the lifts and markers of the one before.
                        alterAerialList.clear();
                        for (ImageView marker : itemMap.keySet()) {
                            menu_rm.removeView(marker);
                        }
                        itemMap.clear();
                        for (int i = 0; i < alters.length(); i++) {
                            JSONObject messageObject = alters.getJSONObject(i);

                            String name = messageObject.getString("Name");
                            // -100 marks a lift without usable plan coordinates, and its marker is
                            // still added at a negative margin. With midSize 20, density 2 and a
                            // ratio of 2, x gives (-100 - 20) * 2 / 2 = -120.
                            int planX = -100;
                            int planY = -100;
                            if (messageObject.has("Plan_XY_Alter")) {
                                try {
                                    planX = messageObject.getJSONArray("Plan_XY_Alter").getInt(0);
                                    planY = messageObject.getJSONArray("Plan_XY_Alter").getInt(1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            String etat = messageObject.getString("Status");
                            alterAerialList.add(new AlterAerial(name, planX, planY, etat));
                        }
                        // The reply's DATE field is shown as the time of the map's data.
                        dateOuvertureCarte.setVisibility(View.VISIBLE);
                        dateOuvertureCarte.setText(Utils.formateDateFromstring("EEE, dd MMM yyyy HH:mm:ss zzz",
                                "dd/MM/yyyy HH:mm", obj.getString("DATE")));
                        for (int j = 0; j < alterAerialList.size(); j++) {
                            // midSize is taken off inside addMarkerAlterAerial, so the marker is
                            // centred on the plan point.
                            addMarkerAlterAerial(alterAerialList.get(j).getEtat(), alterAerialList.get(j).getPlanX(), alterAerialList.get(j).getPlanY(), j);
                        }
                        // Ends a pull to refresh. When no refresh is running, this has no visible
                        // effect.
                        swipeRefreshLayout.setRefreshing(false);

                    } else if (obj.get("Function").equals("GET_GLOBAL_USER_STAT")) {
                        JSONObject reader = new JSONObject(s);
                        // The text "null" means no stats. In that case the pager, its indicator
                        // and the stats button are hidden, and the empty text is shown.
                        String stats = reader.getString("GLOBALSTATS");
                        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPagerStats);

                        if (stats.equals("null")) {
                            viewPager.setVisibility(View.GONE);
                            pageIndicatorStats.setVisibility(View.GONE);
                            btnStats.setVisibility(View.GONE);
                            noStats.setVisibility(View.VISIBLE);
                        } else {
                            JSONObject statsObj = new JSONObject(stats);
                            decouverteG = statsObj.getString("decouverteDomaine");
                            distanceG = statsObj.getString("distance");
                            dureeG = statsObj.getString("duree");
                            vitesseMaxG = statsObj.getString("vitesseMax");

                            // Each reply sets a new adapter and adds a new page listener. onCreate
                            // sends this request once.
                            adapterViewPager = new StatsPageAdapter(getSupportFragmentManager(),
                                    decouverteG, distanceG, dureeG, vitesseMaxG);
                            viewPager.setAdapter(adapterViewPager);

                            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                }

                                @Override
                                public void onPageSelected(int position) {
                                    pageIndicatorStats.setSelection(position);
                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {
                                }
                            });


                        }
                    }
                } else {
                    Toast.makeText(HomeActivity.this, getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
                    swipeRefreshLayout.setRefreshing(false);
                }
            } catch (JSONException e) {
                Toast.makeText(HomeActivity.this, getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                swipeRefreshLayout.setRefreshing(false);
            }
        } else {
            Toast.makeText(HomeActivity.this, getResources().getString(R.string.service_problem), Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Places one status marker on the lift map, centred on the plan point x, y. The margin is scaled by density and by the ratio of the map's measured size to its intrinsic
     * size.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void addMarkerAlterAerial(String status, float x, float y, int position) {
        // coords is the plan position exactly as received, before any density or map scaling.
        Pair<Float, Float> coords = new Pair<Float, Float>(x, y);

        final ImageView view = new ImageView(this);
        // Status "O" and "P" pick their own drawables. Any other value, including an unknown code,
        // gets the rm_element_ferme drawable.
        switch (status) {

            case "O":
                view.setImageDrawable(getResources().getDrawable(R.drawable.rm_element_ouvert));
                break;
            case "P":
                view.setImageDrawable(getResources().getDrawable(R.drawable.rm_element_prevu));
                break;
            default:
                view.setImageDrawable(getResources().getDrawable(R.drawable.rm_element_ferme));
                break;
        }

        // A square of size pixels on each side, placed by margins from the top left of menu_rm.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.height =size;
        params.width = size;

        int heightDe=drawableCarte.getIntrinsicHeight();
        int widthDe=drawableCarte.getIntrinsicWidth();

        float scale = this.getResources().getDisplayMetrics().density;
        Log.d("SCALE","scale home = "+scale);

        // Worked example: size 40, so midSize 20, plan x 300, density 2, intrinsic map width 1200
        // and measured width 600. The caller passes 300, xt = (300 - 20) * 2 = 560, relative = 2,
        // so xt = 280. Overall the margin is (planX - midSize) * density * measured width /
        // intrinsic width.
        xt = x - midSize;
        xt=xt*scale;

        float relative = (float) widthDe / width;
        xt=xt/relative;

        // The vertical margin uses heights the same way. With y 220, midSize 20, density 2,
        // intrinsic height 800 and measured height 400, yt = (220 - 20) * 2 / 2 = 200.
        yt = y - midSize;
        yt=yt*scale;

        float relative2 = (float) heightDe / height;
        yt=yt/relative2;

        // The casts truncate toward zero, for example 280.7 becomes 280.
        params.setMargins((int) xt, (int) yt, 0, 0);
        view.setLayoutParams(params);
        view.setId(position);
        view.setAdjustViewBounds(true);
        view.setMaxHeight(20);
        view.setMaxWidth(20);
        menu_rm.addView(view);

        // Kept so the next position reply can remove this marker from menu_rm.
        itemMap.put(view, coords);
    }

    /**
     * Maps each marker on menu_rm to its plan coordinates as received. The position reply empties
     * it together with the markers.
     */
    Map<ImageView, Pair<Float, Float>> itemMap = new ArrayMap<>();

    /**
     * Yes stops the GPS service and then finishes the activity. No closes the dialog and gives the
     * ski movie flag back the value that onBackPressed cleared.
     */
    public void confirmCloseAppli(Context fContext) {
        final Context context = fContext;
        final androidx.appcompat.app.AlertDialog.Builder alertBox = new androidx.appcompat.app.AlertDialog.Builder(context);
        alertBox.setPositiveButton(R.string.dialog_box_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent serviceIntent = new Intent(context, GPS_Service.class);
                stopService(serviceIntent);
                // Only this path ends the activity from the back key.
                HomeActivity.this.finish();

            }
        });
        alertBox.setNegativeButton(R.string.dialog_box_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                GPS_Service.serviceMovieEnabled = Constant.SKIMOVIE_ENABLED;
            }
        });

        alertBox.setMessage(R.string.dialog_box_exit_texte).setTitle("");
        alertBox.create().show();

    }

    /**
     * super is not called, so the back key does not finish the activity. It also does not pop the
     * three back-stack entries added in getFragmentsStats. Leaving goes only through the dialog.
     * The movie flag is cleared before the user has answered, and no sets it back.
     */
    @Override
    public void onBackPressed() {
        GPS_Service.serviceMovieEnabled = false;
        confirmCloseAppli(this);
    }

    /**
     * Any intent delivered to the running activity opens the notifications list, whatever it
     * carries. setIntent is not called, so getIntent still returns the intent that created the
     * activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("TEST", "on new intent");
        setNotifRedirection();
    }

    private void setNotifRedirection() {
        if (Utils.getConnectivityStatus(HomeActivity.this)) {
            Intent i = new Intent(HomeActivity.this, ListeNotificationsActivity.class);
            setInfosIntent(i);
            startActivity(i);
        } else {
            Utils.demandeInternetForService(HomeActivity.this);
        }
    }

    /**
     * Also runs right after onCreate, so the count, marker, alert and profile requests go out on
     * first start and on every return to the screen. setLanguage reads through the previous
     * mSharedPref before getPrefs replaces it with a new handle on the same file.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setLanguage();
        getPrefs();
        // Restores the ski movie flag from the shared constant. This also undoes the false that
        // onBackPressed set if the exit dialog was closed without an answer. It must run before
        // setUi, which draws the button from this flag.
        GPS_Service.serviceMovieEnabled = Constant.SKIMOVIE_ENABLED;
        getProfil();

        getCountNotif();
        getAlterAerial();
        getAlertes();

        setUi();
    }
}
