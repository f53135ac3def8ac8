/*
 * Drives the payment-result screen for one fixed order number, then checks both what it shows and
 * what the server has recorded. Each test signs in, stores the order on the application object and
 * builds WXPayEntryActivity; whether an answer is queued on the payment SDK factory decides if the
 * screen reports failure or success. orderState and balance read the server's view of that order
 * and of the signed-in user over call.
 */
package com.zenrazo.bike.wbike;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenrazo.bike.wbike.wxapi.WXPayEntryActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** WeChat opens the payment result; a paid order is reported to the server. */
public class PayResultTest extends AppTestCase {

    /**
     * The screen gets a bare intent and is fully set up before R.id.text is read, so the result
     * must already be on screen when setup ends.
     */
    private String shownAfterWeChat() {
        Intent intent = new Intent(MyApplication.getInstance(), WXPayEntryActivity.class);
        WXPayEntryActivity screen = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        return ((TextView) screen.findViewById(R.id.text)).getText().toString();
    }

    /**
     * Checked exceptions are rethrown unchecked, so callers, the idleUntil condition among them,
     * need no throws clause.
     */
    private double balance() {
        try {
            return new JSONObject(call("login.do?txtLogin=" + PHONE + "&txtPwd=" + PASSWORD))
                    .getJSONObject("userMap").getDouble("balance");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Scans uid 1's bills for the order number and returns its trade_stu, or null when the order
     * is not listed.
     */
    private String orderState() throws Exception {
        JSONArray bills = new JSONObject(call("afor.do?act=showBillInfo&uid=1")).getJSONArray("jsonArray");
        for (int i = 0; i < bills.length(); i++) {
            if (bills.getJSONObject(i).getString("out_trade_no").equals("WX202612170001")) {
                return bills.getJSONObject(i).getString("trade_stu");
            }
        }
        return null;
    }

    @Test
    public void cancelledPaymentFails() throws Exception {
        signIn();
        MyApplication.getInstance().setOrder("WX202612170001");
        assertEquals("支付失败", shownAfterWeChat());
        // No change is expected, so there is nothing to wait for; a fixed one-second window gives
        // any late report time to land before state and balance are read.
        long end = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > end);
        // A cancelled payment leaves the trade state at "0" and the balance at 200.
        assertEquals("0", orderState());
        assertEquals(200, balance(), 1e-9);
    }

    @Test
    public void paidOrderAddsToBalance() throws Exception {
        signIn();
        // Queuing answer 0 makes the result screen report success; with nothing queued, as in the
        // test above, it reports failure.
        WXAPIFactory.setNextAnswer(0);
        MyApplication.getInstance().setOrder("WX202612170001");
        assertEquals("支付成功", shownAfterWeChat());
        // The balance moves from 200 to 250 once the paid order is reported, so this order is
        // worth 50.
        idleUntil(() -> balance() == 250);
        assertEquals("1", orderState());
    }
}
