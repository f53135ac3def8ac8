/*
 * Walks the three tabs of RecordActivity for the signed-in sample user and opens one row's
 * RechargeDetailsActivity from each tab. details switches tab, waits for the expected row text,
 * clicks a row through the fragment tagged with the tab's view id, checks the KEY extra, then
 * builds the details screen and returns its texts. assertShows requires each expected value to
 * appear as a whole line.
 */
package com.zenrazo.bike.wbike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The three record tabs with the sample user's records, and a row's details. */
public class RecordTest extends AppTestCase {

    private static String at(long millis) {
        // Formats a timestamp with the pattern the screens are expected to use, in the JVM's
        // default time zone.
        return new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(millis));
    }

    /** Shows a tab, waits for its rows, taps row {@code row} and opens the details screen it asks for. */
    private static String details(RecordActivity records, int tab, String shown, int row, int key) {
        records.findViewById(tab).performClick();
        idleUntil(() -> texts(records).contains(shown));
        // Each tab's fragment is tagged with the tab's view id as a string, and its root view is
        // the ListView.
        ListView list = (ListView) records.getSupportFragmentManager().findFragmentByTag(String.valueOf(tab)).getView();
        // The row index is passed as both position and id.
        list.performItemClick(list.getChildAt(row), row, row);
        Intent intent = shadowOf(records).getNextStartedActivity();
        assertEquals(RechargeDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // KEY tells the details screen which kind of record it shows: in this test 1 for charge, 2
        // for consumption and 3 for rent.
        assertEquals(key, intent.getIntExtra("KEY", 0));
        return texts(Robolectric.buildActivity(RechargeDetailsActivity.class, intent).setup().get());
    }

    private static void assertShows(String texts, String... lines) {
        for (String line : lines) {
            // Appending a newline requires the value to end its line, so a line that merely starts
            // with the expected text does not count.
            assertTrue(line + " not in:\n" + texts, texts.contains(line + "\n"));
        }
    }

    @Test
    public void recordsAndTheirDetails() throws Exception {
        signIn();
        RecordActivity records = Robolectric.setupActivity(RecordActivity.class);
        // tabs tapped before the first tab's rows arrive
        records.findViewById(R.id.tab_consumption).performClick();
        records.findViewById(R.id.tab_charge).performClick();

        // The charge tab was tapped last, so its rows are the ones that must end up shown after
        // the quick double switch.
        idleUntil(() -> texts(records).contains("街道口充电站"));
        assertShows(texts(records), "中南路充电站", "金额：-18.60元", "用电量：12.40度", at(1797075600000L),
                "金额：-12.00元");
        // Charge row 0: 12.40 units give 12.40 in energy fee plus 6.20 in service fee, 18.60 in
        // all, matching the list's -18.60.
        assertShows(details(records, R.id.tab_charge, "中南路充电站", 0, 1),
                "地址：中南路充电站", "设备编号：D1002", "用电量：12.40度", "电费：12.40元", "服务费：6.20元",
                "总金额：18.60元", "开始时间：" + at(1797071400000L), "结束时间：" + at(1797075600000L));

        records.findViewById(R.id.tab_consumption).performClick();
        idleUntil(() -> texts(records).contains("租车消费"));
        assertShows(texts(records), "微信充值", "金额：50元", "未处理", "金额： -18.6元", "已处理",
                at(1797465600000L));
        // Consumption row 2 is the charge payment of 18.6, and its time equals that charge
        // record's end time.
        assertShows(details(records, R.id.tab_consumption, "租车消费", 2, 2),
                "金额：-18.6元", "余额：320.0元", "说明：充电消费", "订单号：CD202612120001", "状态：已处理",
                "时间：" + at(1797075600000L));

        // The rent tab is opened only through details, and its list texts are checked afterwards
        // on the same screen.
        assertShows(details(records, R.id.tab_rent, "鄂A·D1022", 0, 3),
                "车牌：鄂A·D1022", "租车类型：日租", "租车时间：" + at(1797213600000L),
                "还车时间：" + at(1797300000000L), "归还状态：已还", "站点：1");
        assertShows(texts(records), "鄂A·D1022", "日租", "已还", at(1797213600000L));
    }
}
