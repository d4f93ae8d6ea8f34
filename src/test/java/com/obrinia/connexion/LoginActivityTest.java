/*
 * Tests LoginActivity against StubServer. Valid credentials are stored in preferences and lead to
 * CguActivity, or to HomeActivity once the terms were accepted. A wrong password shows the
 * server's message, an empty field is flagged with nothing sent, and no network brings up a
 * dialog. The eye button toggles masking, and the reset and create-account links open their
 * screens. setUp starts the stub server and builds a resumed login screen carrying a token, which
 * each test drives through typeAndConnect.
 */
package com.obrinia.connexion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.obrinia.connexion.activity.CguActivity;
import com.obrinia.connexion.activity.ChangePasswordActivity;
import com.obrinia.connexion.activity.LoginActivity;
import com.obrinia.connexion.activity.MainActivity;
import com.obrinia.valdisere.StubServer;
import com.obrinia.valdisere.domain.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity login;

    @Before
    public void setUp() {
        StubServer.start();
        login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("FIREBASE_TOKEN", "tok")).setup().get();
    }

    private void typeAndConnect(String mail, String password) {
        ((EditText) login.findViewById(R.id.input_account_mail)).setText(mail);
        ((EditText) login.findViewById(R.id.input_account_password)).setText(password);
        // The reply comes later, so callers that expect one wait on StubServer afterwards.
        login.findViewById(R.id.btnConnectionMail).performClick();
    }

    @Test
    public void goodCredentialsStoreTheUserAndOpenTheTerms() {
        // The leading space and the capital letter check that the address is trimmed and
        // lower-cased before it is stored.
        typeAndConnect(" Demo@Resort.example", "neige2026");
        // peekNextStartedActivity does not consume the intent, so getNextStartedActivity below
        // still returns it.
        StubServer.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);

        SharedPreferences prefs = login.getSharedPreferences(Constant.PREF, Context.MODE_PRIVATE);
        assertEquals("1001", prefs.getString(Constant.YST_UID, null));
        assertEquals("5201001", prefs.getString(Constant.PARTNER_ID, null));
        assertEquals("demo@resort.example", prefs.getString(Constant.YST_USER_MAIL, null));
        assertFalse("the password hash is not kept", prefs.contains(Constant.YST_USER_PASSWORD));
        assertEquals("Camille", prefs.getString(Constant.FIRSTNAME, null));
        assertTrue(prefs.getBoolean(Constant.YST_FIRST_LOGIN, false));

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(CguActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("UID"));
        assertEquals("tok", next.getStringExtra("FIREBASE_TOKEN"));
        assertEquals("connexion", next.getStringExtra("DECLENCHEUR"));
        assertEquals("", next.getStringExtra("NUMFORFAIT"));
    }

    @Test
    public void withTheTermsAlreadyAcceptedLoginGoesHome() {
        // commit writes synchronously, and the screen is rebuilt afterwards so the new instance
        // starts with the flag already set.
        login.getSharedPreferences(Constant.PREF, Context.MODE_PRIVATE).edit().putBoolean(Constant.YST_CGU_ACCEPT, true).commit();
        login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("FIREBASE_TOKEN", "tok")).setup().get();
        typeAndConnect("demo@resort.example", "neige2026");
        StubServer.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(com.obrinia.valdisere.activity.HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("5201001", home.getStringExtra("PARTNER_ID"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        typeAndConnect("demo@resort.example", "mauvais");
        // Waits for any toast, then checks that its text is the server's message and that nothing
        // was started.
        StubServer.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Mot de passe incorrect", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void anEmptyFieldIsFlaggedAndNothingIsSent() {
        typeAndConnect("demo@resort.example", "");
        // settle lets pending work run first, so the absence of a toast and of a started activity
        // is not just an early read.
        StubServer.settle();
        assertNotNull(((EditText) login.findViewById(R.id.input_account_password)).getError());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void withoutNetworkTheInternetDialogShows() {
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection; the dialog is checked at once, with no wait
        // on the stub server.
        shadowOf(cm).setActiveNetworkInfo(null);
        typeAndConnect("demo@resort.example", "neige2026");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(login.getString(com.obrinia.valdisere.R.string.demande_internet),
                shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void theEyeButtonShowsAndHidesThePassword() {
        EditText password = login.findViewById(R.id.input_account_password);
        // The first press reveals the password and the second masks it again.
        login.findViewById(R.id.hideShowPwd).performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        login.findViewById(R.id.hideShowPwd).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void forgottenPasswordAndCreateAccountLeadOn() {
        ((EditText) login.findViewById(R.id.input_account_mail)).setText("demo@resort.example");
        login.findViewById(R.id.tvReinitMdp).performClick();
        Intent reset = shadowOf(login).getNextStartedActivity();
        // The reset intent is turned into a ChangePasswordActivity to check that the typed address
        // reached it.
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class, reset).setup().get();
        assertEquals("demo@resort.example", ((TextView) screen.findViewById(R.id.tvMailUser)).getText().toString());

        login.findViewById(R.id.btnCreateAccount).performClick();
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("tok", main.getStringExtra("FIREBASE_TOKEN"));
        // Opening account creation also finishes the login screen.
        assertTrue(login.isFinishing());
    }
}
