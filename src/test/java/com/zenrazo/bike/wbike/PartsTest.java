/*
 * Three separate checks: the arc end-point calculator against the cosine and sine formula,
 * TestActivity's layout text and the notification it posts, and that ChargService is declared in
 * the manifest and comes through onCreate and one start command.
 */
package com.zenrazo.bike.wbike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.zenrazo.bike.wbike.service.ChargService;
import com.zenrazo.bike.wbike.widget.XChartCalc;

import org.junit.Test;
import org.robolectric.Robolectric;

/** XChartCalc, TestActivity and ChargService. */
public class PartsTest extends AppTestCase {
    @Test
    public void arcEndPointInEveryQuadrantAndOnEveryAxis() {
        XChartCalc calc = new XChartCalc();
        // Steps of 45 degrees hit 0, 90, 180 and 270 on the axes and one angle inside each
        // quadrant, so a sign error in either coordinate shows; at 90 the expected point is (100 +
        // 0, 50 + 20) = (100, 70).
        for (int angle = 0; angle < 360; angle += 45) {
            calc.CalcArcEndPointXY(100, 50, 20, angle);
            double radian = Math.toRadians(angle);
            // The 0.001 tolerance absorbs rounding such as cos(90°) coming out near 6e-17 rather
            // than exactly 0.
            assertEquals("x at " + angle, 100 + 20 * Math.cos(radian), calc.getPosX(), 0.001);
            assertEquals("y at " + angle, 50 + 20 * Math.sin(radian), calc.getPosY(), 0.001);
        }
    }

    @Test
    public void testActivityShowsItsLayoutAndTheChargingNotification() {
        TestActivity activity = Robolectric.setupActivity(TestActivity.class);
        assertTrue(texts(activity).contains("测试"));
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up in the shadow manager by the id the activity posts it
        // under, 10.
        Notification notification = shadowOf(manager).getNotification(10);
        assertEquals(R.layout.notification_charg, notification.contentView.getLayoutId());
    }

    @Test
    public void chargServiceIsDeclaredAndStarts() throws Exception {
        Context app = MyApplication.getInstance();
        // getServiceInfo throws NameNotFoundException when the component is not in the merged
        // manifest, so the test fails here before the service is built.
        assertNotNull(app.getPackageManager().getServiceInfo(new ComponentName(app, ChargService.class), 0));
        // startCommand(0, 1) runs onStartCommand once after onCreate, with flags 0 and start id 1.
        ChargService service = Robolectric.buildService(ChargService.class, new Intent(app, ChargService.class))
                .create().startCommand(0, 1).get();
        assertNotNull(service);
    }
}
