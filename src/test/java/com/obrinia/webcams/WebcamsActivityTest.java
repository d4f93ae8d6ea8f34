package com.obrinia.webcams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrinia.webcams.activity.WebcamsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebcamsActivityTest {

    @Test
    public void oneRowPerWebcamWithItsTitleAndItsFrame() {
        WebcamsActivity screen = Robolectric.buildActivity(WebcamsActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerViewWebcams);
        assertEquals(4, list.getAdapter().getItemCount());

        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Village", ((TextView) row.findViewById(R.id.title)).getText().toString());
        WebView frame = row.findViewById(R.id.videoView);
        assertEquals(screen.getResources().getDimensionPixelSize(R.dimen.webcamSizeHeight), frame.getLayoutParams().height);
        assertTrue(shadowOf(frame).getLastLoadData().data.contains("src=\"https://www.resort.example/webcams/village\""));
    }
}
