/*
 * Tests the wait-time screen under Robolectric against the stub server, which setUp starts. Each
 * test builds the activity with identity extras and runs the main looper until the server reply
 * has filled the list or raised a toast. It then checks what the screen shows. Rows are read by
 * creating and binding view holders through the adapter, so list positions count section header
 * rows as well as lift rows. The partner id passed in decides which reply the screen gets.
 */
package com.obrinia.tempsattente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrinia.ouverturesvi.OuverturesTest;
import com.obrinia.tempsattente.activity.TempsAttenteActivity;
import com.obrinia.valdisere.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TempsAttenteActivityTest {

    @Before
    public void setUp() {
        // StubServer.start also points the app's API host at the server, so it has to run before
        // any activity is built.
        StubServer.start();
    }

    /**
     * Builds the extras the screen reads to identify the user; only the partner id changes between
     * tests.
     */
    private static Intent identity(String partnerId) {
        return new Intent().putExtra("UID", "1001").putExtra("EMAIL", "demo@resort.example")
                .putExtra("PARTNER_ID", partnerId).putExtra("FIRSTNAME", "Camille").putExtra("LASTNAME", "Martin")
                .putExtra("FIREBASE_TOKEN", "tok");
    }

    private TempsAttenteActivity open() {
        // setup() drives create, start and resume, so the screen's request has already been sent
        // when this returns.
        TempsAttenteActivity screen = Robolectric.buildActivity(TempsAttenteActivity.class, identity("5201001")).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerViewAttente);
        // Server replies are handled on the main looper, and the adapter is only set once the list
        // data has arrived, so waiting for it keeps the checks off an empty screen.
        StubServer.waitUntil(() -> list.getAdapter() != null);
        return screen;
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Binding by hand, outside the RecyclerView's own layout pass, lets any position be read,
        // even one that would be off screen; the item view type picks the header or the lift
        // layout.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int level(View row) {
        // The wait level is shown only as a plain background color, so this cast holds only while
        // the row layout sets a ColorDrawable there.
        return ((ColorDrawable) row.findViewById(R.id.tempsAttente).getBackground()).getColor();
    }

    @Test
    public void oneSectionPerLiftTypeWithLevelAndReliability() {
        TempsAttenteActivity screen = open();
        assertEquals("Temps d'attente", text(screen.getWindow().getDecorView(), R.id.titleToolbar));
        assertEquals(View.GONE, screen.findViewById(R.id.chargementTpsAtt).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.legende).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linearLayout).getVisibility());

        // les remontées ouvertes de la station : 3 télécabines, 1 télésiège, 2 téléskis
        RecyclerView list = screen.findViewById(R.id.recyclerViewAttente);
        // Three section headers plus six lifts. Headers sit at positions 0, 4 and 6, so positions
        // 1 to 3 are cabins, 5 is the single chair lift, and 7 and 8 are drag lifts.
        assertEquals(3 + 6, list.getAdapter().getItemCount());
        assertEquals("Télécabines", text(row(list, 0), R.id.tvTitle));
        assertEquals("Télésièges", text(row(list, 4), R.id.tvTitle));
        assertEquals("Téléskis", text(row(list, 6), R.id.tvTitle));

        View solaise = row(list, 1);
        assertEquals("Télécabine de Solaise", text(solaise, R.id.nomRemontee));
        assertEquals("Bonne", text(solaise, R.id.fiabilite));
        assertEquals(screen.getColor(R.color.colorTrafficFluide), level(solaise));
        assertEquals(screen.getColor(R.color.colorTrafficDense), level(row(list, 2)));
        assertEquals(screen.getColor(R.color.colorTrafficModéré), level(row(list, 5)));

        // le Rhône n'a pas de mesure : NC
        View rhone = row(list, 7);
        assertEquals("Téléski du Rhône", text(rhone, R.id.nomRemontee));
        assertEquals("Non communiqué", text(rhone, R.id.fiabilite));
        assertEquals(screen.getColor(R.color.colorFondUnk), level(rhone));
    }

    @Test
    public void pullToRefreshRestartsWithTheSameUser() throws Exception {
        TempsAttenteActivity screen = open();
        // Pulling the swipe layout relaunches the screen rather than refreshing it in place, which
        // is why the test checks that the screen finishes and restarts with the same extras.
        OuverturesTest.pull(screen.findViewById(R.id.swipeRefresh));
        assertTrue(screen.isFinishing());
        Intent again = shadowOf(screen).getNextStartedActivity();
        assertEquals(TempsAttenteActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("1001", again.getStringExtra("UID"));
        assertEquals("5201001", again.getStringExtra("PARTNER_ID"));
        assertEquals("Martin", again.getStringExtra("LASTNAME"));
    }

    @Test
    public void statusFalseShowsTheServiceProblem() {
        // This partner id makes the reply carry a false status, so no list is ever built.
        TempsAttenteActivity screen = Robolectric.buildActivity(TempsAttenteActivity.class, identity("0000000")).setup().get();
        // No adapter is set in this case, so the wait is on the toast instead.
        StubServer.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.service_problem), ShadowToast.getTextOfLatestToast());
        // On failure the loading indicator stays up and the legend stays hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.chargementTpsAtt).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.legende).getVisibility());
    }
}
