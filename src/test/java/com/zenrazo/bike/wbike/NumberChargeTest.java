/*
 * Checks device-number entry both on NumberChargActivity, reached from the home screen's button,
 * and on the home screen's own field, through the shared helper charge. Each path must refuse an
 * empty number at once, refuse an unusable number once the server answers, and open
 * PilesDetailsActivity for D1001 with its pile and place.
 */
package com.zenrazo.bike.wbike;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zenrazo.bike.wbike.bean.pile;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class NumberChargeTest extends HomeTestCase {

    @Test
    public void numberScreenRefusesEmptyAndOfflineAndOpensAPile() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.btn_number).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // D1004 is the unusable number for this screen; the home field is tried with D9999
        // instead.
        charge(Robolectric.buildActivity(NumberChargActivity.class, intent).setup().get(), "D1004");
    }

    @Test
    public void homeScreenFieldRefusesEmptyAndUnknownAndOpensAPile() throws Exception {
        charge(home(), "D9999");
    }

    /** Types nothing, then an unusable number, then D1001, tapping start each time. */
    private void charge(Activity screen, String unusable) {
        EditText number = (EditText) screen.findViewById(R.id.device_number);
        screen.findViewById(R.id.start_button).performClick();
        // The empty check involves no request, so the toast is read without waiting.
        assertEquals("编号不能为空", ShadowToast.getTextOfLatestToast());

        number.setText(unusable);
        screen.findViewById(R.id.start_button).performClick();
        // An unusable number is refused only after the request returns, so the test waits for the
        // toast.
        idleUntil(() -> "当前设备不可用".equals(ShadowToast.getTextOfLatestToast()));

        number.setText("D1001");
        screen.findViewById(R.id.start_button).performClick();
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(PilesDetailsActivity.class.getName(), open.getComponent().getClassName());
        // The pile and place extras must be those of D1001 and its charging station.
        assertEquals("D1001", ((pile) open.getSerializableExtra("PILES")).getDevices_number());
        assertEquals("中南路充电站", ((Map<?, ?>) open.getSerializableExtra("PLACE")).get("pile_name"));
    }
}
