/*
 * Drives the ski-pass entry screen under Robolectric against StubServer. The open helpers start
 * FillForfaitActivity with the extras it reads: UID, PARTNER_ID ("52" followed by the uid), the
 * current pass number and the trigger that opened it. The tests check the layout for each trigger,
 * the toast and the finishing state after a save, and the camera permission, scanner and result
 * path that fills the number field. The public static scan helper completes a scan for any intent
 * that starts ScanForfaitActivity.
 */
package com.obrinia.forfait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.obrinia.forfait.activity.FillForfaitActivity;
import com.obrinia.forfait.activity.ScanForfaitActivity;
import com.obrinia.valdisere.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FillForfaitActivityTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    private FillForfaitActivity open(String declencheur, String numero) {
        // Defaults to user "1001", which gives partner "521001".
        return open("1001", declencheur, numero);
    }

    private FillForfaitActivity open(String uid, String declencheur, String numero) {
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and clickable on return. For uid "9999" the partner id becomes "529999".
        return Robolectric.buildActivity(FillForfaitActivity.class, new Intent().putExtra("UID", uid)
                .putExtra("PARTNER_ID", "52" + uid).putExtra("NUMFORFAIT", numero)
                .putExtra("DECLENCHEUR", declencheur)).setup().get();
    }

    /** Opens the scanner with the intent it was started with and hands it a decoded barcode, as the library does. */
    public static ScanForfaitActivity scan(Intent started, String numero) {
        // The scanner is started with the exact intent the fill screen sent, so any extras it
        // reads match a real start.
        ScanForfaitActivity scanner = Robolectric.buildActivity(ScanForfaitActivity.class, started).setup().get();
        // Calls the barcode callback directly with a CODE_128 result, the way the scanning library
        // reports a decode; the raw bytes and the result points are left null.
        scanner.barcodeResult(new BarcodeResult(new Result(numero, null, null, BarcodeFormat.CODE_128), null));
        // The scanner must finish after one decode, or no result would reach the screen that
        // started it.
        assertTrue(scanner.isFinishing());
        return scanner;
    }

    @Test
    public void afterTheTermsThereIsNoToolbarAndSkipCloses() {
        // The "connexion" trigger with an empty number is the case reached after accepting the
        // terms.
        FillForfaitActivity step = open("connexion", "");
        assertEquals(View.GONE, step.findViewById(R.id.toolbar).getVisibility());
        assertEquals("", ((EditText) step.findViewById(R.id.numForfait)).getText().toString());
        step.findViewById(R.id.ignorerStep).performClick();
        assertTrue(step.isFinishing());
    }

    @Test
    public void fromTheProfileTheToolbarShowsWithoutSkipAndTheNumber() {
        // The "profil" trigger opens the screen as a sub-screen, with the stored number already
        // filled in.
        FillForfaitActivity step = open("profil", "01-1614-2317884-2");
        assertEquals(View.VISIBLE, step.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.GONE, step.findViewById(R.id.ignorerStep).getVisibility());
        assertEquals("01-1614-2317884-2", ((EditText) step.findViewById(R.id.numForfait)).getText().toString());
    }

    @Test
    public void savingShowsSavedAndCloses() {
        FillForfaitActivity step = open("connexion", "");
        ((EditText) step.findViewById(R.id.numForfait)).setText("01-1614-5550001-7");
        step.findViewById(R.id.saveSkiPass).performClick();
        // The save reply arrives asynchronously, so the test waits for the first toast before
        // reading it.
        StubServer.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(step.getString(R.string.saveOK), ShadowToast.getTextOfLatestToast());
        assertTrue(step.isFinishing());
    }

    @Test
    public void aSaveTheServerRefusesShowsTheServiceProblem() {
        // User "9999" is the one whose save this test expects to fail. The screen must then show
        // the service problem and stay open.
        FillForfaitActivity step = open("9999", "connexion", "");
        ((EditText) step.findViewById(R.id.numForfait)).setText("01-1614-5550001-7");
        step.findViewById(R.id.saveSkiPass).performClick();
        StubServer.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(step.getString(R.string.service_problem), ShadowToast.getTextOfLatestToast());
        assertFalse(step.isFinishing());
    }

    @Test
    public void onceTheCameraIsAllowedTheScannedNumberFillsTheField() {
        FillForfaitActivity step = open("connexion", "");
        step.findViewById(R.id.btnScan).performClick();
        // Robolectric records the permission request rather than showing a dialog, so its code and
        // permissions are read back from the shadow.
        ShadowActivity.PermissionsRequest request = shadowOf(step).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // The grant must happen before the result is delivered, because the screen may check the
        // permission again before it starts the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not call back on its own, so the grant is delivered by hand with the
        // recorded request code.
        step.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        // The scanner is started for a result, so it is read from the for-result queue, which also
        // keeps the original intent for the reply.
        ShadowActivity.IntentForResult started = shadowOf(step).getNextStartedActivityForResult();
        assertEquals(ScanForfaitActivity.class.getName(), started.intent.getComponent().getClassName());
        ScanForfaitActivity scanner = scan(started.intent, "01-1614-8080808-3");
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // Feeds the scanner's own result code and data back to the fill screen, as the system
        // would when the scanner finishes.
        shadowOf(step).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("01-1614-8080808-3", ((EditText) step.findViewById(R.id.numForfait)).getText().toString());
    }
}
