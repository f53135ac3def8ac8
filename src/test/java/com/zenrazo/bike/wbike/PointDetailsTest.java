/*
 * Opens the detail screens reached from the home lists (bike stop, charging place, parking) and
 * checks their texts, the intents their buttons start, and the spoken text. The lists come from
 * HomeTestCase's openList and tap. open then builds the named detail screen from the tapped row's
 * intent. started and getNextStartedActivityForResult each pop one intent off the shadow's queue
 * of started activities, so every click is followed by exactly one read.
 */
package com.zenrazo.bike.wbike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrazo.bike.wbike.bean.pile;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/**
 * A 1000dp-tall screen gives the lists room to lay out their rows as child views, which these
 * tests read through getChildCount and getChildAt.
 */
@Config(qualifiers = "h1000dp")
public class PointDetailsTest extends HomeTestCase {

    @Test
    public void bikeStopShowsPhotosCountNavigatesAndCalls() throws Exception {
        BikeDetailsActivity bike = open(tap(openList(R.id.btn_bike), 0), BikeDetailsActivity.class);
        String shown = texts(bike);
        // Both substrings sit in one assertTrue whose message is the whole screen text, so a
        // failure prints what was actually shown.
        assertTrue(shown, shown.contains("武昌区中南路12号\n地铁中南路站C出口旁") && shown.contains("2张"));
        // Each click is read at once with started, which pops the next started intent, so the
        // navigation intent and then the call intent are checked in order.
        bike.findViewById(R.id.navie).performClick();
        assertEquals(NaviRouteActivity.class.getName(), started(bike).getComponent().getClassName());
        bike.findViewById(R.id.phone).performClick();
        assertEquals(Intent.ACTION_CALL, started(bike).getAction());
    }

    @Test
    public void placeShowsFeesFreeDevicesAndOpensADevice() throws Exception {
        PlaceDetailsActivity place = open(tap(openList(R.id.btn_charge), 0), PlaceDetailsActivity.class);
        ListView devices = (ListView) place.findViewById(R.id.list);
        // The devices arrive after the screen is up; waiting for four child rows also makes sure
        // the getChildAt(0) used below exists.
        idleUntil(() -> devices.getChildCount() == 4);
        assertEquals("电费：1.0元每度", text(place, R.id.electricity_fees));
        assertEquals("服务费：0.5元每度", text(place, R.id.service_fees));
        assertEquals("可用：2", text(place, R.id.fast_charge));
        assertEquals("可用：0", text(place, R.id.slow_charge));
        String shown = texts(place);
        // Each device row shows its number, a type label and its state on consecutive lines; D1001
        // and D1004 are checked because their states differ.
        assertTrue(shown, shown.contains("编号：D1001\n桩型\n已插枪") && shown.contains("编号：D1004\n桩型\n故障"));

        // performItemClick needs the row view itself; position and row id are both 0.
        devices.performItemClick(devices.getChildAt(0), 0, 0);
        // The device screen is started for a result, so it is read through the for-result queue.
        Intent device = shadowOf(place).getNextStartedActivityForResult().intent;
        assertEquals(PilesDetailsActivity.class.getName(), device.getComponent().getClassName());
        // The device travels as a serializable pile under PILES, and the place's row as a
        // serializable Map under PLACE.
        assertEquals("D1001", ((pile) device.getSerializableExtra("PILES")).getDevices_number());
        assertEquals("中南路充电站", ((Map<?, ?>) device.getSerializableExtra("PLACE")).get("pile_name"));
    }

    @Test
    public void placesWithoutDevicesOrUnknownSayWhy() throws Exception {
        // Id 99 and Id 5 each end in a different toast instead of a device list, so the two cases
        // can be told apart.
        open(new Intent().putExtra("Id", "99"), PlaceDetailsActivity.class);
        idleUntil(() -> "传递参数不正确".equals(ShadowToast.getTextOfLatestToast()));
        open(new Intent().putExtra("Id", "5"), PlaceDetailsActivity.class);
        idleUntil(() -> "没有充电桩".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void freeParkIsMarkedSpokenAndNavigated() throws Exception {
        ListPointActivity list = openList(R.id.btn_park);
        // Wrapping the values in newlines makes them match whole lines, so 15 cannot match inside
        // a longer value such as 115.
        assertTrue(texts(list), texts(list).contains("\n15分钟\n") && texts(list).contains("\n1440分钟\n"));
        ParkingDetailsActivity paid = open(tap(list, 0), ParkingDetailsActivity.class);
        // Row 0 is a paid park and row 2 a free one; only the free one shows icon_free.
        ParkingDetailsActivity free = open(tap(list, 2), ParkingDetailsActivity.class);
        assertEquals(View.GONE, paid.findViewById(R.id.icon_free).getVisibility());
        assertEquals(View.VISIBLE, free.findViewById(R.id.icon_free).getVisibility());

        free.findViewById(R.id.broadcast).performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The spoken text joins name, address, fee rule and space count into one string, with no
        // separator before the count.
        assertEquals("武珞路南侧泊位。地址武珞路路边停车位。收费标准免费停放。共有停车位18", shadowOf(tts).getLastSpokenText());
        free.findViewById(R.id.navie).performClick();
        assertEquals(NaviRouteActivity.class.getName(), started(free).getComponent().getClassName());
    }

    /**
     * setClass replaces any component already in the intent, so a row's started intent can be
     * reused to build the screen named here.
     */
    private static <T extends Activity> T open(Intent intent, Class<T> screen) {
        return Robolectric.buildActivity(screen, intent.setClass(MyApplication.getInstance(), screen)).setup().get();
    }

    /**
     * Pops the next started intent, so repeated calls see successive starts, and null once none is
     * left.
     */
    private static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
