/*
 * Rents a car at site 1 through ElectrocarDetailsActivity, SelectingCarActivity and, for monthly
 * rent, CarOrderActivity, then checks the server's car list, balances and rental records over
 * call. openCar builds the site screen with the extras ListPointActivity would send, taps a car,
 * and returns the fee screen once its fees have loaded. It keeps the site screen in details so
 * tests can check that it finishes too. confirmRent presses the dialog's negative button, which is
 * the one that goes ahead with the rent.
 */
package com.zenrazo.bike.wbike;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrazo.bike.wbike.bean.ServiceSites;


import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Renting an e-car from site 1. */
public class RentCarTest extends AppTestCase {
    /**
     * Set by openCar and read after a rent to check that the site screen closed as well.
     */
    private ElectrocarDetailsActivity details;

    /** Opens site 1 as ListPointActivity does and taps its car at the position; returns the fee screen, fees loaded. */
    private SelectingCarActivity openCar(int position) {
        ServiceSites site = new ServiceSites();
        site.setId("1");
        site.setName("中南路租车点");
        site.setTitle("武昌区中南路88号");
        site.setStu(1);
        site.setDistance("356");
        // The site id travels under both ID and Id, next to the site object and the distance.
        Intent intent = new Intent().putExtra("ELE", site).putExtra("ID", "1").putExtra("distance", "356").putExtra("Id", "1");
        details = Robolectric.buildActivity(ElectrocarDetailsActivity.class, intent).setup().get();
        ListView list = (ListView) details.findViewById(R.id.list);
        // The cars load asynchronously, and the adapter is only present once they arrive.
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        // The header puts name, address, state (stu 1) and distance 356 on separate lines.
        assertTrue(texts(details).contains("中南路租车点\n地址：武昌区中南路88号\n状态：可用\n距离：356米"));
        shadowOf(list).performItemClick(position);
        SelectingCarActivity car = Robolectric.buildActivity(SelectingCarActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        TextView day = (TextView) car.findViewById(R.id.standard_two);
        // standard_two stays empty until the fee list arrives, so non-empty text marks the fees as
        // loaded.
        idleUntil(() -> day.getText().length() > 0);
        return car;
    }

    private void confirmRent(SelectingCarActivity car) {
        car.findViewById(R.id.rent_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认租车", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    private double balance(int uid) throws Exception {
        // uid n signs in as 1380000000n with the shared password, so for example uid 5 is
        // 13800000005; only uids 0 to 9 fit this pattern.
        return new JSONObject(call("login.do?txtLogin=1380000000" + uid + "&txtPwd=123456")).getJSONObject("userMap").getDouble("balance");
    }

    @Test
    public void rentsTheFirstCarForADay() throws Exception {
        signIn();
        SelectingCarActivity car = openCar(0);
        // Car 0's fees include 120 for a day, which the day rent below charges.
        assertTrue(texts(car).contains("15元") && texts(car).contains("120元") && texts(car).contains("20000元"));
        car.findViewById(R.id.rent_day).performClick();
        confirmRent(car);
        // A successful rent finishes both the fee screen and the site screen.
        idleUntil(car::isFinishing);
        assertTrue(details.isFinishing());
        assertEquals("租车成功", ShadowToast.getTextOfLatestToast());
        // The rented car leaves site 1's list, and a day at 120 takes uid 1's balance from 200 to
        // 80.
        assertFalse(call("rent.do?act=showCarList&id=1").contains("D1011"));
        assertEquals(80, balance(1), 0.001);
        JSONObject rental = new JSONObject(call("rent.do?act=getUserRent&uid=1")).getJSONArray("carInfos").getJSONObject(0);
        assertEquals("鄂A·D1011", rental.getString("carCard"));
        // chargeType 2 is the day rent (the month rent below stores 3), and returnState is 0 while
        // the car is out.
        assertEquals(2, rental.getInt("chargeType"));
        assertEquals(0, rental.getInt("returnState"));
    }

    @Test
    public void rulesListTheFeesAndARefusalShowsItsReason() throws Exception {
        signIn();
        SelectingCarActivity car = openCar(1); // car 102 has no year fee
        assertFalse(car.findViewById(R.id.rent_year).isShown());
        car.findViewById(R.id.rule).performClick();
        // The rule dialog lists only the fees this car has: hour, day and month, with no year
        // entry.
        assertArrayEquals(new CharSequence[] {"时:12元", "天:100元", "月:1800元"},
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());

        // Renting car 103 on the server first gives uid 1 a car, so the app's own rent is refused
        // and the server's reason appears as a toast.
        call("rent.do?act=rent&uid=1&cid=103&chargeType=1&pay_m=8");
        confirmRent(car);
        idleUntil(() -> "该用户名下已有车辆".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(car.isFinishing());
        // The refused rent changes nothing, so the tapped car is still listed at the site.
        assertTrue(call("rent.do?act=showCarList&id=1").contains("D1022"));
    }

    @Test
    public void monthOrderRentsForTheChosenMonths() throws Exception {
        signIn("13800000005");
        SelectingCarActivity car = openCar(0);
        car.findViewById(R.id.rent_month).performClick();
        Intent intent = shadowOf(car).getNextStartedActivity();
        CarOrderActivity order = Robolectric.buildActivity(CarOrderActivity.class, intent).setup().get();
        TextView total = (TextView) order.findViewById(R.id.all_money);
        idleUntil(() -> total.getText().length() > 0);
        assertTrue(texts(order).contains("纯电动轿车(鄂A·D1011)\n比亚迪e5"));
        // Each plus adds a month at 2000. Starting from 1, two pluses give 3 months = 6000.0, and
        // one minus brings it back to 2 months = 4000.0.
        order.findViewById(R.id.plus).performClick();
        order.findViewById(R.id.plus).performClick();
        assertEquals("6000.0元", total.getText().toString());
        order.findViewById(R.id.minus).performClick();
        assertEquals("4000.0元", total.getText().toString());
        assertEquals("2", ((TextView) order.findViewById(R.id.time)).getText().toString());

        order.findViewById(R.id.send_order).performClick();
        idleUntil(order::isFinishing);
        assertTrue(car.isFinishing() && details.isFinishing());
        // Paying 4000 for two months leaves 1000, so uid 5 started with 5000.
        assertEquals(1000, balance(5), 0.001);
        JSONObject rental = new JSONObject(call("rent.do?act=getUserRent&uid=5")).getJSONArray("carInfos").getJSONObject(0);
        assertEquals(3, rental.getInt("chargeType"));
        // Two months are stored as 60 days: end minus start in milliseconds, divided by 86400000
        // ms per day.
        long days = (rental.getJSONObject("endRent").getLong("time") - rental.getJSONObject("startRent").getLong("time")) / 86400000L;
        assertEquals(60, days);

        server.stop(); // no fee list can be had now
        SelectingCarActivity unpriced = Robolectric.buildActivity(SelectingCarActivity.class, car.getIntent()).setup().get();
        unpriced.findViewById(R.id.rent_month).performClick();
        // Without fees, the month button starts no order screen.
        assertNull(shadowOf(unpriced).getNextStartedActivity());
    }
}
