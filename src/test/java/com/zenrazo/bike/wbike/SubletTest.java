/*
 * Covers the sublet list (HotListActivity), its details, call and navigate actions, and publishing
 * a new sublet through SendHotActivity and SelectMapActivity. A Geocoder shadow installed by
 * @Config answers every lookup with one fixed address, which is what a map pick turns into a place
 * name and area. Results between screens are passed by hand: each started-for-result intent is
 * read from the shadow, the target screen is built, and its result is delivered back with
 * receiveResult.
 */
package com.zenrazo.bike.wbike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@Config(shadows = SubletTest.PlaceGeocoder.class)
public class SubletTest extends AppTestCase {

    /** Geocoder shadow answering every point with one address (the stock shadow answers per instance). */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address a = new Address(Locale.CHINA);
            a.setAddressLine(0, "中山路1号");
            a.setSubLocality("武昌区");
            return Collections.singletonList(a);
        }
    }

    private HotListActivity openList() {
        final HotListActivity list = Robolectric.buildActivity(HotListActivity.class).setup().get();
        // The adapter is set only once the rows have loaded; listView is read straight from the
        // activity.
        idleUntil(() -> list.listView.getAdapter() != null);
        return list;
    }

    /** The first row (the newest sublet, 3, of the sample user). */
    private static View row(HotListActivity list) {
        // Builds a fresh view for position 0 on each call instead of reading a laid-out child, so
        // its buttons can be clicked without layout.
        return list.listView.getAdapter().getView(0, null, list.listView);
    }

    @Test
    public void rowOpensDetailsCallsAndNavigates() {
        HotListActivity list = openList();
        assertEquals(3, list.listView.getAdapter().getCount());

        row(list).findViewById(R.id.detail).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The detail button passes the sublet id as a string extra.
        assertEquals("3", intent.getStringExtra("id"));
        final HotDetailsActivity details = Robolectric.buildActivity(HotDetailsActivity.class, intent).setup().get();
        idleUntil(() -> texts(details).contains("电话：13800000001"));
        assertTrue(texts(details).contains("地址：江汉区江汉路60号"));
        assertTrue(texts(details).contains("描述：车位晚上可用"));

        row(list).findViewById(R.id.call).performClick();
        intent = shadowOf(list).getNextStartedActivity();
        // The call button starts ACTION_CALL with a tel: URI of the row's phone number.
        assertEquals(Intent.ACTION_CALL, intent.getAction());
        assertEquals("tel:13800000001", intent.getDataString());

        row(list).findViewById(R.id.navi).performClick();
        // Before any position is known, navigation refuses with a toast and starts nothing.
        assertEquals("无法获取当前位置", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
        standAt(30.53, 114.35);
        row(list).findViewById(R.id.navi).performClick();
        assertEquals(NaviRouteActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // Navigation stores the current position as start and the sublet's point and address as
        // end on the application object, for NaviRouteActivity to read.
        assertEquals(30.53, list.application.getmStartPoint().getLatitude(), 1e-9);
        assertEquals(114.35, list.application.getmStartPoint().getLongitude(), 1e-9);
        assertEquals(30.5870, list.application.getmEndPoint().getLatitude(), 1e-9);
        assertEquals("江汉区江汉路60号", list.application.getEndName());
    }

    @Test
    public void publishesWithTimeAndPlaceThenReloads() throws Exception {
        signIn();
        final HotListActivity list = openList();
        list.findViewById(R.id.send_hot).performClick();
        ShadowActivity.IntentForResult toSend = shadowOf(list).getNextStartedActivityForResult();
        final SendHotActivity send = Robolectric.buildActivity(SendHotActivity.class, toSend.intent).setup().get();

        send.findViewById(R.id.time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime followed by the positive button acts as picking 9:30, which the server later
        // keeps as "9:30" with no leading zero.
        picker.updateTime(9, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        send.findViewById(R.id.send).performClick();
        // Sending without a place is refused before anything else.
        assertEquals("请选择位置！", ShadowToast.getTextOfLatestToast());

        send.findViewById(R.id.location).performClick();
        ShadowActivity.IntentForResult toMap = shadowOf(send).getNextStartedActivityForResult();
        // The cancelled map result is delivered first; nothing beyond not throwing is asserted for
        // it.
        shadowOf(send).receiveResult(toMap.intent, Activity.RESULT_CANCELED, null); // backed out: no pick
        SelectMapActivity map = Robolectric.buildActivity(SelectMapActivity.class, toMap.intent).setup().get();
        View mapView = map.findViewById(R.id.map);
        // An ACTION_UP at the map's centre picks a point, which the geocoder shadow turns into the
        // fixed address.
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                mapView.getWidth() / 2f, mapView.getHeight() / 2f, 0));
        map.findViewById(R.id.ok).performClick();
        // The map screen finishes with code 0, the same value as RESULT_CANCELED, yet the location
        // still updates below, so SendHotActivity takes the address from the result data.
        assertEquals(0, shadowOf(map).getResultCode());
        shadowOf(send).receiveResult(toMap.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("中山路1号", ((TextView) send.findViewById(R.id.location)).getText().toString());

        ((EditText) send.findViewById(R.id.subletIns)).setText("白天&晚上可用");
        send.findViewById(R.id.send).performClick();
        idleUntil(send::isFinishing);
        // A successful send finishes with result code 1, which is what the list receives below.
        assertEquals(1, shadowOf(send).getResultCode());
        // The new sublet gets id 4 after the three samples; the server keeps the time, the text
        // with its ampersand, the area from the sub-locality, and a latitude near 30.55.
        JSONObject kept = new JSONObject(call("sublet.do?act=showSubletInfo&id=4")).getJSONObject("sublet");
        assertEquals("9:30", kept.getString("referTime"));
        assertEquals("白天&晚上可用", kept.getString("info"));
        assertEquals("武昌区", kept.getString("area"));
        assertEquals(30.55, kept.getDouble("latitude"), 0.001);

        shadowOf(list).receiveResult(toSend.intent, 1, shadowOf(send).getResultIntent());
        // Delivering result 1 makes the list reload, now showing four rows.
        idleUntil(() -> list.listView.getAdapter().getCount() == 4);
    }
}
