/*
 * Checks the entry screens without a server. MainActivity's connect button opens LoginActivity
 * with the FIREBASE_TOKEN it received. Accepting the terms in CguActivity stores the acceptance
 * and starts FillForfaitActivity and then the home class, each with the user's extras. The
 * language stored in preferences, or the system language on a first run, picks the login strings.
 */
package com.obrinia.connexion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.TextView;

import com.obrinia.connexion.activity.CguActivity;
import com.obrinia.connexion.activity.LoginActivity;
import com.obrinia.connexion.activity.MainActivity;
import com.obrinia.forfait.activity.FillForfaitActivity;
import com.obrinia.valdisere.domain.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ConnexionScreensTest {

    @Test
    public void firstScreenLeadsToLoginWithTheToken() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("FIREBASE_TOKEN", "tok")).setup().get();
        main.findViewById(R.id.btnConnexion).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("tok", login.getStringExtra("FIREBASE_TOKEN"));
    }

    @Test
    public void acceptingTheTermsStoresItAndGoesHome() {
        Intent given = new Intent().putExtra("UID", "1001").putExtra("EMAIL", "demo@resort.example")
                .putExtra("PARTNER_ID", "5201001").putExtra("FIRSTNAME", "Camille").putExtra("LASTNAME", "Martin")
                .putExtra("FIREBASE_TOKEN", "tok").putExtra("NUMFORFAIT", "").putExtra("DECLENCHEUR", "connexion");
        CguActivity cgu = Robolectric.buildActivity(CguActivity.class, given).setup().get();
        // The terms page is the one loaded into the WebView from Constant.LINK_CGU.
        assertEquals(Constant.LINK_CGU, shadowOf((android.webkit.WebView) cgu.findViewById(R.id.webviewCgu)).getLastLoadedUrl());

        cgu.findViewById(R.id.btnAccepterCgu).performClick();

        // Read back with false as the default, so an unwritten flag fails the check.
        assertTrue(cgu.getSharedPreferences(Constant.PREF, Context.MODE_PRIVATE).getBoolean(Constant.YST_CGU_ACCEPT, false));
        // Started activities are read in order: FillForfaitActivity first, then the home class.
        Intent forfait = shadowOf(cgu).getNextStartedActivity();
        assertEquals(FillForfaitActivity.class.getName(), forfait.getComponent().getClassName());
        // An empty NUMFORFAIT passes through as an empty string, not null.
        assertEquals("", forfait.getStringExtra("NUMFORFAIT"));
        assertEquals("connexion", forfait.getStringExtra("DECLENCHEUR"));
        assertEquals("1001", forfait.getStringExtra("UID"));
        Intent home = shadowOf(cgu).getNextStartedActivity();
        assertEquals(Constant.CLASS_HOME, home.getComponent().getClassName());
        assertEquals("1001", home.getStringExtra("UID"));
        assertEquals("Martin", home.getStringExtra("LASTNAME"));
        assertEquals("tok", home.getStringExtra("FIREBASE_TOKEN"));
    }

    @Test
    public void theStoredLanguagePicksTheStrings() {
        RuntimeEnvironment.getApplication().getSharedPreferences(Constant.PREF, Context.MODE_PRIVATE).edit()
                .putString(Constant.LANGUAGE, "en").apply();
        // apply updates the in-memory preferences at once, so the screen built next already sees
        // "en".
        LoginActivity english = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("Log in", ((TextView) english.findViewById(R.id.titleLogin)).getText().toString());

        RuntimeEnvironment.getApplication().getSharedPreferences(Constant.PREF, Context.MODE_PRIVATE).edit()
                .putString(Constant.LANGUAGE, "fr").apply();
        // Changing the stored value and building a new instance switches the strings, so the
        // language takes effect as each screen is created.
        LoginActivity french = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("Connexion", ((TextView) french.findViewById(R.id.titleLogin)).getText().toString());
    }

    @Test
    @Config(qualifiers = "en")
    public void onFirstRunANonFrenchSystemGetsEnglish() {
        // With no stored language and an English system locale from the qualifiers, opening the
        // login screen writes "en" into preferences.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("en", login.getSharedPreferences(Constant.PREF, Context.MODE_PRIVATE).getString(Constant.LANGUAGE, null));
        assertEquals("Log in", ((TextView) login.findViewById(R.id.titleLogin)).getText().toString());
    }
}
