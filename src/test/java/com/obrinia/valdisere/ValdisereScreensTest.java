/*
 * Robolectric tests for the alert, settings, help, about and profile screens, each check reading
 * the views or the intent a tap starts. setUp starts StubServer and sets the language preference
 * to "fr" before every test, so text checks start from French whatever an earlier test chose. The
 * alert tests also change static fields of Constant to change what a refresh gets back.
 * Constant.SITE_ID is shared by all tests in the process, so tearDown puts it back to "52".
 */
package com.obrinia.valdisere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.navettes.activity.MainNavetteActivity;
import com.obrinia.forfait.activity.FillForfaitActivity;
import com.obrinia.meteofrance.activity.MainMeteoFrActivity;
import com.obrinia.ouverturesvi.activity.MainOuverturesAllActivity;
import com.obrinia.profil.activity.ProfilActivity;
import com.obrinia.valdisere.activity.AboutActivity;
import com.obrinia.valdisere.activity.AlertesMainActivity;
import com.obrinia.valdisere.activity.ForfaitActivity;
import com.obrinia.valdisere.activity.HelpActivity;
import com.obrinia.valdisere.activity.HomeActivity;
import com.obrinia.valdisere.activity.SettingsActivity;
import com.obrinia.valdisere.domain.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ValdisereScreensTest {

    @Before
    public void setUp() {
        StubServer.start();
        RuntimeEnvironment.getApplication().getSharedPreferences(Constant.PREF, Context.MODE_PRIVATE).edit()
                .putString(Constant.LANGUAGE, "fr").commit();
    }

    @After
    public void tearDown() {
        // Constant.SITE_ID is static, so a value set by one test would otherwise carry into the
        // next.
        Constant.SITE_ID = "52";
    }

    /**
     * Builds the intent the alert screen reads, one extra per category. Only NAVETTE and TARIF
     * vary. METEO is always "NC" and DIVERS the string "null", which the tests expect to show as
     * the noImpact text and as a hidden block.
     */
    private static Intent alerte(String navette, String tarif) {
        return new Intent().putExtra("MESSAGE", "Vent fort").putExtra("NAVETTE", navette).putExtra("METEO", "NC")
                .putExtra("REMONTEE", "Télésiège fermé").putExtra("TARIF", tarif).putExtra("DIVERS", "null")
                .putExtra("DATE", "17/12/2026 08:30");
    }

    @Test
    public void theAlertScreenShowsEachCategoryAndLeadsOn() {
        // With navette "NC" and tarif "Tarif réduit", the traced result is: METEO and NAVETTE "NC"
        // show the noImpact text, REMONTEE shows as given, TARIF keeps its block visible and
        // DIVERS "null" hides its block.
        AlertesMainActivity screen = Robolectric.buildActivity(AlertesMainActivity.class, alerte("NC", "Tarif réduit")).setup().get();
        assertEquals(screen.getString(R.string.noImpact), ((TextView) screen.findViewById(R.id.meteoTxt)).getText().toString());
        assertEquals("Télésiège fermé", ((TextView) screen.findViewById(R.id.remonteeTxt)).getText().toString());
        assertEquals(screen.getString(R.string.noImpact), ((TextView) screen.findViewById(R.id.navetteTxt)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.blocTarif).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.blocDivers).getVisibility());

        // The two arrays are paired by index: button i must start screen i.
        int[] buttons = {R.id.btnMeteo, R.id.btnRemontee, R.id.btnNavette};
        Class<?>[] screens = {MainMeteoFrActivity.class, MainOuverturesAllActivity.class, MainNavetteActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity its own click started.
            assertEquals(screens[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aRefreshWithAnAlertReopensTheScreenAndALiftedOneSaysNoAlertAndStops() throws Exception {
        // A navette of "null" hides the navette block and a tarif of "NC" hides the tarif block,
        // unlike the first test where "NC" showed noImpact for the navette.
        AlertesMainActivity screen = Robolectric.buildActivity(AlertesMainActivity.class, alerte("null", "NC")).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.blocNavette).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.blocTarif).getVisibility());

        // The OuverturesTest.pull helper is applied to the SwipeRefreshLayout to start a refresh.
        com.obrinia.ouverturesvi.OuverturesTest.pull(screen.findViewById(R.id.swipeRefresh));
        // peekNextStartedActivity polls without consuming, so the getNextStartedActivity on the
        // next lines still finds the same intent.
        StubServer.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // An alert in the answer finishes this screen and opens a new one. Its NAVETTE is "NC"
        // where the screen was built with "null", so the extras come from the answer rather than
        // the old intent.
        assertTrue(screen.isFinishing());
        assertEquals("NC", shadowOf(screen).getNextStartedActivity().getStringExtra("NAVETTE"));

        // With another site id, the same refresh ends on the noAlert text with the spinner
        // stopped, instead of reopening the screen.
        Constant.SITE_ID = "53";
        AlertesMainActivity lifted = Robolectric.buildActivity(AlertesMainActivity.class, alerte("NC", "NC")).setup().get();
        com.obrinia.ouverturesvi.OuverturesTest.pull(lifted.findViewById(R.id.swipeRefresh));
        StubServer.settle();
        assertEquals(lifted.getString(R.string.noAlert), ((TextView) lifted.findViewById(R.id.loadAlert)).getText().toString());
        assertFalse(((SwipeRefreshLayout) lifted.findViewById(R.id.swipeRefresh)).isRefreshing());
    }

    @Test
    public void aRefreshWithoutAnAlertSaysSoAndAFailedOneGivesTheAlertBack() throws Exception {
        Constant.SITE_ID = "54";
        AlertesMainActivity none = Robolectric.buildActivity(AlertesMainActivity.class, alerte("NC", "NC")).setup().get();
        com.obrinia.ouverturesvi.OuverturesTest.pull(none.findViewById(R.id.swipeRefresh));
        StubServer.settle();
        assertEquals(none.getString(R.string.noAlert), ((TextView) none.findViewById(R.id.loadAlert)).getText().toString());

        // Nothing is expected to listen on port 1, so the request fails. The screen then shows its
        // scrollLinear content again and hides loadAlert.
        Constant.API_HOST = "http://127.0.0.1:1";
        AlertesMainActivity failed = Robolectric.buildActivity(AlertesMainActivity.class, alerte("NC", "NC")).setup().get();
        com.obrinia.ouverturesvi.OuverturesTest.pull(failed.findViewById(R.id.swipeRefresh));
        StubServer.settle();
        assertEquals(View.VISIBLE, failed.findViewById(R.id.scrollLinear).getVisibility());
        assertEquals(View.GONE, failed.findViewById(R.id.loadAlert).getVisibility());
    }

    @Test
    public void settingsSwitchTheLanguageAndLeadToPassHelpAndAbout() {
        // The helper's arguments line up with the later checks: UID "1001", PARTNER_ID "5201001",
        // and the name shown as "Camille Martin".
        Intent identity = HomeActivityTest.identity("1001", "5201001", "Camille", "Martin");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, identity).setup().get();
        ((RadioGroup) settings.findViewById(R.id.choixLangue)).check(R.id.langueEn);
        // Read back at once, so checking the radio button must write the preference before
        // returning.
        assertEquals("en", settings.getSharedPreferences(Constant.PREF, Context.MODE_PRIVATE).getString(Constant.LANGUAGE, null));

        // A HomeActivity built after the switch shows its logout button in English, so the
        // preference applies to screens created after it changes.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, identity).setup().get();
        assertEquals("Log out", ((TextView) home.findViewById(R.id.btnDeconnection)).getText().toString());
        StubServer.settle();

        int[] buttons = {R.id.btnForfaitSettings, R.id.btnAideSettings, R.id.btnAProposSettings};
        Class<?>[] screens = {ForfaitActivity.class, HelpActivity.class, AboutActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            settings.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(settings).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Only the pass screen (index 0) is checked for an extra: it must receive the partner
            // id from the identity intent.
            if (i == 0) {
                assertEquals("5201001", next.getStringExtra("PARTNER_ID"));
            }
        }
    }

    @Test
    public void helpAboutAndProfileScreens() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals(help.getString(R.string.titleHelp), ((TextView) help.findViewById(R.id.titleToolbar)).getText().toString());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The cast fails if the text is plain, so the terms text must carry spans, and its first
        // URLSpan must point at Constant.LINK_CGU.
        Spanned cgu = (Spanned) ((TextView) about.findViewById(R.id.tvCgu)).getText();
        assertEquals(Constant.LINK_CGU, cgu.getSpans(0, cgu.length(), URLSpan.class)[0].getURL());

        ProfilActivity profil = Robolectric.buildActivity(ProfilActivity.class,
                HomeActivityTest.identity("1001", "5201001", "Camille", "Martin")).setup().get();
        assertEquals("Camille Martin", ((TextView) profil.findViewById(R.id.tvNomProfil)).getText().toString());
        profil.findViewById(R.id.btnForfaitProfil).performClick();
        Intent pass = shadowOf(profil).getNextStartedActivity();
        assertEquals(FillForfaitActivity.class.getName(), pass.getComponent().getClassName());
        // The pass screen is told it was opened from the profile through DECLENCHEUR, and gets the
        // user's UID rather than the partner id.
        assertEquals("profil", pass.getStringExtra("DECLENCHEUR"));
        assertEquals("1001", pass.getStringExtra("UID"));
    }
}
