/*
 * Tests for GPS_Service under Robolectric. Fine location is granted and the service is started
 * with the user's extras. Fixes are then pushed through the shadow LocationManager. Each fix must
 * update Constant.LOCATION_USER, go out as a "location_update" broadcast and be written to a GPX
 * file under the app's Obrinia/gpx folder. Real-time positions and uploaded files are checked in
 * StubServer's state folder: positions.json keyed by partner id, and uploads/<uid>. Tests change
 * static Constant timings and flags, and tearDown puts them back.
 */
package com.obrinia.valdisere.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.obrinia.valdisere.StubServer;
import com.obrinia.valdisere.activity.HomeActivity;
import com.obrinia.valdisere.domain.Constant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GpsServiceTest {

    private Application app;
    private File gpxFolder;

    @Before
    public void setUp() {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The folder the service writes its GPX files to; the tests list, seed and watch it.
        gpxFolder = new File(app.getDir("Obrinia", Context.MODE_PRIVATE), "gpx");
    }

    @After
    public void tearDown() {
        Constant.timeLogRealTime = 5;
        Constant.timeUploadLog = 60 * 15;
        Constant.SKIMOVIE_ENABLED = false;
    }

    private ServiceController<GPS_Service> start(String uid, String partnerId) {
        Intent intent = new Intent(app, GPS_Service.class).putExtra("UID", uid).putExtra("PARTNER_ID", partnerId)
                .putExtra("EMAIL", "demo@resort.example").putExtra("FIRSTNAME", "Camille").putExtra("LASTNAME", "Martin");
        // Creates the service and delivers the intent once with flags 0 and start id 1, as a first
        // start would.
        return Robolectric.buildService(GPS_Service.class, intent).create().startCommand(0, 1);
    }

    private static Location fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setSpeed(10f);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private void send(Location location) {
        // fixes are asked every second: the next one comes a second later
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        // Stamped from the clock just advanced, so the fix carries a current elapsed time.
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Runs the listener callbacks the simulated fix posted on the main looper, so the checks
        // below see their effects.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Gives an empty array when nothing was stored yet or the partner has no entry, so callers can
     * count without null checks.
     */
    private static JSONArray positionsOf(String partnerId) throws Exception {
        File file = new File(StubServer.stateDir(), "positions.json");
        if (!file.exists()) {
            return new JSONArray();
        }
        JSONObject all = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        return all.has(partnerId) ? all.getJSONArray(partnerId) : new JSONArray();
    }

    @Test
    public void eachFixIsPublishedAndWrittenAndTheNotificationOpensHome() throws Exception {
        GPS_Service service = start("1001", "5201001").get();

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        // The notification's tap intent must reopen Home for the same user.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1001", open.getStringExtra("UID"));

        Location location = fix(45.4485, 6.9806);
        send(location);

        assertEquals(45.4485, Constant.LOCATION_USER.getLatitude(), 1e-9);
        assertEquals(6.9806, Constant.LOCATION_USER.getLongitude(), 1e-9);
        // The last broadcast in the list is the one this fix caused.
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("location_update", broadcast.getAction());
        // Coordinates are sent as "longitude latitude", separated by a space.
        assertEquals("6.9806 45.4485", broadcast.getStringExtra("coordinates"));

        File[] files = gpxFolder.listFiles();
        assertEquals(1, files.length);
        // One file per run, its name starting with the partner id given at start.
        assertTrue(files[0].getName().startsWith("5201001_52_4_"));
        String gpx = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        // The fix's 10 m/s speed is stored as 36, i.e. converted to km/h (10 × 3.6).
        assertTrue(gpx, gpx.contains("lat=\"45.4485\"") && gpx.contains("lon=\"6.9806\"") && gpx.contains("speed=\"36\""));
    }

    @Test
    public void onceKilledTheServiceIsStartedAgainWithItsUser() {
        ServiceController<GPS_Service> controller = start("1001", "5201001");
        // A second onStartCommand must answer START_REDELIVER_INTENT, so Android restarts a killed
        // service with its last intent and thus with the same user.
        assertEquals(Service.START_REDELIVER_INTENT, controller.get().onStartCommand(controller.getIntent(), 0, 2));
    }

    @Test
    public void realTimePositionsGoOutAtMostEveryIntervalWithThePauseFlag() throws Exception {
        // One-second interval. Thread.sleep lets real time pass beyond it before the fix that
        // should go out.
        Constant.timeLogRealTime = 1;
        start("1001", "5201003");
        send(fix(45.45, 6.97));
        Thread.sleep(1100);
        Constant.SKIMOVIE_ENABLED = true;
        send(fix(45.46, 6.98));
        send(fix(45.47, 6.99));
        StubServer.settle();

        JSONArray positions = positionsOf("5201003");
        // Only the fix sent after the sleep is stored. The one before it and the one right after
        // it both fall within an interval.
        assertEquals(1, positions.length());
        assertEquals(45.46, positions.getJSONObject(0).getDouble("LATITUDE"), 1e-9);
        assertFalse(positions.getJSONObject(0).getBoolean("ISPAUSE"));

        Thread.sleep(1100);
        Constant.SKIMOVIE_ENABLED = false;
        send(fix(45.48, 6.99));
        StubServer.settle();
        // ISPAUSE follows SKIMOVIE_ENABLED inversely: false while it is true, true once it is
        // false.
        assertTrue(positionsOf("5201003").getJSONObject(1).getBoolean("ISPAUSE"));
    }

    @Test
    public void filesAreUploadedThenDeletedAndKeptWhenTheUploadFails() throws Exception {
        gpxFolder.mkdirs();
        File leftover = new File(gpxFolder, "5201001_52_4_01012026_100000.gpx");
        Files.write(leftover.toPath(), "<gpx><trk><trkseg><trkpt lat=\"45.4\" lon=\"6.9\" speed=\"12\"/></trkseg></trk></gpx>"
                .getBytes(StandardCharsets.UTF_8));

        String upload = Constant.API_HOST_UPLOAD;
        // Nothing is expected to listen on port 1, so the upload fails and the file must stay.
        Constant.API_HOST_UPLOAD = "http://127.0.0.1:1/upload";
        start("1001", "5201001").destroy();
        Thread.sleep(500);
        StubServer.settle();
        assertTrue("kept while the server can't be reached", leftover.exists());

        Constant.API_HOST_UPLOAD = upload;
        // A zero upload period lets the next start send pending files right away.
        Constant.timeUploadLog = 0;
        Thread.sleep(1100); // file names go by the second
        start("1001", "5201001");
        StubServer.waitUntil(() -> !leftover.exists());
        // Uploads are stored per UID, not per partner id, under their original file name.
        File stored = new File(StubServer.stateDir(), "uploads/1001/" + leftover.getName());
        assertTrue(new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8).contains("lat=\"45.4\""));

        // the roll-over: the current file, with its fix, is sent and a new one is started
        StubServer.waitUntil(() -> gpxFolder.listFiles().length == 1);
        File current = gpxFolder.listFiles()[0];
        Thread.sleep(1100);
        send(fix(45.4485, 6.9806));
        StubServer.waitUntil(() -> !current.exists());
        // After the roll-over, exactly one new file exists for the next fixes.
        assertEquals(1, gpxFolder.listFiles().length);
        String sent = new String(Files.readAllBytes(new File(stored.getParentFile(), current.getName()).toPath()), StandardCharsets.UTF_8);
        assertTrue(sent, sent.contains("lat=\"45.4485\""));
    }
}
