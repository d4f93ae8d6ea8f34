/*
 * Robolectric tests of the webcam list: one row per webcam with its title and a WebView frame. The
 * frame loads an HTML page embedding the webcam URL. When that page reports a height through the
 * WebViewResizer JavaScript interface, the frame resizes.
 */
package com.obrinia.webcams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrinia.webcams.activity.WebcamsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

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
        // The row's WebView is loaded through loadDataWithBaseURL with HTML whose src is the
        // village webcam's address.
        assertTrue(shadowOf(frame).getLastLoadDataWithBaseURL().data.contains("src=\"https://www.resort.example/webcams/village\""));
    }

    @Test
    public void aFrameTakesTheHeightThatItsPageReports() throws Exception {
        WebcamsActivity screen = Robolectric.buildActivity(WebcamsActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerViewWebcams);
        WebView frame = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.videoView);
        // as the page's script does once loaded with no height
        Object resizer = shadowOf(frame).getJavascriptInterface("WebViewResizer");
        // Reflection is used because the shadow returns the interface only as an Object.
        // setAccessible allows the call if its class is not public.
        Method processHeight = resizer.getClass().getMethod("processHeight", String.class);
        processHeight.setAccessible(true);
        processHeight.invoke(resizer, "300");
        // Lets the resize posted to the main looper run and the frame be measured again.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // A reported height of 300 gives a measured height of 315 on this default-density screen.
        assertEquals(315, frame.getMeasuredHeight());
    }
}
