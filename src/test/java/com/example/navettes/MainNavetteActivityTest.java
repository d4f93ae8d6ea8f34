/*
 * Exercises MainNavetteActivity under Robolectric against StubServer: its two tabs and refresh,
 * the map's traces, stop and bus markers and per-line filter, the bus popups, locating the user,
 * and the stops list with its rows and recycling. Each test opens the screen with ouvrir, which
 * waits for the loading view to go, then reads state through small helpers: marqueurs splits
 * markers into stops and buses, calques counts overlays by type, choisirLigne changes line, popup
 * fetches the last popup window and ligne binds one list row. Static Constant values are reset
 * around each test, since one test changes the site and others set a user position.
 */
package com.example.navettes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.navettes.activity.MainNavetteActivity;
import com.example.navettes.fragment.FragmentArretsNavette;
import com.example.navettes.fragment.FragmentCarteNavette;
import com.google.android.material.tabs.TabLayout;
import com.obrinia.valdisere.StubServer;
import com.obrinia.valdisere.domain.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.infowindow.InfoWindow;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainNavetteActivityTest {

    private MainNavetteActivity activity;

    @Before
    public void setUp() {
        // the spinners call each other back: only a real change of selection may notify
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        StubServer.start();
        // Cleared before opening as well as after, so each test starts with no known user
        // position.
        Constant.LOCATION_USER = null;
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
        Constant.LOCATION_USER = null;
        // Puts back site 52 because linesSharingALabelShowItOnceAndEachEntryItsOwnLine switches to
        // 56, and the static value would outlive that test.
        Constant.SITE_ID = "52";
    }

    private void ouvrir() {
        activity = Robolectric.buildActivity(MainNavetteActivity.class).setup().get();
        // setup drives the activity to resumed; the wait then polls until the loading view is
        // GONE.
        StubServer.waitUntil(() -> activity.findViewById(R.id.chargementNavette).getVisibility() == View.GONE);
    }

    private MapView carte() {
        return activity.findViewById(R.id.mapView);
    }

    private List<Marker> marqueurs(boolean arrets) {
        List<Marker> liste = new ArrayList<>();
        for (Overlay o : carte().getOverlays()) {
            // Stop markers carry an InfoWindowCustom and bus markers do not, so arrets true keeps
            // stops and false keeps every other marker, the buses.
            if (o instanceof Marker && (((Marker) o).getInfoWindow() instanceof FragmentCarteNavette.InfoWindowCustom) == arrets) {
                liste.add((Marker) o);
            }
        }
        return liste;
    }

    private long calques(Class<?> type) {
        // Counts overlays of this type or a subtype, used to check that a redraw leaves exactly
        // one of each.
        return carte().getOverlays().stream().filter(type::isInstance).count();
    }

    private Set<Integer> couleursTraces() {
        Set<Integer> couleurs = new HashSet<>();
        for (Overlay o : carte().getOverlays()) {
            if (o instanceof Polyline) {
                // Collects each polyline's paint colour; traces sharing a colour count once.
                couleurs.add(((Polyline) o).getPaint().getColor());
            }
        }
        return couleurs;
    }

    private void choisirLigne(int position) {
        ((Spinner) FragmentCarteNavette.getInstance().getView().findViewById(R.id.spinner)).setSelection(position);
        // Idling the main looper lets the selection callback, and anything it queues on the main
        // thread, run before the test reads the map.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int resId(Drawable drawable) {
        // Robolectric records which resource a drawable was created from, so icons are compared by
        // resource id.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private PopupWindow popup() {
        // The most recent popup window the application showed, or null when none has been shown
        // yet.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private String html(int id, Object... args) {
        // Formats the string with its arguments and strips the HTML markup, giving the plain text
        // a TextView would show.
        return Html.fromHtml(activity.getString(id, args)).toString();
    }

    private static String texte(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void toucher(Marker marker) throws Exception {
        // Reads the click listener the screen set on the marker from osmdroid's private field and
        // calls it directly, as a tap on the marker would, without sending touch events to the
        // map.
        Field f = Marker.class.getDeclaredField("mOnMarkerClickListener");
        f.setAccessible(true);
        ((Marker.OnMarkerClickListener) f.get(marker)).onMarkerClick(marker, carte());
    }

    /** Builds and binds the row at this position of the stops tab, as the list does. */
    private View ligne(int position) {
        RecyclerView liste = activity.findViewById(R.id.recyclerView);
        RecyclerView.Adapter adapter = liste.getAdapter();
        // Uses the position's own view type, so section headers and stop rows each get their
        // matching holder.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(liste, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void loadsThenShowsTwoTabsAndRefreshReloads() {
        ouvrir();
        TabLayout onglets = activity.findViewById(R.id.tab_pager_navette);
        assertEquals(2, onglets.getTabCount());
        assertEquals(activity.getString(R.string.navettesTpsReel), onglets.getTabAt(0).getText().toString());
        assertEquals(activity.getString(R.string.arrets), onglets.getTabAt(1).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.refreshFloat).getVisibility());

        activity.findViewById(R.id.refreshFloat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The refresh button restarts the screen: this instance finishes and a new
        // MainNavetteActivity is started.
        assertTrue(activity.isFinishing());
        assertEquals(MainNavetteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A fresh instance is opened because the first is finishing; the stops tab's swipe refresh
        // must restart the screen the same way.
        ouvrir();
        FragmentArretsNavette.getInstance().onRefresh();
        assertTrue(activity.isFinishing());
        assertEquals(MainNavetteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mapDrawsTracesStopsAndBusesAndFiltersByLine() throws Exception {
        ouvrir();
        Set<Integer> couleurs = new HashSet<>();
        for (String c : new String[]{"#E2231A", "#7B1FA2", "#2E9E44"}) {
            couleurs.add(android.graphics.Color.parseColor(c));
        }
        // Waits for all three trace colours and at least 13 stop markers; the "Tout" view then
        // holds two bus markers.
        StubServer.waitLettingTimeRun(() -> couleursTraces().containsAll(couleurs) && marqueurs(true).size() >= 13);
        assertEquals(2, marqueurs(false).size());
        // redrawn for "Tout", the map keeps the user's position and its own tap handling
        assertEquals(1, calques(MyLocationNewOverlay.class));
        assertEquals(1, calques(MapEventsOverlay.class));

        // a stop window: its name in the line's colour, and its distance when near
        FragmentCarteNavette.InfoWindowCustom fenetreArret = null;
        for (Marker m : marqueurs(true)) {
            FragmentCarteNavette.InfoWindowCustom w = (FragmentCarteNavette.InfoWindowCustom) m.getInfoWindow();
            // A stop can belong to several lines, so the window is picked by both stop name and
            // line id "1".
            if (w.arret.getNom().equals("Office du Tourisme") && w.ligneId.equals("1")) {
                m.showInfoWindow();
                fenetreArret = w;
            }
        }
        TextView nom = fenetreArret.getView().findViewById(R.id.nomArret);
        assertEquals("Office du Tourisme", nom.getText().toString());
        assertEquals(android.graphics.Color.parseColor("#E2231A"), nom.getCurrentTextColor());
        assertEquals(activity.getString(R.string.distanceArret, "296"), texte(fenetreArret.getView(), R.id.arretProche));

        // one line: only its own bus, heading south-east, no "no bus" popup
        choisirLigne(1);
        // Switching to one line redraws the map without duplicating the location overlay or the
        // tap overlay.
        assertEquals(1, calques(MyLocationNewOverlay.class));
        assertEquals(1, calques(MapEventsOverlay.class));
        List<Marker> bus = marqueurs(false);
        assertEquals(1, bus.size());
        // The bus icon follows its heading; this bus is expected with the south-east one.
        assertEquals(R.drawable.ic_bus_dir_sud_est, resId(bus.get(0).getIcon()));
        // popup() is null when no popup was ever shown, which also counts as none showing.
        assertTrue(popup() == null || !popup().isShowing());

        toucher(bus.get(0));
        View fenetre = popup().getContentView();
        assertTrue(popup().isShowing());
        assertEquals("Train rouge", texte(fenetre, R.id.nomLigne));
        assertEquals("Le Fornet", texte(fenetre, R.id.sensLigne));
        assertEquals(html(R.string.enRouteVers, "Le Laisinant"), texte(fenetre, R.id.nextStop));
        // A moving bus hides arretNom; nextStop names only the stop it is heading to.
        assertEquals(View.GONE, fenetre.findViewById(R.id.arretNom).getVisibility());

        choisirLigne(2);
        toucher(marqueurs(false).get(0));
        fenetre = popup().getContentView();
        assertEquals("La Daille", texte(fenetre, R.id.sensLigne));
        assertEquals(html(R.string.arretNom, "Le Laisinant"), texte(fenetre, R.id.arretNom));
        assertEquals(html(R.string.nextStop, "Office du Tourisme"), texte(fenetre, R.id.nextStop));
    }

    @Test
    public void aLineWithNoBusShowsTheNoBusPopup() {
        ouvrir();
        // The line at position 3 has no running bus: no bus marker is drawn and the no-bus popup
        // opens by itself with the line name and the noCirculation text.
        choisirLigne(3);
        assertTrue(marqueurs(false).isEmpty());
        assertTrue(popup().isShowing());
        assertEquals("Navette Manchet", texte(popup().getContentView(), R.id.nomLigne));
        assertEquals(html(R.string.noCirculation), texte(popup().getContentView(), R.id.arretNom));
        // the stops tab follows the map's line
        assertEquals(3, ((Spinner) FragmentArretsNavette.getInstance().getView().findViewById(R.id.spinner)).getSelectedItemPosition());
    }

    @Test
    public void locateMeFliesToTheUsersPosition() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ouvrir();
        // before any fix, locate me says it cannot
        activity.findViewById(R.id.ivBtnLocalisation).performClick();
        assertEquals(activity.getString(R.string.impGeoloc), ShadowToast.getTextOfLatestToast());
        Location ici = new Location(LocationManager.GPS_PROVIDER);
        ici.setLatitude(45.4500);
        ici.setLongitude(6.9700);
        ici.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // The simulated position goes through the LocationManager shadow, and idling delivers it
        // before locate me is pressed again.
        shadowOf(lm).simulateLocation(ici);
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.ivBtnLocalisation).performClick();
        // Three seconds of idle time let the map's move finish before its centre and zoom are
        // read; a tolerance of 0.0005 degree is about 55 m of latitude.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(45.4500, carte().getMapCenter().getLatitude(), 0.0005);
        assertEquals(6.9700, carte().getMapCenter().getLongitude(), 0.0005);
        assertEquals(18.0, carte().getZoomLevelDouble(), 0.01);
    }

    @Test
    public void stopsTabShowsOrderedStopsBusesAndDistances() {
        ouvrir();
        // section "Train rouge - Le Fornet": the stops in their order on the line
        assertEquals("Train rouge - Le Fornet", texte(ligne(0), R.id.tvTitle));
        // Positions 1 to 5 are this section's stops, since position 0 is its header row.
        String[] ordre = {"La Daille", "Rond-point des pistes", "Office du Tourisme", "Le Laisinant", "Le Fornet"};
        for (int i = 0; i < ordre.length; i++) {
            assertEquals(ordre[i], texte(ligne(i + 1), R.id.nomArret));
        }
        // its bus left Office du Tourisme; the stop is near the default position
        View office = ligne(3);
        // Position 3 is Office du Tourisme: its moving-bus badge is VISIBLE and its distance line
        // shows.
        assertEquals(View.VISIBLE, office.findViewById(R.id.navetteEnCours).getVisibility());
        assertEquals(activity.getString(R.string.distanceArret, "296"), texte(office, R.id.arretProche));
        // The first stop shows neither the badge nor a distance.
        assertEquals(View.GONE, ligne(1).findViewById(R.id.navetteEnCours).getVisibility());
        assertEquals(View.GONE, ligne(1).findViewById(R.id.arretProche).getVisibility());

        // section "Train rouge - La Daille": its bus stands at Le Laisinant
        assertEquals("Train rouge - La Daille", texte(ligne(6), R.id.tvTitle));
        // Position 8 is the second stop of the section whose header sits at 6.
        View laisinant = ligne(8);
        assertEquals("Le Laisinant", texte(laisinant, R.id.nomArret));
        // Its circle shows the bus picture because a bus stands at this stop.
        assertEquals(R.drawable.ic_picto_bus, resId(((ImageView) laisinant.findViewById(R.id.circleArret)).getDrawable()));

        // the row's locate button shows the stop on the map tab
        laisinant.findViewById(R.id.ivBtnLocalisation).performClick();
        // Tab 0 is the map; exactly one window opens there, for Le Laisinant on line "2".
        assertEquals(0, ((TabLayout) activity.findViewById(R.id.tab_pager_navette)).getSelectedTabPosition());
        ArrayList<InfoWindow> ouvertes = InfoWindow.getOpenedInfoWindowsOn(carte());
        assertEquals(1, ouvertes.size());
        assertEquals("Le Laisinant", ((FragmentCarteNavette.InfoWindowCustom) ouvertes.get(0)).arret.getNom());
        assertEquals("2", ((FragmentCarteNavette.InfoWindowCustom) ouvertes.get(0)).ligneId);
    }

    @Test
    public void aRecycledStopRowShowsOnlyItsOwnStop() {
        ouvrir();
        // A row bound only once, at position 2, is the reference for a plain middle stop.
        View neuve = ligne(2);
        RecyclerView liste = activity.findViewById(R.id.recyclerView);
        // One holder is reused for every bind, as the list does when it recycles rows, so anything
        // one bind sets and a later bind leaves in place would show up in the checks below.
        RecyclerView.ViewHolder holder = liste.getAdapter().createViewHolder(liste, liste.getAdapter().getItemViewType(2));
        // first stop, last stop, a bus leaving, a bus standing, then a plain middle stop
        for (int position : new int[]{1, 5, 3, 8, 2}) {
            liste.getAdapter().bindViewHolder(holder, position);
        }
        View row = holder.itemView;
        // After the first and last stops, a middle stop must show both connectors again.
        assertEquals(View.VISIBLE, row.findViewById(R.id.ligneTop).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ligneBottom).getVisibility());
        // Circle width and drawable must match the fresh row, not the bus-standing row bound just
        // before.
        assertEquals(neuve.findViewById(R.id.circleArret).getLayoutParams().width, row.findViewById(R.id.circleArret).getLayoutParams().width);
        assertEquals(resId(((ImageView) neuve.findViewById(R.id.circleArret)).getDrawable()),
                resId(((ImageView) row.findViewById(R.id.circleArret)).getDrawable()));
        assertEquals(View.GONE, row.findViewById(R.id.navetteEnCours).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.arretProche).getVisibility());
    }

    @Test
    public void linesSharingALabelShowItOnceAndEachEntryItsOwnLine() {
        // lines Village - Centre, Village - Le Joseray, Village - Centre again, Barmettes - Les Barmettes
        Constant.SITE_ID = "56";
        ouvrir();
        // One spinner entry per line, even though two lines share a label.
        assertEquals(4, ((Spinner) FragmentArretsNavette.getInstance().getView().findViewById(R.id.spinner)).getCount());
        assertEquals("Navette Village - Le Joseray", texte(ligne(3), R.id.tvTitle));
        assertEquals("Centre", texte(ligne(4), R.id.nomArret));
        choisirLigne(3);
        // Position 3 selects the last line, heading to Les Barmettes, so the shared label has not
        // shifted the positions.
        assertEquals("Les Barmettes", texte(popup().getContentView(), R.id.sensLigne));
    }

    @Test
    public void nearestStopDistanceComesFromTheUsersPosition() {
        Location ici = new Location(LocationManager.GPS_PROVIDER);
        // 0.001 degree of latitude spans about 111 m, the distance expected at the first stop; the
        // position is placed in the static field before opening so the list measures from it.
        ici.setLatitude(45.4598 - 0.001);
        ici.setLongitude(6.9652);
        Constant.LOCATION_USER = ici;
        ouvrir();
        assertEquals("La Daille", texte(ligne(1), R.id.nomArret));
        assertEquals(activity.getString(R.string.distanceArret, "111"), texte(ligne(1), R.id.arretProche));
        // Office du Tourisme, at position 3, now shows no distance, unlike from the default
        // position.
        assertEquals(View.GONE, ligne(3).findViewById(R.id.arretProche).getVisibility());
    }
}
