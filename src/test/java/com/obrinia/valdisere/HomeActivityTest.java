/*
 * Tests the home screen end to end against the stub server. The identity reaches home in one of
 * two ways: straight through intent extras, or through the splash screen reading stored
 * preferences, as on a real launch. setUp grants location, turns GPS on, clears the movie flags
 * and sets French, so every test starts from the same device state; tearDown restores the site id
 * one test changes. The tests cover what the loaded screen shows, which screens the tiles, drawer
 * and links start and with which extras, and the start-up prompts. They also cover the rating
 * screen on the third start, logout and the back-key confirmation.
 */
package com.obrinia.valdisere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.example.coupsdecoeur.activity.MainCoupsDeCoeurActivity;
import com.example.navettes.activity.MainNavetteActivity;
import com.google.android.material.navigation.NavigationView;
import com.martinappl.components.ui.containers.FeatureCoverFlow;
import com.obrinia.mesvideosetphotos.activity.VideoPhotoMainActivity;
import com.obrinia.notation.activity.NotationMainActivity;
import com.obrinia.ouverturesvi.activity.MainOuverturesAllActivity;
import com.obrinia.plan.activity.PlanActivity;
import com.obrinia.profil.activity.ProfilActivity;
import com.obrinia.skimovie.activity.SkiMovieMainActivity;
import com.obrinia.statsinfographie.activity.StatsActivity;
import com.obrinia.tempsattente.activity.TempsAttenteActivity;
import com.obrinia.tutodebut.activity.MainTutoActivity;
import com.obrinia.valdisere.activity.AlertesMainActivity;
import com.obrinia.valdisere.activity.HomeActivity;
import com.obrinia.valdisere.activity.SettingsActivity;
import com.obrinia.valdisere.activity.SplashScreenActivity;
import com.obrinia.valdisere.domain.Constant;
import com.obrinia.valdisere.services.GPS_Service;
import com.obrinia.webcams.activity.WebcamsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * The Robolectric application, reused for preferences and system services.
     */
    private Context app;

    @Before
    public void setUp() {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // Location is granted here so the splash screen in open() routes straight on without
        // stopping for a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        gps(true);
        // Both flags are static and would otherwise carry over from one test to the next.
        Constant.SKIMOVIE_ENABLED = false;
        GPS_Service.serviceMovieEnabled = false;
        // commit() writes synchronously, so the screens built next see the language.
        app.getSharedPreferences(Constant.PREF, Context.MODE_PRIVATE).edit().putString(Constant.LANGUAGE, "fr").commit();
    }

    @After
    public void tearDown() {
        // SITE_ID is static and one test changes it; restoring it keeps the tests that follow on
        // the default site.
        Constant.SITE_ID = "52";
    }

    private void gps(boolean on) {
        // Home reads the GPS provider state both at start-up and when the route button is clicked.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /**
     * Builds the extras HomeActivity reads when it is started directly rather than through the
     * splash screen.
     */
    static Intent identity(String uid, String partnerId, String first, String last) {
        return new Intent().putExtra("UID", uid).putExtra("EMAIL", "demo@resort.example").putExtra("PARTNER_ID", partnerId)
                .putExtra("FIRSTNAME", first).putExtra("LASTNAME", last).putExtra("FIREBASE_TOKEN", "tok");
    }

    /** As the launcher does for a stored user: the splash screen, then home with what it hands on. */
    private HomeActivity open(String uid, String partnerId) {
        // The splash screen reads these keys to decide that a user is stored and to fill the
        // intent it hands to home.
        app.getSharedPreferences(Constant.PREF, Context.MODE_PRIVATE).edit().putString(Constant.YST_UID, uid)
                .putString(Constant.YST_USER_MAIL, "demo@resort.example").putString(Constant.PARTNER_ID, partnerId)
                .putString(Constant.FIRSTNAME, "Camille").putString(Constant.LASTNAME, "Martin").commit();
        // The splash screen is built only to capture the intent it starts; home is then built from
        // that intent, so the test follows the same path as a real launch.
        Intent next = shadowOf(Robolectric.buildActivity(SplashScreenActivity.class).setup().get()).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // Lets every request home sent during setup be answered before any check runs.
        StubServer.settle();
        return home;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void assertOpens(HomeActivity home, Class<?> screen, boolean identity) {
        // Each call to getNextStartedActivity consumes one intent, so every click needs exactly
        // one check.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull("nothing started for " + screen.getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Only screens that need the user get these checks; the map and shuttle screens are
        // checked without them.
        if (identity) {
            assertEquals("1001", next.getStringExtra("UID"));
            assertEquals("5201001", next.getStringExtra("PARTNER_ID"));
        }
    }

    @Test
    public void homeShowsTheUserTheBadgeTheAlertTheLiftsTheSpotsAndTheStats() {
        HomeActivity home = open("1001", "5201001");
        NavigationView nav = home.findViewById(R.id.nav_view);

        assertEquals("Camille Martin", ((TextView) nav.getHeaderView(0).findViewById(R.id.tvNameCustomer)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.frameLayout).getVisibility());
        // The badge shows the notification count from the server reply for user 1001.
        assertEquals("2", text(home, R.id.countNotif));

        assertEquals(View.VISIBLE, home.findViewById(R.id.blocAlerte).getVisibility());
        assertTrue(text(home, R.id.tvAlert).startsWith("Vent fort"));
        home.findViewById(R.id.blocAlerte).performClick();
        Intent alerte = shadowOf(home).getNextStartedActivity();
        assertEquals(AlertesMainActivity.class.getName(), alerte.getComponent().getClassName());
        // The date is checked through the app's own formatting helper applied to the server's
        // date, so the check follows the helper's output rather than a fixed string.
        assertEquals("NC", alerte.getStringExtra("NAVETTE"));
        assertEquals(com.obrinia.core.Utils.formateDateFromstring("EEE, dd MMM yyyy HH:mm:ss zzz", "dd/MM/yyyy HH:mm",
                "Thu, 17 Dec 2026 08:30:00 GMT"), alerte.getStringExtra("DATE"));

        // the live map: the map image and one marker per lift, drawn by status
        RelativeLayout carte = home.findViewById(R.id.btnRemontees);
        // One child for the map image plus one marker per lift: eight lifts give nine children.
        assertEquals(1 + 8, carte.getChildCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.dateOuvertureCarte).getVisibility());

        FeatureCoverFlow coverFlow = home.findViewById(R.id.coverFlow);
        // The cover flow's first child is a row of three spot views; the middle one is clicked,
        // and its name has to travel to the spot screen as the NOMCC extra.
        LinearLayout row = (LinearLayout) coverFlow.getChildAt(0);
        assertEquals(3, row.getChildCount());
        String nom = ((TextView) row.getChildAt(1).findViewById(R.id.btnCdC)).getText().toString();
        row.getChildAt(1).performClick();
        Intent spot = shadowOf(home).getNextStartedActivity();
        assertEquals(MainCoupsDeCoeurActivity.class.getName(), spot.getComponent().getClassName());
        assertEquals(nom, spot.getStringExtra("NOMCC"));

        assertEquals(3, ((ViewPager) home.findViewById(R.id.viewPagerStats)).getAdapter().getCount());
        assertEquals(View.GONE, home.findViewById(R.id.noStats).getVisibility());
        assertEquals(home.getString(R.string.service_movie_enabled), text(home, R.id.etatSkiMovie));
    }

    @Test
    public void comingBackKeepsOneMarkerPerLiftAndAModuleScreenOnTopKeepsTracking() {
        // Built from extras directly, skipping the splash screen, because only the lifecycle is
        // under test.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                identity("1001", "5201001", "Camille", "Martin")).setup();
        StubServer.settle();
        // A full stop and restart runs the start-up loading again. The marker count must still be
        // nine afterwards, so markers must not be added a second time on top of the old ones.
        controller.pause().stop().restart().start().resume();
        StubServer.settle();
        assertEquals(1 + 8, ((RelativeLayout) controller.get().findViewById(R.id.btnRemontees)).getChildCount());

        // Making a module screen the top activity of the task stands for the user having moved on
        // inside the app; when home is destroyed in that case, the tracking service must keep
        // running.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app.getPackageName(), MainOuverturesAllActivity.class.getName());
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(java.util.Collections.singletonList(top));
        controller.pause().stop().destroy();
        // null means no stopService call was recorded.
        assertNull(shadowOf(controller.get()).getNextStoppedService());
    }

    @Test
    public void aUserWithNothingNewNoStatsAndNoAlertSeesNone() {
        // Site 51 with user 1002 brings a reply with no new notifications, no stats and no alert;
        // tearDown puts the site back.
        Constant.SITE_ID = "51";
        HomeActivity home = open("1002", "5201002");
        // The badge is INVISIBLE rather than GONE, so it keeps its space in the layout.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.frameLayout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.blocAlerte).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.noStats).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.btnStats).getVisibility());
    }

    @Test
    public void startUpPromptsForNetworkGpsAndProtectedApps() {
        // A null active network makes the app see no connection at start-up.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        gps(false);
        // This manufacturer value is what brings up the extra protected-apps dialog checked below.
        ShadowBuild.setManufacturer("HUAWEI");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, identity("1001", "5201001", "Camille", "Martin")).setup().get();

        java.util.List<String> shown = new java.util.ArrayList<>();
        // Each dialog is identified by its title when it has one and by its message otherwise, so
        // one list can hold both kinds of prompt.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog) {
                CharSequence title = shadowOf((AlertDialog) d).getTitle();
                shown.add(title.length() > 0 ? title.toString() : shadowOf((AlertDialog) d).getMessage().toString());
            }
        }
        assertTrue(shown.toString(), shown.contains("HUAWEI Protected Apps"));
        assertTrue(shown.toString(), shown.contains(home.getString(R.string.internet_connexion)));
        assertTrue(shown.toString(), shown.contains(home.getString(R.string.gps_desactive)));
    }

    @Test
    public void tilesAndDrawerOpenTheirScreensWithTheIdentity() {
        HomeActivity home = open("1001", "5201001");
        // Tiles and expected screens are paired by index; both stats buttons open the statistics
        // screen.
        int[] tiles = {R.id.btnSkiMovie, R.id.btnTpsAttente, R.id.btnWebcams, R.id.btnPlanBas, R.id.btnStatsBas, R.id.btnStats};
        Class<?>[] screens = {SkiMovieMainActivity.class, TempsAttenteActivity.class, WebcamsActivity.class, PlanActivity.class,
                StatsActivity.class, StatsActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            assertOpens(home, screens[i], true);
        }
        home.findViewById(R.id.btnCarteRM).performClick();
        assertOpens(home, MainOuverturesAllActivity.class, false);
        home.findViewById(R.id.menu_navette).performClick();
        assertOpens(home, MainNavetteActivity.class, false);

        NavigationView nav = home.findViewById(R.id.nav_view);
        int[] items = {R.id.itemProfil, R.id.itemMyVideos, R.id.itemSettings, R.id.itemHelp};
        Class<?>[] drawerScreens = {ProfilActivity.class, VideoPhotoMainActivity.class, SettingsActivity.class, MainTutoActivity.class};
        for (int i = 0; i < items.length; i++) {
            ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(nav, false);
            // performIdentifierAction runs the same handler a tap on the menu item would.
            nav.getMenu().performIdentifierAction(items[i], 0);
            assertOpens(home, drawerScreens[i], true);
        }

        // With GPS off, the route button must start nothing and instead show a dialog asking to
        // turn on the location service.
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        home.findViewById(R.id.btnItineraire).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.demande_gps_service), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void socialLinksAndTheResortPageOpenTheirAddresses() {
        HomeActivity home = open("1001", "5201001");
        home.findViewById(R.id.btnFacebook).performClick();
        // Compared with the constant itself, so this holds for whatever page the constant names.
        assertEquals(Constant.facebook_url_station, shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.btnInstagram).performClick();
        assertEquals("https://www.instagram.com/resort", shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.btnForfaitBas).performClick();
        assertEquals("https://www.resort.example/fr/", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void theRatingScreenOpensOnTheThirdStart() {
        // Each pass builds a fresh activity, while the application and its preferences stay the
        // same within the test. The start count therefore builds up, and the rating screen must
        // appear on the third start only.
        for (int start = 1; start <= 3; start++) {
            ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                    identity("1001", "5201001", "Camille", "Martin")).setup();
            boolean rating = false;
            // Drains every intent started, since home may start several screens during setup, and
            // notes whether any of them is the rating screen.
            for (Intent next; (next = shadowOf(controller.get()).getNextStartedActivity()) != null; ) {
                rating |= NotationMainActivity.class.getName().equals(next.getComponent().getClassName());
            }
            assertEquals("start " + start, start == 3, rating);
            // Each instance is destroyed before the next start, as after a real exit.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void logoutKeepsOnlyTheLanguageStopsTrackingAndGoesBackToTheStart() {
        // English, a stored uid and accepted terms are written beforehand, so the test can show
        // that logout removes the user keys but keeps the language.
        app.getSharedPreferences(Constant.PREF, Context.MODE_PRIVATE).edit().putString(Constant.LANGUAGE, "en")
                .putString(Constant.YST_UID, "1001").putBoolean(Constant.YST_CGU_ACCEPT, true).commit();
        HomeActivity home = open("1001", "5201001");
        // Home starts the GPS tracking service on load, and logout must later stop this same
        // service.
        assertEquals(GPS_Service.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());

        home.findViewById(R.id.btnDeconnection).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets any request sent by the logout be answered before the stored preferences are
        // checked.
        StubServer.settle();

        android.content.SharedPreferences prefs = app.getSharedPreferences(Constant.PREF, Context.MODE_PRIVATE);
        assertEquals("en", prefs.getString(Constant.LANGUAGE, null));
        assertFalse(prefs.contains(Constant.YST_UID));
        assertFalse(prefs.contains(Constant.YST_CGU_ACCEPT));
        assertEquals(GPS_Service.class.getName(), shadowOf(home).getNextStoppedService().getComponent().getClassName());
        assertOpens(home, SplashScreenActivity.class, false);
        assertTrue(home.isFinishing());
    }

    @Test
    public void backAsksBeforeLeaving() {
        HomeActivity home = open("1001", "5201001");
        // Back only opens a confirmation and must not finish the activity.
        home.onBackPressed();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.dialog_box_exit_texte),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(home.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the positive button posted to the main looper before checking that home is
        // finishing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
