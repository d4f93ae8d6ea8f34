/*
 * Tests the ski pass screen against the stub server. The tabs and the saved pass number come from
 * the server's reply, and saving sends the typed number back to the server. Scanning first asks
 * for the camera permission and then starts the scanner activity for a result. French is stored as
 * the language before each test, so the tab labels and the purchase page are the French ones.
 * Server state lasts for the whole JVM, so the tests that save use user 1001 and leave user 1002's
 * stored number untouched.
 */
package com.obrinia.valdisere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;
import com.obrinia.forfait.FillForfaitActivityTest;
import com.obrinia.forfait.activity.ScanForfaitActivity;
import com.obrinia.valdisere.activity.ForfaitActivity;
import com.obrinia.valdisere.domain.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForfaitActivityTest {

    @Before
    public void setUp() {
        StubServer.start();
        // apply() updates the in-memory preferences at once, so the activity built afterwards
        // already reads French.
        RuntimeEnvironment.getApplication().getSharedPreferences(Constant.PREF, Context.MODE_PRIVATE).edit()
                .putString(Constant.LANGUAGE, "fr").apply();
    }

    /** The ski pass screen of a user, once the server's GET_FORFAIT reply has built the tabs. */
    private ForfaitActivity open(String uid) {
        // The partner id is "52" followed by the uid, so uid 1002 gives 5201002, the same shape
        // the other tests use.
        final ForfaitActivity screen = Robolectric.buildActivity(ForfaitActivity.class, new Intent()
                .putExtra("UID", uid).putExtra("PARTNER_ID", "52" + uid).putExtra("EMAIL", "demo@resort.example")
                .putExtra("FIRSTNAME", "Camille").putExtra("LASTNAME", "Martin")).setup().get();
        // The number field only exists once the reply has built the tabs, so its presence marks
        // the screen as loaded.
        StubServer.waitUntil(() -> screen.findViewById(R.id.numForfait) != null);
        return screen;
    }

    private EditText numero(ForfaitActivity screen) {
        return screen.findViewById(R.id.numForfait);
    }

    @Test
    public void showsTheBuyingPageAndTheSavedNumber() {
        ForfaitActivity screen = open("1002");
        assertEquals(View.GONE, screen.findViewById(R.id.chargementForfait).getVisibility());
        TabLayout tabs = screen.findViewById(R.id.tab_pager_forfait);
        assertEquals("Acheter", tabs.getTabAt(0).getText().toString());
        assertEquals("Mon forfait", tabs.getTabAt(1).getText().toString());
        assertEquals("https://www.resort.example/fr/tarifs-forfait",
                shadowOf((WebView) screen.findViewById(R.id.webviewAchatForfait)).getLastLoadedUrl());
        // No test here saves a number for user 1002, so it still holds the value the server state
        // started with.
        assertEquals("01-1614-2317884-2", numero(screen).getText().toString());
    }

    @Test
    public void aSavedNumberComesBackNextTime() {
        ForfaitActivity screen = open("1001");
        numero(screen).setText("01-1614-4242424-1");
        screen.findViewById(R.id.saveSkiPass).performClick();
        StubServer.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Enregistré", ShadowToast.getTextOfLatestToast());

        // A second screen for the same user loads again from the server, so this shows the save
        // reached the server and did not just stay in the field.
        assertEquals("01-1614-4242424-1", numero(open("1001")).getText().toString());
    }

    @Test
    public void anEmptyNumberSendsNothing() {
        ForfaitActivity screen = open("1001");
        numero(screen).setText("");
        screen.findViewById(R.id.saveSkiPass).performClick();
        // settle lets any request the click might have sent be answered first, so a missing toast
        // afterwards means nothing was saved.
        StubServer.settle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    private ShadowActivity.PermissionsRequest askToScan(ForfaitActivity screen) {
        screen.findViewById(R.id.btnScan).performClick();
        // Clicking scan has to request the camera permission first; Robolectric records the
        // request instead of showing a system dialog.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        return request;
    }

    @Test
    public void onceTheCameraIsAllowedTheScannerOpensAndItsNumberFillsTheField() {
        ForfaitActivity screen = open("1001");
        ShadowActivity.PermissionsRequest request = askToScan(screen);
        // The permission is granted in the shadow application as well as reported as granted, so
        // any later permission check inside the activity agrees with the result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ScanForfaitActivity.class.getName(), started.intent.getComponent().getClassName());
        // Runs the scanner with the intent the screen started and a code to read, then hands the
        // scanner's result back to the screen as the system would.
        ScanForfaitActivity scanner = FillForfaitActivityTest.scan(started.intent, "01-1614-7777777-9");
        shadowOf(screen).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("01-1614-7777777-9", numero(screen).getText().toString());
    }

    @Test
    public void aRefusedCameraShowsThePermissionMessage() {
        ForfaitActivity screen = open("1001");
        ShadowActivity.PermissionsRequest request = askToScan(screen);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denial is answered with the camera permission string shown as a toast.
        assertEquals(screen.getString(R.string.permissionCamera), ShadowToast.getTextOfLatestToast());
    }
}
