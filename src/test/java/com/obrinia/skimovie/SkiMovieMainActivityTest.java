/*
 * Robolectric tests drive the SkiMovie activity against a local stub server: each test starts the
 * server, grants fine location and clears the global enabled flag, then builds the activity with
 * UID and PARTNER_ID extras and waits until both tabs and both fragments exist. Tests then click
 * views and check texts, drawable resources, toasts, dialogs, popups and started intents.
 * Constant.SKIMOVIE_ENABLED is static state shared across tests, so it is reset before and after
 * each one. Server replies arrive asynchronously and are awaited by stepping the main looper's
 * clock until a condition holds.
 */
package com.obrinia.skimovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obrinia.skimovie.activity.SkiMovieMainActivity;
import com.obrinia.skimovie.fragment.FragmentSkiMovieCarte;
import com.obrinia.skimovie.fragment.FragmentSkiMovieDescr;
import com.obrinia.valdisere.StubServer;
import com.obrinia.valdisere.domain.Constant;
import com.otaliastudios.zoom.ZoomLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SkiMovieMainActivityTest {

    /**
     * The controller is kept, not just the activity, so tests can pause, resume or destroy the
     * screen after setup.
     */
    private ActivityController<SkiMovieMainActivity> screen;
    private SkiMovieMainActivity activity;

    @Before
    public void setUp() {
        StubServer.start();
        // Granted before the activity is built so the switch and location paths run; one test
        // revokes it later to reach the dialog path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The flag is static and outlives each test in the same JVM, so it must start false for
        // the switch assertions to mean anything.
        Constant.SKIMOVIE_ENABLED = false;
    }

    @After
    public void tearDown() {
        Constant.SKIMOVIE_ENABLED = false;
    }

    /** Runs the main looper, clock moving, until the condition holds. */
    private static void until(BooleanSupplier condition) {
        StubServer.waitUntil(() -> {
            // idleFor moves the looper clock forward by 20 ms, which also runs delayed posts, not
            // just tasks already due; the condition is checked again after each step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    private void start() {
        // The default user is one the stub server accepts for activation, as the switch test
        // shows.
        start("1001", "5201001");
    }

    private void start(String uid, String partnerId) {
        screen = Robolectric.buildActivity(SkiMovieMainActivity.class,
                new Intent().putExtra("UID", uid).putExtra("PARTNER_ID", partnerId)).setup();
        activity = screen.get();
        TabLayout tabs = activity.findViewById(R.id.tab_pager_skimovie);
        // page() looks fragments up in the fragment manager, so calling it before both fragments
        // are attached would throw.
        until(() -> tabs.getTabCount() == 2
                && activity.getSupportFragmentManager().getFragments().size() == 2);
    }

    /**
     * Returns the root view of the first attached fragment of the given type, or fails the test if
     * none is attached.
     */
    private View page(Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void locate(double latitude, double longitude) {
        Location me = new Location(LocationManager.GPS_PROVIDER);
        me.setLatitude(latitude);
        me.setLongitude(longitude);
        me.setTime(System.currentTimeMillis());
        // The fix goes through the shadow of this activity's LocationManager, so it reaches
        // listeners the screen registered there.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(me);
    }

    @Test
    public void theSwitchTurnsSkiMovieOnThroughTheServerAndOffLocally() throws Exception {
        start();
        View descr = page(FragmentSkiMovieDescr.class);
        Switch onOff = descr.findViewById(R.id.switchSkiMovie);

        // Turning on needs the server, so the flag is only set once its reply is handled, hence
        // the wait.
        onOff.performClick();
        until(() -> Constant.SKIMOVIE_ENABLED);
        assertEquals(activity.getString(R.string.movieEnabled), text(descr, R.id.skimovieEtat));
        assertEquals(activity.getString(R.string.beFilmedOK), text(descr, R.id.beFilmed));
        // The stub server keeps granted activations in this JSON file; the uid must appear quoted
        // as a JSON string.
        String kept = new String(Files.readAllBytes(new File(StubServer.stateDir(), "media_skimovie.json").toPath()), "UTF-8");
        assertTrue(kept.contains("\"1001\""));

        // off: nothing is sent; the tracking messages read the flag (ISPAUSE)
        onOff.performClick();
        // Checked straight after the click with no waiting, since turning off sends no request.
        assertFalse(Constant.SKIMOVIE_ENABLED);
        assertEquals(activity.getString(R.string.movieDisabled), text(descr, R.id.skimovieEtat));
        assertEquals(activity.getString(R.string.beFilmedNOK), text(descr, R.id.beFilmed));
    }

    @Test
    public void aRefusedActivationPutsTheSwitchBackOff() {
        // This user is refused by the stub server, which the service_problem toast below confirms.
        start("999", "5200999");
        Switch onOff = page(FragmentSkiMovieDescr.class).findViewById(R.id.switchSkiMovie);
        onOff.performClick();
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.service_problem), ShadowToast.getTextOfLatestToast());
        assertFalse(onOff.isChecked());
        assertFalse(Constant.SKIMOVIE_ENABLED);
    }

    @Test
    public void withoutLocationTheDialogLeadsToTheAppSettings() {
        start();
        // Denied after start, so the permission check must happen when the switch is clicked, not
        // when the screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Switch onOff = page(FragmentSkiMovieDescr.class).findViewById(R.id.switchSkiMovie);
        onOff.performClick();
        assertFalse(onOff.isChecked());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the button click before reading the intent it started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.obrinia.valdisere", settings.getDataString());
        assertFalse(Constant.SKIMOVIE_ENABLED);
    }

    @Test
    public void seeTheCamerasOpensTheCameraTab() {
        start();
        page(FragmentSkiMovieDescr.class).findViewById(R.id.underlineText).performClick();
        // Item 1 is the second tab, the camera plan.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager_skimovie)).getCurrentItem());
    }

    @Test
    public void theCameraPlanShowsEachCameraItsPopupAndSwapsToTheMap() {
        start();
        View carte = page(FragmentSkiMovieCarte.class);
        RelativeLayout plan = carte.findViewById(R.id.relativeLayout2);
        // Five children: child 0 is the plan image and children 1 to 4 are the camera icons the
        // loop below reads.
        until(() -> plan.getChildCount() == 5);

        int[] icons = new int[4];
        for (int i = 0; i < 4; i++) {
            icons[i] = shadowOf(((ImageView) plan.getChildAt(i + 1)).getDrawable()).getCreatedFromResId();
        }
        assertEquals(R.drawable.camera_active, icons[1]);
        assertEquals(R.drawable.camera_inactive, icons[3]);

        // Child 4 is the fourth camera, the inactive one checked above, so its popup shows the
        // deactivated state.
        plan.getChildAt(4).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("Caméra Le Fornet", text(popup.getContentView(), R.id.nomSM));
        assertEquals(activity.getString(R.string.appareilDesactive), text(popup.getContentView(), R.id.etatAppareil));
        ImageView preview = popup.getContentView().findViewById(R.id.imgPS);
        // The preview image loads asynchronously after the popup opens.
        until(() -> preview.getDrawable() != null);

        // The layer button toggles between the plan image and the map, so two clicks restore the
        // plan.
        carte.findViewById(R.id.ivBtnLayer).performClick();
        assertEquals(View.GONE, carte.findViewById(R.id.image).getVisibility());
        MapView map = carte.findViewById(R.id.map);
        assertEquals(View.VISIBLE, map.getVisibility());
        carte.findViewById(R.id.ivBtnLayer).performClick();
        assertEquals(View.VISIBLE, carte.findViewById(R.id.image).getVisibility());
        assertEquals(View.GONE, map.getVisibility());

        // leaving the screen stops the position updates, coming back starts them again
        MyLocationNewOverlay myLocation = (MyLocationNewOverlay) map.getOverlays().stream()
                .filter(o -> o instanceof MyLocationNewOverlay).findFirst().get();
        // Pausing must switch the location overlay off and resuming must switch it back on.
        screen.pause();
        assertFalse(myLocation.isMyLocationEnabled());
        screen.resume();
        assertTrue(myLocation.isMyLocationEnabled());
    }

    @Test
    public void locateMeCentresMeOnTheZoomedPlanEvenIfILeaveBeforeTheReply() {
        start();
        View carte = page(FragmentSkiMovieCarte.class);
        RelativeLayout plan = carte.findViewById(R.id.relativeLayout2);
        until(() -> plan.getChildCount() == 5);
        // zoomed in as far as the plan goes
        ZoomLayout zoom = carte.findViewById(R.id.zoom);
        // No animation, so the zoom applies at once.
        zoom.zoomTo(2.5f, false);

        // near the Solaise camera; the first fix asks GEOLOC_PLAN for my place on the plan
        locate(45.4436, 6.9885);
        // A sixth child, the person marker, is added once the plan position comes back.
        until(() -> plan.getChildCount() == 6);
        ImageView me = (ImageView) plan.getChildAt(5);
        assertEquals(R.drawable.person, shadowOf(me.getDrawable()).getCreatedFromResId());
        // Scales the expected x onto the shown plan; with a plan image 450 px wide, round(640 ×
        // 450 / 900) = 320, and a 1 px tolerance absorbs rounding.
        int expected = Math.round(640f * plan.getChildAt(0).getWidth() / 900f);
        assertEquals(expected, ((RelativeLayout.LayoutParams) me.getLayoutParams()).leftMargin, 1);
        assertTrue(ShadowToast.getTextOfLatestToast(),
                ShadowToast.getTextOfLatestToast().matches(activity.getString(R.string.precision) + " \\d+m"));
        // the plan is panned to put me in the middle of the screen
        shadowOf(Looper.getMainLooper()).idle();
        // The marker's centre, shifted by the pan and scaled by the real zoom, must land within 2
        // px of the middle of the zoom view.
        assertEquals(zoom.getWidth() / 2f, (me.getLeft() + me.getWidth() / 2f + zoom.getPanX()) * zoom.getRealZoom(), 2);

        // left with a place asked for and the switch just turned on: the replies come back to a
        // closed screen; the activation the server grants is kept
        carte.findViewById(R.id.ivBtnLocalisation).performClick();
        page(FragmentSkiMovieDescr.class).findViewById(R.id.switchSkiMovie).performClick();
        screen.pause().stop().destroy();
        StubServer.settle();
        assertTrue(Constant.SKIMOVIE_ENABLED);
    }

    @Test
    public void locateMeOffTheSkiAreaSaysItCannot() {
        start();
        View carte = page(FragmentSkiMovieCarte.class);
        // A fix outside the ski area gives the impGeoloc toast and adds no marker, so the plan
        // keeps its five children.
        locate(48.8566, 2.3522);
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.impGeoloc), ShadowToast.getTextOfLatestToast());
        assertEquals(5, ((RelativeLayout) carte.findViewById(R.id.relativeLayout2)).getChildCount());
    }
}
