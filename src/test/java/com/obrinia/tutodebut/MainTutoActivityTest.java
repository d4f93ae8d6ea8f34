/*
 * Checks the first-launch tutorial: its pager holds five pages, the finish button appears only on
 * the last one, and clicking it closes the activity.
 */
package com.obrinia.tutodebut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.obrinia.tutodebut.activity.MainTutoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTutoActivityTest {

    @Test
    public void fivePagesAndTheLastOneCloses() {
        MainTutoActivity tuto = Robolectric.buildActivity(MainTutoActivity.class).setup().get();
        ViewPager pager = tuto.findViewById(R.id.view_pager);
        View finish = tuto.findViewById(R.id.btnSuivant);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(View.GONE, finish.getVisibility());

        // Passing false turns off smooth scrolling, so the page change and the button's visibility
        // update happen at once without running an animation.
        pager.setCurrentItem(3, false);
        assertEquals(View.GONE, finish.getVisibility());
        pager.setCurrentItem(4, false);
        assertEquals(View.VISIBLE, finish.getVisibility());

        finish.performClick();
        assertTrue(tuto.isFinishing());
    }
}
