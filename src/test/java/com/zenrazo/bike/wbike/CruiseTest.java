/*
 * Tests NearbyParkActivity, which is given a point and shows the parks near it in a ViewPager. It
 * reads each park aloud with text-to-speech and turns to the next page until the ring view is
 * tapped. open passes the point as the LatLonPoint extra. start then waits until the pager has an
 * adapter, so the checks run only once pages exist. spoken reads the last text given to the latest
 * TextToSpeech shadow.
 */
package com.zenrazo.bike.wbike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;

import com.amap.api.services.core.LatLonPoint;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

public class CruiseTest extends AppTestCase {

    private static NearbyParkActivity open() {
        Intent intent = new Intent(MyApplication.getInstance(), NearbyParkActivity.class)
                .putExtra("LatLonPoint", new LatLonPoint(30.55, 114.33));
        return Robolectric.buildActivity(NearbyParkActivity.class, intent).setup().get();
    }

    private NearbyParkActivity start() {
        final NearbyParkActivity activity = open();
        // The list is loaded asynchronously, so the wait is on the adapter rather than on the
        // screen being set up.
        idleUntil(() -> activity.viewPager.getAdapter() != null);
        return activity;
    }

    private static String spoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // String.valueOf turns a missing spoken text into the string "null", so a contains check
        // fails as an assertion instead of throwing.
        return String.valueOf(shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void readsParksOneAfterAnotherUntilTheRingIsTapped() {
        final NearbyParkActivity activity = start();
        // parks 1, 3, 2 lie within 1 km, nearest first; 4, 5, 6 do not
        assertEquals(3, activity.viewPager.getAdapter().getCount());
        assertTrue(texts(activity).contains("中南商业大楼停车场"));
        assertTrue(spoken().contains("中南商业大楼停车场"));

        // the utterance ends, and a second later the next page is turned and read
        idleUntil(() -> activity.viewPager.getCurrentItem() == 1);
        assertTrue(texts(activity).contains("洪山广场地面停车场"));
        assertTrue(spoken().contains("洪山广场地面停车场"));

        // Tapping the ring must stop the speech and close the screen.
        activity.findViewById(R.id.roundness).performClick();
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isStopped());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutTheServerTheRingStopsAndSaysSo() {
        // The server is stopped before the screen opens, so its request fails.
        server.stop();
        NearbyParkActivity activity = open();
        idleUntil(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the ring has no animation left.
        assertNull(activity.roundness.getAnimation());
    }

    @Test
    public void navigateHandsTheParkToTheRoute() {
        NearbyParkActivity activity = start();
        // Taps the navigate button on the first page, so its park becomes the route end and the
        // point the screen was opened with becomes the start.
        activity.viewList.get(0).findViewById(R.id.navie_button).performClick();

        assertEquals("中南路地下停车场", activity.application.getEndName());
        assertEquals(30.55, activity.application.getmStartPoint().getLatitude(), 1e-9);
        // The end takes the park's latitude, 30.5530, while the start keeps the opened point's
        // 30.55.
        assertEquals(30.5530, activity.application.getmEndPoint().getLatitude(), 1e-9);
        assertEquals(NaviRouteActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
