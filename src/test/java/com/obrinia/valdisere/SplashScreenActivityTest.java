/*
 * Tests the splash screen's routing. With no stored user it asks for location, and once location
 * is granted it sends the user to the connexion screen. With a stored user and location already
 * granted, it starts home at once and passes the stored identity as extras.
 */
package com.obrinia.valdisere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.obrinia.connexion.activity.MainActivity;
import com.obrinia.valdisere.activity.SplashScreenActivity;
import com.obrinia.valdisere.domain.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Test
    public void asksForLocationThenSendsANewUserToTheConnexionScreen() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // The request may cover more than one permission, so the test only checks that fine
        // location is among them.
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));

        // The permission is granted in the shadow application too, so the activity's own
        // permission checks agree with the result passed below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void sendsAStoredUserHomeWithTheIdentityExtras() {
        // With location granted beforehand, no permission request holds the screen back, so it
        // routes as soon as it is set up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        RuntimeEnvironment.getApplication().getSharedPreferences(Constant.PREF, Context.MODE_PRIVATE).edit()
                .putString(Constant.YST_UID, "1001").putString(Constant.YST_USER_MAIL, "demo@resort.example")
                .putString(Constant.PARTNER_ID, "5201001").putString(Constant.FIRSTNAME, "Camille")
                .putString(Constant.LASTNAME, "Martin").apply();

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.obrinia.valdisere.activity.HomeActivity", home.getComponent().getClassName());
        // Each extra read back here is the value stored in preferences above, under the key home
        // reads.
        assertEquals("1001", home.getStringExtra("UID"));
        assertEquals("demo@resort.example", home.getStringExtra("EMAIL"));
        assertEquals("5201001", home.getStringExtra("PARTNER_ID"));
        assertEquals("Camille", home.getStringExtra("FIRSTNAME"));
        assertEquals("Martin", home.getStringExtra("LASTNAME"));
        // The token's value is not checked here, only that it is present.
        assertTrue(home.hasExtra("FIREBASE_TOKEN"));
    }
}
