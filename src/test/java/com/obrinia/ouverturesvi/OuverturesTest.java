/*
 * Drives the lift and slope openings screen under Robolectric against StubServer. Once the reply
 * arrives, it shows a ViewPager with three tabs: a zoomable plan with one marker per item, a lifts
 * list and a slopes list, each grouped by sector. open starts MainOuverturesAllActivity with an
 * intent, waits for the pager adapter, then idles the looper so layout and marker placement
 * finish. PISTES and REMONTEES are the item counts in the server's reply and fix the marker
 * indexes on the plan. Two tests change static settings in Constant: tearDown resets SITE_ID, and
 * the service-problem test changes API_HOST.
 */
package com.obrinia.ouverturesvi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obrinia.ouverturesvi.activity.MainOuverturesAllActivity;
import com.obrinia.ouverturesvi.fragment.DetailPistesFragment;
import com.obrinia.ouverturesvi.fragment.DetailRemonteesFragment;
import com.obrinia.valdisere.StubServer;
import com.obrinia.valdisere.domain.Constant;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import com.otaliastudios.zoom.ZoomLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OuverturesTest {

    // Ordre de la réponse : pistes groupées par secteur, puis remontées (données du serveur)
    private static final int PISTES = 6;
    /**
     * On the plan, child 0 is not a marker. Slope markers follow at 1 to 6, then lift markers at 7
     * to 14, so 1 + PISTES + n is the n-th lift.
     */
    private static final int REMONTEES = 8;

    @Before
    public void setUp() {
        StubServer.start();
    }

    @After
    public void tearDown() {
        // Restores the default site after the test that switches to site 54, so that choice does
        // not carry into later tests.
        Constant.SITE_ID = "52";
    }

    private MainOuverturesAllActivity open(Intent intent) {
        MainOuverturesAllActivity screen = Robolectric.buildActivity(MainOuverturesAllActivity.class, intent).setup().get();
        ViewPager pager = screen.findViewById(R.id.viewpager_ouvertures);
        // The adapter is set only after the reply is parsed, so its presence marks the end of
        // loading.
        StubServer.waitUntil(() -> pager.getAdapter() != null);
        idle();
        return screen;
    }

    private static void idle() {
        // Two seconds of Robolectric time is enough for the tests here to see layout, marker
        // placement and posted menu animations done.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static int res(Drawable drawable) {
        // Robolectric records the resource a drawable was loaded from, so marker and icon states
        // are compared by resource id.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creates and binds a fresh holder for the position's view type, so any row, header or
        // item can be inspected whether or not it is laid out on screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static View fragmentView(MainOuverturesAllActivity screen, Class<? extends Fragment> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " absent");
    }

    private static <T extends View> List<T> find(View root, Class<T> type, List<T> found) {
        // Walks the tree depth first, root included, and appends matches in the order the children
        // are drawn.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                find(((ViewGroup) root).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /**
     * Tire la liste vers le bas comme un doigt. Le rafraîchissement part à la fin de l'animation
     * du cercle, que Robolectric joue sans appeler View.onAnimationEnd : on l'appelle ici.
     */
    public static void pull(SwipeRefreshLayout swipe) throws Exception {
        long t = SystemClock.uptimeMillis();
        // Press at y=10, then move in 30-pixel steps down to y=900, 30 ms apart, then release at
        // y=900. The drag is far past the refresh trigger distance.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 30; y <= 900; y += 30) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 50, 900, 0));
        idle();
        // The layout counts as refreshing here, but the listener only runs when the spinner
        // circle's animation ends.
        assertTrue(swipe.isRefreshing());
        // onAnimationEnd is not public, so it is opened by reflection and called on each ImageView
        // child, the circle.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i) instanceof ImageView) {
                end.invoke(swipe.getChildAt(i));
            }
        }
    }

    @Test
    public void loadingThenThreeTabs() {
        // Only create() is run, so the loading state can be checked before the request is sent.
        ActivityController<MainOuverturesAllActivity> controller = Robolectric.buildActivity(MainOuverturesAllActivity.class).create();
        MainOuverturesAllActivity screen = controller.get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.chargement).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btnLegende).getVisibility());
        // The toolbar title is looked up from the decor view, since the toolbar may sit outside
        // the content view.
        assertEquals("Ouvertures", text(screen.getWindow().getDecorView(), R.id.titleToolbar));
        // Finishes the lifecycle so the screen sends its request and fills the pager.
        controller.start().resume().visible();

        ViewPager pager = screen.findViewById(R.id.viewpager_ouvertures);
        StubServer.waitUntil(() -> pager.getAdapter() != null);
        TabLayout tabs = screen.findViewById(R.id.tab_pager_ouvertures);
        // Three tabs in the order Plan, Remontées, Pistes, with the plan selected by default.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Plan", tabs.getTabAt(0).getText().toString());
        assertEquals("Remontées", tabs.getTabAt(1).getText().toString());
        assertEquals("Pistes", tabs.getTabAt(2).getText().toString());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.GONE, screen.findViewById(R.id.chargement).getVisibility());
        // After loading, the loading view is gone and the legend button shows; before, it was the
        // other way round.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnLegende).getVisibility());
    }

    @Test
    public void refreshExtraPicksTheTab() {
        // REFRESH is the index of the tab to open: 2 opens Pistes.
        MainOuverturesAllActivity screen = open(new Intent().putExtra("REFRESH", 2));
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.viewpager_ouvertures)).getCurrentItem());
    }

    @Test
    public void mapHasOneMarkerPerItemAtItsPlanPositionDrawnByStatus() {
        MainOuverturesAllActivity screen = open(new Intent());
        RelativeLayout map = screen.findViewById(R.id.relativeLayout2);
        ImageView plan = screen.findViewById(R.id.image);
        // One non-marker child plus one marker for each slope and each lift, 15 in all.
        assertEquals(1 + PISTES + REMONTEES, map.getChildCount());

        // Télécabine de Solaise, Plan_XY [620, 300] sur un plan de 900 x 600 px, ouverte
        View solaise = map.getChildAt(1 + PISTES);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) solaise.getLayoutParams();
        // Scale from the 900-pixel-wide plan to the displayed image. At a displayed width of 1800
        // px, perPixel is 2, so Plan_X 620 should give a left margin near 1240.
        float perPixel = plan.getWidth() / 900f;
        int pin = (int) screen.getResources().getDimension(R.dimen.pin_size);
        // Margins may be off by up to half a pin, which allows a pin placed by its centre or by
        // its corner.
        assertTrue(Math.abs(lp.leftMargin - 620 * perPixel) < pin / 2f);
        assertTrue(Math.abs(lp.topMargin - 300 * perPixel) < pin / 2f);
        assertEquals(R.drawable.rm_ouvert, res(((ImageView) solaise).getDrawable()));
        // Savonnette prévue, Marmottes fermée ; Face de Bellevarde fermée, Rouge Orange prévue
        assertEquals(R.drawable.rm_prevu, res(((ImageView) map.getChildAt(1 + PISTES + 2)).getDrawable()));
        assertEquals(R.drawable.rm_ferme, res(((ImageView) map.getChildAt(1 + PISTES + 4)).getDrawable()));
        // Indexes 1, 3 and 4 are the first, third and fourth slopes: open, closed and planned.
        assertEquals(R.drawable.piste_ouvert, res(((ImageView) map.getChildAt(1)).getDrawable()));
        assertEquals(R.drawable.piste_ferme, res(((ImageView) map.getChildAt(3)).getDrawable()));
        assertEquals(R.drawable.piste_prevu, res(((ImageView) map.getChildAt(4)).getDrawable()));
    }

    @Test
    public void tappingALiftMarkerOpensItsPopupAndSelectsIt() {
        MainOuverturesAllActivity screen = open(new Intent());
        RelativeLayout map = screen.findViewById(R.id.relativeLayout2);
        // Index 8 is the second lift, the Glacier chairlift.
        ImageView glacier = (ImageView) map.getChildAt(1 + PISTES + 1);
        glacier.performClick();

        // Robolectric keeps the most recently shown popup on the application shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        assertEquals("Télésiège du Glacier", text(content, R.id.nomRM));
        assertEquals("Télésiège", text(content, R.id.typeRM));
        assertEquals("Ouverte", text(content, R.id.etatRM));
        assertEquals("09:00 - 16:30", text(content, R.id.horairesRM));
        // While its popup is open, the marker uses the selected variant of its status drawable.
        assertEquals(R.drawable.rm_ouvert_selected, res(glacier.getDrawable()));

        content.findViewById(R.id.fermer_row_rm).performClick();
        assertFalse(popup.isShowing());
        // Closing the popup puts back the plain drawable for the same status.
        assertEquals(R.drawable.rm_ouvert, res(glacier.getDrawable()));
    }

    @Test
    public void tappingASlopeMarkerShowsItsDifficultyAndStatus() {
        MainOuverturesAllActivity screen = open(new Intent());
        RelativeLayout map = screen.findViewById(R.id.relativeLayout2);
        // Index 4 is the fourth slope, which is planned.
        ImageView rouge = (ImageView) map.getChildAt(4);
        rouge.performClick();

        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Rouge Orange", text(content, R.id.nomPiste));
        assertEquals("Rouge", text(content, R.id.difficultePiste));
        assertEquals("Ouverture prévue", text(content, R.id.etatPiste));
        assertEquals("10:00 - 16:00", text(content, R.id.horairesPistes));
        assertEquals(R.drawable.piste_prevu_selected, res(rouge.getDrawable()));

        // Face de Bellevarde : fermée, sans horaires ; la sélection précédente est défaite
        ImageView face = (ImageView) map.getChildAt(3);
        // The popup content read earlier is checked again, so the same view must be refilled for
        // the new slope.
        face.performClick();
        assertEquals("Noire", text(content, R.id.difficultePiste));
        assertEquals("Fermée", text(content, R.id.etatPiste));
        // A slope with no hours has its whole hours block hidden.
        assertEquals(View.GONE, content.findViewById(R.id.linearHeures).getVisibility());
        // Selecting another marker restores the earlier one's plain drawable.
        assertEquals(R.drawable.piste_prevu, res(rouge.getDrawable()));
        assertEquals(R.drawable.piste_ferme_selected, res(face.getDrawable()));
    }

    @Test
    public void floatingMenuHidesAndShowsSlopesAndLifts() {
        MainOuverturesAllActivity screen = open(new Intent());
        RelativeLayout map = screen.findViewById(R.id.relativeLayout2);
        View content = screen.findViewById(android.R.id.content);
        // The first floating button opens the circular menu; the idle lets the sub-buttons be
        // added and laid out.
        find(content, FloatingActionButton.class, new ArrayList<>()).get(0).performClick();
        idle();
        // Sub-buttons in tree order: the first toggles slopes, the second toggles lifts.
        List<SubActionButton> buttons = find(content, SubActionButton.class, new ArrayList<>());
        SubActionButton slopes = buttons.get(0);
        SubActionButton lifts = buttons.get(1);

        // Toggles, starting from 15 children: hiding slopes leaves 9, hiding lifts leaves 1,
        // showing slopes gives 7, showing lifts gives 15 again.
        slopes.performClick();
        assertEquals(1 + REMONTEES, map.getChildCount());
        lifts.performClick();
        assertEquals(1, map.getChildCount());
        slopes.performClick();
        assertEquals(1 + PISTES, map.getChildCount());
        lifts.performClick();
        assertEquals(1 + PISTES + REMONTEES, map.getChildCount());
    }

    @Test
    public void doubleTapZoomsInThenBack() {
        MainOuverturesAllActivity screen = open(new Intent());
        ZoomLayout zoom = screen.findViewById(R.id.zoom);
        View plan = screen.findViewById(R.id.image);
        // Each pass sends two taps 150 ms apart at the same point, a double tap. The zoom goes
        // from 1 to 2, then to 4, and the third double tap resets it to 1.
        for (int i = 0; i < 3; i++) {
            long t = SystemClock.uptimeMillis();
            plan.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
            plan.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
            plan.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 100, 100, 0));
            plan.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, 100, 100, 0));
            idle();
            assertEquals(i == 2 ? 1f : (i == 0 ? 2f : 4f), zoom.getZoom(), 0.01f);
        }
    }

    @Test
    public void liftsTabListsEachSectorWithHoursStatusAndType() {
        MainOuverturesAllActivity screen = open(new Intent().putExtra("REFRESH", 1));
        View tab = fragmentView(screen, DetailRemonteesFragment.class);
        // The lifts tab opens with the date of the last update from the reply.
        assertTrue(text(tab, R.id.date).startsWith("Dernière mise à jour : 17/01/2026"));
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        // 3 sector headers plus 8 lifts. Solaise takes rows 0 to 3, Bellevarde rows 4 to 7 and Le
        // Fornet rows 8 to 10.
        assertEquals(3 + REMONTEES, list.getAdapter().getItemCount());
        assertEquals("Solaise", text(row(list, 0), R.id.tvTitle));
        View glacier = row(list, 2);
        assertEquals("Télésiège du Glacier", text(glacier, R.id.remontee));
        assertEquals("09:00 - 16:30", text(glacier, R.id.heure));
        assertEquals(R.drawable.telesiege_white, res(((ImageView) glacier.findViewById(R.id.imageCabine)).getDrawable()));
        assertEquals(R.drawable.open, res(((ImageView) glacier.findViewById(R.id.openClose)).getDrawable()));
        // Row 3, the third Solaise lift, is planned.
        assertEquals(R.drawable.planned, res(((ImageView) row(list, 3).findViewById(R.id.openClose)).getDrawable()));
        assertEquals("Bellevarde", text(row(list, 4), R.id.tvTitle));
        View marmottes = row(list, 6);
        // Row 6 is closed and has no hours, so its hours text is hidden.
        assertEquals(View.GONE, marmottes.findViewById(R.id.heure).getVisibility());
        assertEquals(R.drawable.close, res(((ImageView) marmottes.findViewById(R.id.openClose)).getDrawable()));
        assertEquals(R.drawable.teleski_white, res(((ImageView) row(list, 7).findViewById(R.id.imageCabine)).getDrawable()));
        // Row 9 is the first Le Fornet lift, shown with the cabin icon.
        assertEquals(R.drawable.cabine, res(((ImageView) row(list, 9).findViewById(R.id.imageCabine)).getDrawable()));
    }

    @Test
    public void aSiteWithMixedSectorsAndHoursWithoutAHyphenIsListedOncePerSector() {
        // Site 54 : Solaise, Bellevarde puis Solaise encore ; le téléski a "" pour horaires, la piste "09:00"
        Constant.SITE_ID = "54";
        MainOuverturesAllActivity screen = open(new Intent().putExtra("REFRESH", 1));
        View tab = fragmentView(screen, DetailRemonteesFragment.class);
        // "All sectors" plus two distinct sectors. Solaise appears twice in the reply but is
        // listed once.
        assertEquals(3, ((Spinner) tab.findViewById(R.id.spinner)).getCount());
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        // 2 headers plus 3 lifts. The later Solaise lift is grouped under the first Solaise header
        // (rows 0 to 2), and Bellevarde's lift follows at row 4.
        assertEquals(2 + 3, list.getAdapter().getItemCount());
        assertEquals("Solaise", text(row(list, 0), R.id.tvTitle));
        // The T-bar with "" for hours has its hours hidden.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.heure).getVisibility());
        assertEquals("Télésiège du Glacier", text(row(list, 2), R.id.remontee));
        assertEquals("Bellevarde", text(row(list, 3), R.id.tvTitle));
    }

    @Test
    public void theMapButtonStaysHiddenOverTheLiftsWhenTheScreenComesBack() {
        ActivityController<MainOuverturesAllActivity> controller =
                Robolectric.buildActivity(MainOuverturesAllActivity.class, new Intent().putExtra("REFRESH", 1)).setup();
        StubServer.waitUntil(() -> ((ViewPager) controller.get().findViewById(R.id.viewpager_ouvertures)).getAdapter() != null);
        idle();
        // Opening on the lifts tab (REFRESH 1) keeps the map's floating button hidden.
        View fab = find(controller.get().findViewById(android.R.id.content), FloatingActionButton.class, new ArrayList<>()).get(0);
        assertFalse(fab.isShown());
        // A pause and resume must not show the button again while the lifts tab is current.
        controller.pause().resume();
        assertFalse(fab.isShown());
    }

    @Test
    public void theSectorFilterKeepsOneSector() {
        MainOuverturesAllActivity screen = open(new Intent().putExtra("REFRESH", 1));
        View tab = fragmentView(screen, DetailRemonteesFragment.class);
        Spinner spinner = tab.findViewById(R.id.spinner);
        // "All sectors" plus the three sectors of site 52.
        assertEquals(4, spinner.getCount());
        assertEquals("Tous les secteurs", spinner.getItemAtPosition(0));
        // Position 3 is Le Fornet. After the idle, the list keeps its header and its two lifts.
        spinner.setSelection(3);
        idle();
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Le Fornet", text(row(list, 0), R.id.tvTitle));
        assertEquals("Téléphérique du Fornet", text(row(list, 1), R.id.remontee));
    }

    @Test
    public void slopesTabShowsDifficultyColoursAndTheOtherSector() {
        MainOuverturesAllActivity screen = open(new Intent().putExtra("REFRESH", 2));
        View tab = fragmentView(screen, DetailPistesFragment.class);
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        // 4 sector headers plus 6 slopes. Headers sit at rows 0, 3, 6 and 8, so the slopes are
        // rows 1, 2, 4, 5, 7 and 9.
        assertEquals(4 + PISTES, list.getAdapter().getItemCount());
        int[] rows = {1, 2, 4, 5, 7, 9};
        // Difficulty colours paired by index with rows: green, blue, black, red, blue, and white
        // for the snowpark.
        int[] colours = {R.color.colorGreen, R.color.colorBlueAgenda, R.color.colorBlack, R.color.colorRed,
                R.color.colorBlueAgenda, R.color.colorWhite};
        for (int i = 0; i < rows.length; i++) {
            ImageView difficulty = row(list, rows[i]).findViewById(R.id.difficulte);
            assertEquals(screen.getColor(colours[i]), ((ColorDrawable) difficulty.getDrawable()).getColor());
        }
        // Slopes with no known sector are grouped under "Autre", listed last and offered last in
        // the filter.
        assertEquals("Autre", text(row(list, 8), R.id.tvTitle));
        assertEquals("Snowpark", text(row(list, 9), R.id.piste));
        assertEquals("Autre", ((Spinner) tab.findViewById(R.id.spinner)).getItemAtPosition(4));
    }

    @Test
    public void pullToRefreshReopensOnTheSameTab() throws Exception {
        MainOuverturesAllActivity screen = open(new Intent().putExtra("REFRESH", 2));
        // Refreshing finishes the screen and restarts it with the current tab in REFRESH, here 2.
        pull(fragmentView(screen, DetailPistesFragment.class).findViewById(R.id.swipeRefresh));
        assertTrue(screen.isFinishing());
        Intent again = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainOuverturesAllActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(2, again.getIntExtra("REFRESH", -1));

        // The same check from the lifts tab, which must come back with REFRESH 1.
        screen = open(new Intent().putExtra("REFRESH", 1));
        pull(fragmentView(screen, DetailRemonteesFragment.class).findViewById(R.id.swipeRefresh));
        assertEquals(1, shadowOf(screen).getNextStartedActivity().getIntExtra("REFRESH", -1));
    }

    @Test
    public void legendShowsOneRowPerLiftTypePresent() {
        MainOuverturesAllActivity screen = open(new Intent());
        screen.findViewById(R.id.btnLegende).performClick();
        Dialog legend = ShadowDialog.getLatestDialog();
        assertTrue(legend.isShowing());
        // la station a télésièges, téléskis et télécabines, mais pas de tapis roulant
        assertEquals(View.VISIBLE, legend.findViewById(R.id.iconTelesiege).getVisibility());
        assertEquals(View.VISIBLE, legend.findViewById(R.id.iconTeleski).getVisibility());
        assertEquals(View.VISIBLE, legend.findViewById(R.id.iconCabine).getVisibility());
        assertEquals(View.GONE, legend.findViewById(R.id.iconTapis).getVisibility());
        legend.findViewById(R.id.closeLegendeRM).performClick();
        assertFalse(legend.isShowing());
    }

    @Test
    public void noReplyShowsTheServiceProblem() {
        // A refused connection gives no reply. The loading view stays, the legend button stays
        // hidden and the pager gets no adapter.
        Constant.API_HOST = "http://127.0.0.1:1";
        MainOuverturesAllActivity screen = Robolectric.buildActivity(MainOuverturesAllActivity.class).setup().get();
        StubServer.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.service_problem), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.chargement).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btnLegende).getVisibility());
        assertEquals(null, ((ViewPager) screen.findViewById(R.id.viewpager_ouvertures)).getAdapter());
    }
}
