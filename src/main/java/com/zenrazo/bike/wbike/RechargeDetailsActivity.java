/*
 * Builds the detail screen for one record as a column of TextViews added to the details layout.
 * The KEY extra decides which serializable extra is read and which rows appear, and every
 * timestamp goes through Utils.TimeStampDate with PATTERN.
 */
package com.zenrazo.bike.wbike;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrazo.bike.wbike.bean.ChargeRecord;
import com.zenrazo.bike.wbike.bean.ConsumptionRecord;
import com.zenrazo.bike.wbike.bean.RentCarInfo;
import com.zenrazo.bike.wbike.utils.Utils;

/**
 * 记录详情: KEY 1 a charging record, 2 a money record, 3 a rental record.
 */
public class RechargeDetailsActivity extends BaseActivity {
    LinearLayout details;
    /**
     * Shared by all three record types, for example "2020年01月02日 08:05:09".
     */
    static final String PATTERN = "yyyy年MM月dd日 HH:mm:ss";

    @Override
    protected void findId(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recharge_details);
        details = (LinearLayout) findViewById(R.id.details);
    }

    @Override
    public void init() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing KEY defaults to 0, which matches no case and leaves the screen empty.
        switch (getIntent().getIntExtra("KEY", 0)) {
            case 1:
                ChargeRecord c = (ChargeRecord) getIntent().getSerializableExtra("ChargeRecord");
                addRow("地址：" + c.getAddress());
                addRow("设备编号：" + c.getDevices_number());
                addRow("用电量：" + c.getCharge_num() + "度");
                addRow("电费：" + c.getRecord_money() + "元");
                addRow("服务费：" + c.getService_money() + "元");
                addRow("总金额：" + c.getPay_money() + "元");
                addRow("开始时间：" + Utils.TimeStampDate(c.getStart_time(), PATTERN));
                // end_time is left unset while the charge has not ended
                addRow("结束时间：" + (c.getEnd_time() == null ? "" : Utils.TimeStampDate(c.getEnd_time(), PATTERN)));
                break;
            case 2:
                ConsumptionRecord r = (ConsumptionRecord) getIntent().getSerializableExtra("ConsumptionRecord");
                // Type "1" is shown as money spent, with a minus sign before the amount; any other
                // type shows it unsigned.
                if (r.getType().equals("1")) {
                    addRow("金额：-" + r.getAmounts() + "元");
                } else {
                    addRow("金额：" + r.getAmounts() + "元");
                }
                addRow("余额：" + r.getBalance() + "元");
                addRow("说明：" + r.getExplain());
                addRow("订单号：" + r.getOrder_number());
                // Only status codes 0, 1 and 2 add a status row; any other value adds none.
                if (r.getTrading_status().equals("0")) {
                    addRow("状态：未处理");
                } else if (r.getTrading_status().equals("1")) {
                    addRow("状态：已处理");
                } else if (r.getTrading_status().equals("2")) {
                    addRow("状态：已失效");
                }
                addRow("时间：" + Utils.TimeStampDate(r.getTime(), PATTERN));
                break;
            case 3:
                RentCarInfo info = (RentCarInfo) getIntent().getSerializableExtra("RentCarInfo");
                addRow("车牌：" + info.getCarCard());
                // Charge types 1, 2 and 3 are hourly, daily and monthly; any other value adds no
                // type row.
                if (info.getChargeType() == 1) {
                    addRow("租车类型：时租");
                } else if (info.getChargeType() == 2) {
                    addRow("租车类型：日租");
                } else if (info.getChargeType() == 3) {
                    addRow("租车类型：月租");
                }
                addRow("租车时间：" + Utils.TimeStampDate(info.getStartRent(), PATTERN));
                addRow("还车时间：" + Utils.TimeStampDate(info.getEndRent(), PATTERN));
                // Only returnState 1 shows as returned; 0 or any other value shows as not
                // returned.
                addRow("归还状态：" + (info.getReturnState() == 1 ? "已还" : "未还"));
                addRow("站点：" + info.getStationId());
                break;
        }
    }

    /**
     * Rows appear in the order they are added; the text size is in sp and the padding in pixels.
     */
    private void addRow(String text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextSize(16);
        tv.setPadding(0, 12, 0, 12);
        details.addView(tv);
    }

    @Override
    public void setListeners() {
    }
}
