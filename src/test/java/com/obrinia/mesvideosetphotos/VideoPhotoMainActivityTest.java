/*
 * Drives the media screen, which hosts a videos list, a photos list and a map of camera and photo
 * spots, under Robolectric against StubServer. start launches VideoPhotoMainActivity with the
 * user's extras and keeps its controller in screen, so a test can later pause and resume it. until
 * advances the main looper in 20 ms steps while it waits, so replies, layout and image loads get
 * to run. The other helpers find a shown fragment, wait for list rows, answer the system folder
 * picker and unwrap the share chooser. setUp starts the server, empties FileProvider's static path
 * cache and grants storage and location up front.
 */
package com.obrinia.mesvideosetphotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obrinia.mesvideosetphotos.activity.MyPhotoFullscreenActivity;
import com.obrinia.mesvideosetphotos.activity.MyVideoFullscreenActivity;
import com.obrinia.mesvideosetphotos.activity.VideoPhotoMainActivity;
import com.obrinia.mesvideosetphotos.fragment.PhotosFragment;
import com.obrinia.mesvideosetphotos.fragment.VideosFragment;
import com.obrinia.mesvideosetphotos.fragment.ZonesFragment;
import com.obrinia.valdisere.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VideoPhotoMainActivityTest {

    /**
     * Relative path to the files the server sends. Downloaded and cached copies are compared to
     * these by byte length.
     */
    private static final String MEDIA = "stubs/server/media/media/";

    /**
     * Set by each start call; only the map test uses it, to drive pause and resume.
     */
    private ActivityController<VideoPhotoMainActivity> screen;

    private VideoPhotoMainActivity start(String uid, String partnerId) {
        screen = Robolectric.buildActivity(VideoPhotoMainActivity.class, new Intent()
                .putExtra("UID", uid).putExtra("PARTNER_ID", partnerId).putExtra("EMAIL", "demo@resort.example")
                .putExtra("FIRSTNAME", "Camille").putExtra("LASTNAME", "Martin")).setup();
        return screen.get();
    }

    /** Runs the main looper, clock moving, until the condition holds (replies, layout, Picasso). */
    static void until(BooleanSupplier condition) {
        // Every poll first idles the main looper 20 ms of Robolectric time. Without this,
        // callbacks posted to the main thread would never run, and a condition that depends on
        // them would never change.
        StubServer.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(VideoPhotoMainActivity activity, Class<T> type) {
        // Returns the first attached fragment of the requested type, or fails the test if the
        // activity does not show one.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static RecyclerView listOf(Fragment fragment, int id) {
        // A child count above zero means the reply arrived and the adapter bound at least one row,
        // so callers can read row 0 at once.
        RecyclerView list = fragment.getView().findViewById(id);
        until(() -> list.getChildCount() > 0);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The folder picker answers with the given folder of the primary storage. */
    private static File pickFolder(Activity activity, String folder) {
        // The folder is created under primary external storage, so the file written through the
        // picked tree has a directory to land in and the test can read it back as a plain File.
        File picked = new File(Environment.getExternalStorageDirectory(), folder);
        picked.mkdirs();
        // The picker is started for a result, so it is taken from the for-result queue.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // Robolectric records the same start in the plain started-activity queue too. Draining it
        // here keeps sharedStream from mistaking the picker for the share chooser.
        shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        // Answers OK with the documents tree URI for "primary:<folder>"; %3A is the encoded colon.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(
                Uri.parse("content://com.android.externalstorage.documents/tree/primary%3A" + folder)));
        return picked;
    }

    /** The share chooser, sent from a worker thread once the file is in the cache. */
    private static Uri sharedStream(Activity activity) {
        // The share is started only after the copy on a worker thread ends, so the test waits
        // until something has been started.
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent; its EXTRA_STREAM holds the content URI of
        // the cached file.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // FileProvider keeps the folders of its first use; each test has a new cache folder
        Field paths = FileProvider.class.getDeclaredField("sCache");
        // The field is static, so get(null) reads it without an instance.
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        // Robolectric creates no provider at start: Picasso.get() needs its provider's onCreate
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void myVideosAreListedAndPlayInPlaceOrFullScreen() {
        VideoPhotoMainActivity activity = start("1001", "5201001");
        RecyclerView list = listOf(fragment(activity, VideosFragment.class), R.id.recyclerView);

        // User 1001 has three videos. The first row shows "Snowpark" with its date in
        // day-month-year order.
        assertEquals(3, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Snowpark", text(row, R.id.title));
        assertEquals("14-01-2026", text(row, R.id.date));

        // Tapping a row hides the thumbnail and shows the inline video view in its place.
        row.performClick();
        assertEquals(View.GONE, row.findViewById(R.id.imageView1).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.videoView1).getVisibility());
        row.findViewById(R.id.btnFullScreen).performClick();
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyVideoFullscreenActivity.class.getName(), full.getComponent().getClassName());
        // The full-screen intent carries the video URL, which ends with the server's media path
        // for the file.
        assertTrue(full.getStringExtra("URL_VIDEO").endsWith("/media/media/videos/snowpark.mp4"));
        // Building the full-screen activity with that intent checks that it starts from these
        // extras without failing.
        Robolectric.buildActivity(MyVideoFullscreenActivity.class, full).setup();
    }

    @Test
    public void aVideoIsDownloadedToThePickedFolderAndShared() {
        VideoPhotoMainActivity activity = start("1001", "5201001");
        VideosFragment videos = fragment(activity, VideosFragment.class);
        // Row 1 is the second video, whose file is solaise.mp4.
        View row = listOf(videos, R.id.recyclerView).getChildAt(1);

        row.findViewById(R.id.btnDownloadVideo).performClick();
        File folder = pickFolder(activity, "Movies");
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.downloadVideoSuccess), ShadowToast.getTextOfLatestToast());
        // A matching byte length shows the whole file was written into the picked folder.
        assertEquals(new File(MEDIA + "videos/solaise.mp4").length(), new File(folder, "solaise.mp4").length());

        row.findViewById(R.id.btnShareVideo).performClick();
        Uri stream = sharedStream(activity);
        // The share copies the video into the cache folder images/ under a fixed name and exposes
        // it through the app's FileProvider authority.
        assertEquals("content://com.obrinia.valdisere.fileprovider/images/videoObrinia.mp4", stream.toString());
        assertEquals(new File(MEDIA + "videos/solaise.mp4").length(),
                new File(activity.getCacheDir(), "images/videoObrinia.mp4").length());

        // the network fails: the video shared before is not shared in place of this one
        ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            // Shares row 0 while the earlier video copy is still in the cache.
            listOf(videos, R.id.recyclerView).getChildAt(0).findViewById(R.id.btnShareVideo).performClick();
            until(() -> activity.getString(R.string.downloadVideoFail).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restores direct connections even if the wait fails, so later tests reach the server.
            ProxySelector.setDefault(direct);
        }
        // No chooser was started, so the copy left by the earlier share was not offered in place
        // of this video.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // After a failure the progress bar is back to INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, videos.getView().findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void withoutVideosTheEmptyTextShows() {
        // User 1002 has no videos, so the loading text is replaced by the no-video message and
        // stays visible.
        VideoPhotoMainActivity activity = start("1002", "5201002");
        TextView chargement = fragment(activity, VideosFragment.class).getView().findViewById(R.id.chargement);
        until(() -> activity.getString(R.string.no_video).contentEquals(chargement.getText()));
        assertEquals(View.VISIBLE, chargement.getVisibility());
    }

    @Test
    public void anUnknownUserGetsTheServiceProblem() {
        // User 999 is not known to the server, and the screen reports the service problem.
        VideoPhotoMainActivity activity = start("999", "5200999");
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.service_problem), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myPhotosShowTheirPreviewsOpenFullScreenDownloadAndShare() {
        VideoPhotoMainActivity activity = start("1001", "5201001");
        RecyclerView list = listOf(fragment(activity, PhotosFragment.class), R.id.recyclerViewPhoto);
        View row = list.getChildAt(0);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Sommet de Solaise", text(row, R.id.title));
        // The preview is loaded asynchronously by Picasso, so the test waits for a drawable on the
        // row's image.
        until(() -> ((ImageView) row.findViewById(R.id.photo)).getDrawable() != null);

        row.findViewById(R.id.btnFullScreen).performClick();
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyPhotoFullscreenActivity.class.getName(), full.getComponent().getClassName());
        assertTrue(full.getStringExtra("URL_PHOTO").endsWith("/media/media/photos/sommet_solaise.png"));
        // The full-screen photo activity is built from the same intent and loads the image by URL.
        ImageView big = Robolectric.buildActivity(MyPhotoFullscreenActivity.class, full).setup().get()
                .findViewById(R.id.photoFullscreen);
        until(() -> big.getDrawable() != null);

        row.findViewById(R.id.btnDownloadPhoto).performClick();
        File folder = pickFolder(activity, "Pictures");
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.downloadPhotoSuccess), ShadowToast.getTextOfLatestToast());
        // Same byte-length check as for videos, against the stub PNG copied into the picked
        // Pictures folder.
        assertEquals(new File(MEDIA + "photos/sommet_solaise.png").length(), new File(folder, "sommet_solaise.png").length());

        row.findViewById(R.id.btnSharePhoto).performClick();
        // Photo shares use the fixed cache name images/imageObrinia.jpg.
        assertEquals("content://com.obrinia.valdisere.fileprovider/images/imageObrinia.jpg", sharedStream(activity).toString());
    }

    @Test
    public void withoutTheStoragePermissionTheDownloadSaysWhy() {
        VideoPhotoMainActivity activity = start("1001", "5201001");
        // Storage is denied only after the screen has loaded, so the lists fill and only the
        // download's check fails.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PhotosFragment photos = fragment(activity, PhotosFragment.class);
        listOf(photos, R.id.recyclerViewPhoto).getChildAt(0).findViewById(R.id.btnDownloadPhoto).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Delivers the denial directly to the fragment with request code 110; -1 is
        // PERMISSION_DENIED.
        photos.onRequestPermissionsResult(110, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        assertEquals(activity.getString(R.string.permissionStorage), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraAndPhotoSpotsAreMarkedAndLocateMeCentresOnMe() {
        VideoPhotoMainActivity activity = start("1001", "5201001");
        ZonesFragment zones = fragment(activity, ZonesFragment.class);
        MapView map = zones.getView().findViewById(R.id.map);
        List<Marker> markers = new ArrayList<>();
        // The overlay list is rebuilt on every poll; clearing first keeps the count from adding up
        // across polls.
        until(() -> {
            markers.clear();
            for (Overlay o : map.getOverlays()) {
                if (o instanceof Marker) {
                    markers.add((Marker) o);
                }
            }
            // Six markers is the number of camera and photo spots the server returns for this
            // user.
            return markers.size() == 6;
        });

        // An exact double comparison picks the camera at latitude 45.4440, the value parsed from
        // the reply.
        Marker solaise = markers.stream().filter(m -> m.getPosition().getLatitude() == 45.4440).findFirst().get();
        // The info window is built when it is shown, so its view can be read only afterwards.
        solaise.showInfoWindow();
        assertEquals("Caméra Solaise", text(solaise.getInfoWindow().getView(), R.id.nom));

        // before any fix, locate me says it cannot
        zones.getView().findViewById(R.id.ivBtnLocalisation).performClick();
        assertEquals(activity.getString(R.string.impGeoloc), ShadowToast.getTextOfLatestToast());

        // The fix carries the current time, so the location overlay accepts it as a fresh
        // position.
        Location me = new Location(LocationManager.GPS_PROVIDER);
        me.setLatitude(45.4425);
        me.setLongitude(6.9930);
        me.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Robolectric hands the simulated fix to every listener registered with the location
        // manager, including the map's location overlay.
        shadowOf(lm).simulateLocation(me);
        MyLocationNewOverlay myLocation = (MyLocationNewOverlay) map.getOverlays().stream()
                .filter(o -> o instanceof MyLocationNewOverlay).findFirst().get();
        // The button is pressed again only after the overlay holds the fix; pressed earlier, it
        // would show the impGeoloc toast again.
        until(() -> myLocation.getMyLocation() != null);
        zones.getView().findViewById(R.id.ivBtnLocalisation).performClick();
        // The map animates towards the fix, so the test waits until the centre is within 5 metres
        // of 45.4425, 6.9930.
        until(() -> new GeoPoint(45.4425, 6.9930).distanceToAsDouble(map.getMapCenter()) < 5);
        assertEquals(18.0, map.getZoomLevelDouble(), 0.01);

        // leaving the screen stops the position updates, coming back starts them again
        screen.pause();
        // Pausing the activity turns off the overlay's location updates.
        assertFalse(myLocation.isMyLocationEnabled());
        screen.resume();
        // Resuming turns them back on for the same overlay instance.
        assertTrue(myLocation.isMyLocationEnabled());
    }
}
