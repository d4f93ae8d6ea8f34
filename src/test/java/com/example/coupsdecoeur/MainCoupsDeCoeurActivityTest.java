/*
 * Drives MainCoupsDeCoeurActivity under Robolectric against StubServer: the list tab and the
 * detail screen it opens, the map markers with their info windows and route button, and opening on
 * a named spot. Each test opens the screen through ouvrir, which waits for the loading view to go.
 * Map checks go through marqueurs, which waits until the marker count equals the size of SPOTS.
 * The static user location is set by one test and cleared after every test so it cannot leak into
 * the next.
 */
package com.example.coupsdecoeur;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.coupsdecoeur.activity.DetailCoupDeCoeurActivity;
import com.example.coupsdecoeur.activity.MainCoupsDeCoeurActivity;
import com.example.coupsdecoeur.object.CoupDeCoeur;
import com.obrinia.itineraire.activity.ItineraireActivity;
import com.obrinia.valdisere.StubServer;
import com.obrinia.valdisere.domain.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.infowindow.InfoWindow;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainCoupsDeCoeurActivityTest {

    /**
     * The names expected both in the list and on the map; as a set, order does not matter when
     * comparing.
     */
    private static final Set<String> SPOTS = new HashSet<>(Arrays.asList(
            "Chapelle du Fornet", "Lac de l'Ouillette", "Belvédère de Solaise", "Vieux village"));

    private MainCoupsDeCoeurActivity activity;

    @Before
    public void setUp() {
        StubServer.start();
    }

    @After
    public void tearDown() {
        // Constant.LOCATION_USER is static and would otherwise survive into the next test in the
        // same process.
        Constant.LOCATION_USER = null;
    }

    private void ouvrir(Intent intent) {
        activity = Robolectric.buildActivity(MainCoupsDeCoeurActivity.class, intent).setup().get();
        // setup runs the activity through create, start and resume; the wait then polls until the
        // loading view is GONE.
        StubServer.waitUntil(() -> activity.findViewById(R.id.chargementCC).getVisibility() == View.GONE);
    }

    private List<Marker> marqueurs() {
        MapView carte = activity.findViewById(R.id.mapCC);
        // Returns only once the map holds exactly as many markers as SPOTS has names; a count
        // under or over keeps the wait going.
        StubServer.waitLettingTimeRun(() -> carte.getOverlays().stream().filter(o -> o instanceof Marker).count() == SPOTS.size());
        List<Marker> liste = new ArrayList<>();
        for (Overlay o : carte.getOverlays()) {
            if (o instanceof Marker) {
                liste.add((Marker) o);
            }
        }
        return liste;
    }

    private static String texte(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void listTabShowsEverySpotAndAPictureOpensItsDetail() {
        ouvrir(new Intent());
        RecyclerView liste = activity.findViewById(R.id.recyclerViewCoupsDeCoeur);
        RecyclerView.Adapter adapter = liste.getAdapter();
        Set<String> noms = new HashSet<>();
        RecyclerView.ViewHolder premier = null;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Builds a fresh holder for each position with view type 0, so every row is expected
            // to be of that one type.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(liste, 0);
            adapter.bindViewHolder(holder, i);
            noms.add(texte(holder.itemView, R.id.nomCoupDeCoeur));
            // Keeps the first bound row so its picture can be clicked after the loop.
            premier = premier == null ? holder : premier;
        }
        assertEquals(SPOTS, noms);

        premier.itemView.findViewById(R.id.imgCoupDeCoeur).performClick();
        // getNextStartedActivity returns and consumes the intent the click started.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailCoupDeCoeurActivity.class.getName(), detail.getComponent().getClassName());
        // The chosen spot travels as a Serializable extra under COUP_DE_COEUR, and its name must
        // match the clicked row.
        CoupDeCoeur choisi = (CoupDeCoeur) detail.getSerializableExtra("COUP_DE_COEUR");
        assertEquals(texte(premier.itemView, R.id.nomCoupDeCoeur), choisi.getNom());

        // the detail screen: name, description and picture
        DetailCoupDeCoeurActivity ecran = Robolectric.buildActivity(DetailCoupDeCoeurActivity.class, detail).setup().get();
        // Searching from android.R.id.content gives texte a root view inside the detail screen.
        assertEquals(choisi.getNom(), texte(ecran.findViewById(android.R.id.content), R.id.nomDetailCC));
        assertEquals(choisi.getDescription(), texte(ecran.findViewById(android.R.id.content), R.id.descriptionDetailCC));
        ImageView photo = ecran.findViewById(R.id.imgDetailCC);
        // The picture arrives later, so the test passes once the ImageView holds any drawable.
        StubServer.waitLettingTimeRun(() -> photo.getDrawable() != null);
    }

    @Test
    public void mapMarksEverySpotAndItsRouteButtonOpensTheRouteWithItsDistance() {
        // Set before opening so both the map screen and the route screen see a user position.
        Constant.LOCATION_USER = new Location("gps");
        Constant.LOCATION_USER.setLatitude(45.4480);
        Constant.LOCATION_USER.setLongitude(6.9800);
        ouvrir(new Intent());
        Set<String> noms = new HashSet<>();
        for (Marker m : marqueurs()) {
            m.showInfoWindow();
            View fenetre = m.getInfoWindow().getView();
            noms.add(texte(fenetre, R.id.nomCC));
            // Only this spot's window goes on to the picture and route-button checks.
            if (texte(fenetre, R.id.nomCC).equals("Lac de l'Ouillette")) {
                ImageView photo = fenetre.findViewById(R.id.imgCC);
                StubServer.waitLettingTimeRun(() -> photo.getDrawable() != null);
                fenetre.findViewById(R.id.btnCC).performClick();
                Intent route = shadowOf(activity).getNextStartedActivity();
                assertEquals(ItineraireActivity.class.getName(), route.getComponent().getClassName());
                // The spot's coordinates pass to the route screen as double extras, compared to
                // within 1e-9.
                assertEquals(45.4555, route.getDoubleExtra("LAT_DECOUV_ITI", 0), 1e-9);
                assertEquals(6.9675, route.getDoubleExtra("LONG_DECOUV_ITI", 0), 1e-9);
                ItineraireActivity itineraire = Robolectric.buildActivity(ItineraireActivity.class, route).setup().get();
                assertEquals("Itinéraire", ((TextView) itineraire.findViewById(R.id.titleToolbar)).getText().toString());
                // From the user at 45.4480, 6.9800 to the spot at 45.4555, 6.9675 the gap is about
                // 834 m north-south by 976 m east-west, roughly 1.28 km in a straight line, which
                // matches the expected 1285 m.
                assertEquals("À 1285 m de vous à vol d'oiseau", texte(itineraire.findViewById(android.R.id.content), R.id.distanceIti));
            }
        }
        assertEquals(SPOTS, noms);

        // before any fix, locate me says it cannot
        activity.findViewById(R.id.ivBtnLocalisation).performClick();
        assertEquals(activity.getString(R.string.impGeoloc), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNamedSpotOpensTheMapOnIt() {
        // NOMCC names the spot the screen should open on.
        ouvrir(new Intent().putExtra("NOMCC", "Belvédère de Solaise"));
        // The pager has moved to its second page, index 1.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager_cc)).getCurrentItem());
        // Called only for its wait, so every marker is on the map before the open windows are
        // read.
        marqueurs();
        // Exactly one window is open, and it belongs to the named spot.
        ArrayList<InfoWindow> ouvertes = InfoWindow.getOpenedInfoWindowsOn(activity.findViewById(R.id.mapCC));
        assertEquals(1, ouvertes.size());
        assertEquals("Belvédère de Solaise", texte(ouvertes.get(0).getView(), R.id.nomCC));
    }
}
