/*
 * Runs one route from end to end. NaviRouteActivity plans between points set on the application
 * object, another travel mode is chosen, and NaviEmulatorActivity announces the trip. Its
 * navigation view's controls then open SimpleHudActivity and end navigation. Each screen is built
 * from the intent the previous one started.
 */
package com.zenrazo.bike.wbike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTextToSpeech;

public class RouteTest extends AppTestCase {

    /** The control of the navigation view showing this text. */
    private static View control(AMapNaviView view, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches text case-insensitively across the view and all of its
        // descendants.
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // found.get(0) throws IndexOutOfBoundsException when no view carries the text.
        return found.get(0);
    }

    @Test
    public void routeThenGuidanceThenHud() {
        MyApplication app = MyApplication.getInstance();
        // The route screen reads start, end and name from the application object, so they must be
        // set before it is built.
        app.setmStartPoint(new NaviLatLng(30.55, 114.33));
        app.setmEndPoint(new NaviLatLng(30.5860, 114.2820));
        app.setEndName("江汉路停车场");
        NaviRouteActivity route = Robolectric.buildActivity(NaviRouteActivity.class).setup().get();
        final TextView km = (TextView) route.findViewById(R.id.km);
        idleUntil(() -> km.getText().length() > 0);
        // about 6.1 km in a straight line: 10 minutes by car
        assertEquals("10min(6.0km)", km.getText().toString());
        assertTrue(texts(route).contains("江汉路停车场"));

        // layout_w switches the travel mode; the same 6.0 km now takes 74 minutes instead of 10,
        // so the wait ends once the text no longer starts with 10min.
        route.findViewById(R.id.layout_w).performClick();
        idleUntil(() -> !km.getText().toString().startsWith("10min"));
        assertEquals("74min(6.0km)", km.getText().toString());

        route.findViewById(R.id.start_naviemulator).performClick();
        Intent next = shadowOf(route).getNextStartedActivity();
        assertEquals(NaviEmulatorActivity.class.getName(), next.getComponent().getClassName());
        NaviEmulatorActivity navi = Robolectric.buildActivity(NaviEmulatorActivity.class, next).setup().get();
        // The emulator speaks the distance and time of the route chosen last, 6.0 km and 74
        // minutes.
        assertEquals("全程6.0公里，预计用时74分钟",
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        AMapNaviView view = (AMapNaviView) navi.findViewById(R.id.standernavimap);
        control(view, "转向").performClick();
        next = shadowOf(navi).getNextStartedActivity();
        assertEquals(SimpleHudActivity.class.getName(), next.getComponent().getClassName());
        SimpleHudActivity hud = Robolectric.buildActivity(SimpleHudActivity.class, next).setup().get();
        // The HUD shows that same distance and time on two lines.
        assertTrue(texts(hud).contains("6.0公里\n74分钟"));
        // Tapping the HUD closes it.
        hud.findViewById(R.id.hud).performClick();
        assertTrue(hud.isFinishing());

        // The exit control ends navigation by finishing the emulator screen.
        control(view, "退出导航").performClick();
        assertTrue(navi.isFinishing());
    }
}
