/*
 * Robolectric tests open the statistics screen for a given user against the local stub server,
 * wait for replies by stepping the main looper, and check the totals, the pie chart and the list
 * of days. One test follows a day into the detail activity, checking its first page and the GPX
 * polylines drawn on its map. Two more tests cover a user with no statistics and a user the server
 * does not know.
 */
package com.obrinia.statsinfographie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.obrinia.statsinfographie.activity.StatsActivity;
import com.obrinia.statsinfographie.activity.StatsDetailActivity;
import com.obrinia.statsinfographie.fragments.FragmentStatsFirstPage;
import com.obrinia.statsinfographie.fragments.FragmentStatsFourthPage;
import com.obrinia.statsinfographie.objects.StatsDetail;
import com.obrinia.valdisere.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class StatsActivityTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    /** Runs the main looper, clock moving, until the condition holds. */
    private static void until(BooleanSupplier condition) {
        StubServer.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /**
     * setup() runs create, start and resume; only the activity is returned because these tests
     * never change its lifecycle.
     */
    private static StatsActivity start(String uid, String partnerId) {
        return Robolectric.buildActivity(StatsActivity.class,
                new Intent().putExtra("UID", uid).putExtra("PARTNER_ID", partnerId)).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Same lookup as in the SkiMovie test, but in the detail activity's fragment manager; it fails
     * the test if no fragment of that type is attached.
     */
    private static View page(StatsDetailActivity detail, Class<? extends Fragment> type) {
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    @Test
    public void myStatisticsShowTotalsChartsAndDaysAndADayOpensItsDetail() {
        StatsActivity stats = start("1001", "5201001");
        RecyclerView days = stats.findViewById(R.id.recyclerView);
        // The stub data gives two days, so the list is complete once two rows are laid out.
        until(() -> days.getChildCount() == 2);
        // The decor view is used as root so text() can reach views across the whole window.
        View root = stats.getWindow().getDecorView();

        assertEquals(View.VISIBLE, stats.findViewById(R.id.linearLayout).getVisibility());
        assertEquals("3.3%", text(root, R.id.inputDecouverteTotale));
        assertEquals("14.60km", text(root, R.id.inputDistanceTotale));
        assertEquals("71.4km/h", text(root, R.id.inputVitesseMax));
        assertEquals(stats.getString(R.string.debutStat) + " 10-01-2026", text(root, R.id.debutStat));
        // the global reply (sent first) is handled before the days: the chart holds its share
        PieChart decouverte = stats.findViewById(R.id.pieChartDecouverteStat);
        // The first entry of the first data set must hold the 3.3 share shown in the text above.
        assertEquals(3.3f, decouverte.getData().getDataSets().get(0).getEntryForIndex(0).getValue(), 0.001f);
        // The seconds field is filled after the other totals, so the test waits for it before
        // checking the formatted total.
        until(() -> text(root, R.id.inputTempsTotalSec).equals("30"));
        assertEquals("0:58", text(root, R.id.inputTempsTotal));

        // Child 0 is the newest day.
        View newest = days.getChildAt(0);
        assertEquals("6.30 km", text(newest, R.id.distanceStat));
        newest.performClick();
        // The click starts the detail activity with a serializable StatsDetail under the "Object"
        // extra.
        Intent open = shadowOf(stats).getNextStartedActivity();
        assertEquals(StatsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Wednesday 14-01-2026", ((StatsDetail) open.getSerializableExtra("Object")).getDate());

        // The captured intent is reused, so the detail activity receives exactly the extras the
        // list sent.
        StatsDetailActivity detail = Robolectric.buildActivity(StatsDetailActivity.class, open).setup().get();
        until(() -> detail.getSupportFragmentManager().getFragments().size() == 2);
        View day = page(detail, FragmentStatsFirstPage.class);
        assertEquals("55 KM/H", text(day, R.id.vitesseMax));
        assertEquals("Glacier", text(day, R.id.pisteVitesseMax));
        assertEquals("6.3 KM", text(day, R.id.distanceParcourue));
        assertEquals("Glacier", text(day, R.id.pisteDistanceParcourue));
        // The run's level is shown by drawable resource, checked through the shadow.
        assertEquals(R.drawable.ic_piste_bleue, shadowOf(((ImageView) day.findViewById(R.id.niveauPisteDistance))
                .getDrawable()).getCreatedFromResId());
        assertEquals("1400m", text(day, R.id.denivelePlus));

        // the day's GPX trace: one line per run
        MapView map = page(detail, FragmentStatsFourthPage.class).findViewById(R.id.mapView);
        // Three polylines are expected on the map, one per run in the day's trace.
        until(() -> map.getOverlays().stream().filter(o -> o instanceof Polyline).count() == 3);
    }

    @Test
    public void withoutStatsNoResultShows() {
        StatsActivity stats = start("1002", "5201002");
        until(() -> stats.findViewById(R.id.noResult).getVisibility() == View.VISIBLE);
        // settle lets any remaining replies finish, so the hidden totals and missing adapter are
        // checked in their final state.
        StubServer.settle();
        assertEquals(View.INVISIBLE, stats.findViewById(R.id.linearLayout).getVisibility());
        assertNull(((RecyclerView) stats.findViewById(R.id.recyclerView)).getAdapter());
    }

    @Test
    public void anUnknownUserGetsTheServiceProblem() {
        StatsActivity stats = start("999", "5200999");
        // Two toasts are expected and the latest must be service_problem; noResult stays
        // invisible, so an error is told apart from an empty history.
        until(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(stats.getString(R.string.service_problem), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, stats.findViewById(R.id.noResult).getVisibility());
    }
}
