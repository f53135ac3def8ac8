/*
 * Drives a charge at device D1001 from start to bill. PilesDetailsActivity starts the charge,
 * ChargingActivity polls and stops it, and ChargeBillActivity shows the bill. Along the way the
 * test checks the server's device state and balance and the notification with id 10. open builds
 * the detail screen from a pile and a place map passed as extras. startCharging and checkBill hold
 * the checks the tests share: each test signs in, starts, ends the charge in its own way, then
 * verifies the bill. NATIVE graphics mode lets the bill's screenshot decode to a real bitmap.
 */
package com.zenrazo.bike.wbike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenrazo.bike.wbike.bean.pile;
import com.zenrazo.bike.wbike.utils.Utils;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Charging at device D1001 (gun plugged in) of place 1. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChargeTest extends AppTestCase {
    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Opens the device as PlaceDetailsActivity does. */
    private PilesDetailsActivity open(String dnum, int state) {
        // The pile and the place map travel as the PILES and PLACE extras. state is passed to
        // setDevices_state: 2 for D1001 with its gun plugged in, and 1 for the idle D1002.
        pile p = new pile();
        p.setDevices_number(dnum);
        p.setDevices_name("1号快充桩");
        p.setType(0);
        p.setDevices_state(state);
        HashMap<String, String> place = new HashMap<>();
        place.put("pile_name", "中南路充电站");
        place.put("am_pr", "1.0元");
        place.put("am_service", "0.5元");
        place.put("pile_source", "xingxing");
        place.put("img_path", "http://img.charging.example/Cpoint/p1.jpg");
        Intent intent = new Intent().putExtra("PILES", p).putExtra("PLACE", place);
        return Robolectric.buildActivity(PilesDetailsActivity.class, intent).setup().get();
    }

    /** Opens the device and taps charge. */
    private PilesDetailsActivity tapCharge(String dnum, int state) {
        PilesDetailsActivity piles = open(dnum, state);
        piles.findViewById(R.id.btn_charge).performClick();
        return piles;
    }

    private JSONObject reading() throws Exception {
        // Asks the server directly for D1001's current reading. In these tests devices_stu is 4
        // while charging and 2 otherwise.
        return new JSONObject(call("pile.do?act=timeInquiry&dnum=D1001")).getJSONObject("timeInquiry");
    }

    private double balance(int uid) throws Exception {
        // The phone is 1380000000 with uid appended, so uid 1 gives PHONE, 13800000001. Only a
        // single-digit uid gives an 11-digit number.
        return new JSONObject(call("login.do?txtLogin=1380000000" + uid + "&txtPwd=123456")).getJSONObject("userMap").getDouble("balance");
    }

    /** Starts charging on D1001; returns the intent that opens ChargingActivity. */
    private Intent startCharging() throws Exception {
        PilesDetailsActivity piles = tapCharge("D1001", 2);
        // The start answer arrives asynchronously, so the test waits until some activity has been
        // started and then takes it.
        idleUntil(() -> shadowOf(piles).peekNextStartedActivity() != null);
        Intent charging = shadowOf(piles).getNextStartedActivity();
        assertEquals(ChargingActivity.class.getName(), charging.getComponent().getClassName());
        assertEquals(4, reading().getInt("devices_stu"));
        // Notification 10 must exist while charging; checkBill requires it to be gone once the
        // bill opens.
        assertNotNull(shadowOf(notifications).getNotification(10));
        return charging;
    }

    private ChargeBillActivity checkBill(Intent bill) throws Exception {
        assertEquals(ChargeBillActivity.class.getName(), bill.getComponent().getClassName());
        assertNull(shadowOf(notifications).getNotification(10));
        assertEquals(2, reading().getInt("devices_stu"));
        // Compared with a tolerance of 0.001 because the balance is a double; 198.5 is 200 less
        // the 1.50 charged.
        assertEquals(198.5, balance(1), 0.001); // one minute at 60 kW: 1 kWh at 1.0 + 0.5
        ChargeBillActivity screen = Robolectric.buildActivity(ChargeBillActivity.class, bill).setup().get();
        assertTrue(texts(screen).contains("充电桩编号:D1001"));
        // The bill must show the same 1.50 that left the balance.
        assertTrue(texts(screen).contains("1.50"));
        return screen;
    }

    @Test
    public void chargesShowsReadingsStopsAndSavesTheBill() throws Exception {
        signIn();
        ChargingActivity charging = Robolectric.buildActivity(ChargingActivity.class, startCharging()).setup().get();
        // Opening the same device again while it charges must show its charge button disabled.
        assertFalse(open("D1001", 2).findViewById(R.id.btn_charge).isEnabled()); // no second charge meanwhile
        TextView voltage = (TextView) charging.findViewById(R.id.charge);
        idleUntil(() -> "220V".equals(voltage.getText().toString())); // the first poll comes after 10 s
        // The current from the same poll as the voltage.
        assertTrue(texts(charging).contains("273A"));

        charging.findViewById(R.id.btn_stop).performClick();
        idleUntil(charging::isFinishing);
        // Stopping finishes ChargingActivity and starts the bill screen, whose intent checkBill
        // verifies.
        ChargeBillActivity screen = checkBill(shadowOf(charging).getNextStartedActivity());
        screen.findViewById(R.id.screenshots).performClick();
        String toast = ShadowToast.getTextOfLatestToast();
        // The toast carries the saved file's path after a fixed prefix. The rest is read back as a
        // file and must decode to an image with a width.
        assertTrue(toast, toast.startsWith("截图已保存到 "));
        byte[] png = Files.readAllBytes(Paths.get(toast.substring("截图已保存到 ".length())));
        assertTrue(BitmapFactory.decodeByteArray(png, 0, png.length).getWidth() > 0);
        // Runs every start check again, so the device must be back at state 2 and turn to 4 once
        // more.
        startCharging(); // a second charge at the same device starts anew
    }

    @Test
    public void theNotificationsStopButtonEndsTheCharge() throws Exception {
        signIn();
        startCharging();
        // The stop button lives in the notification's RemoteViews, so the views are inflated into
        // a throwaway FrameLayout with apply and the button is clicked there.
        Notification notification = shadowOf(notifications).getNotification(10);
        FrameLayout parent = new FrameLayout(app);
        notification.contentView.apply(app, parent).findViewById(R.id.stop_charg).performClick();
        // This path starts the bill from the application rather than from an activity, so the
        // application shadow's started activities are watched.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        checkBill(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aChargeOpenedWithNoUserInMemoryLoadsItAndStops() throws Exception {
        signIn();
        Intent intent = startCharging();
        // Clearing the user bean makes ChargingActivity open with no user in memory, leaving only
        // the saved phone and password.
        MyApplication.getInstance().setUserBean(null);
        ChargingActivity charging = Robolectric.buildActivity(ChargingActivity.class, intent).setup().get();
        // checkRunble is a thread held by the activity; the wait ends once it is alive.
        idleUntil(charging.checkRunble::isAlive); // the user is loaded with the saved phone and password
        charging.findViewById(R.id.btn_stop).performClick();
        idleUntil(charging::isFinishing);
        checkBill(shadowOf(charging).getNextStartedActivity());
    }

    @Test
    public void aRefusedStartShowsWhy() throws Exception {
        // User 4 is set in memory only, with no saved preferences, and the server refuses a start
        // for this account.
        MyApplication.getInstance().setUserBean(Utils.doJsonUser(
                new JSONObject(call("login.do?txtLogin=13800000004&txtPwd=123456")).getString("userMap")));
        PilesDetailsActivity piles = tapCharge("D1001", 2);
        idleUntil(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        // A refused start opens nothing, posts no notification and leaves D1001 at state 2.
        assertNull(shadowOf(piles).getNextStartedActivity());
        assertNull(shadowOf(notifications).getNotification(10));
        assertEquals(2, reading().getInt("devices_stu"));

        tapCharge("D1002", 1); // idle: the gun is not plugged in
        idleUntil(() -> "发送命令失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
