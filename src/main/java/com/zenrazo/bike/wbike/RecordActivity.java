package com.zenrazo.bike.wbike;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.zenrazo.bike.wbike.fragment.ChargeFragment;
import com.zenrazo.bike.wbike.fragment.ConsumptionFragment;
import com.zenrazo.bike.wbike.fragment.RentCarFragment;

/**
 * 记录: charging, spending and rental records, one tab at a time.
 */
public class RecordActivity extends BaseActivity implements View.OnClickListener {

    TextView charge, consumption, rent;

    @Override
    protected void findId(Bundle savedInstanceState) {
        setContentView(R.layout.activity_record);
        charge = (TextView) findViewById(R.id.tab_charge);
        consumption = (TextView) findViewById(R.id.tab_consumption);
        rent = (TextView) findViewById(R.id.tab_rent);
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
        select(charge, new ChargeFragment());
    }

    @Override
    public void setListeners() {
        charge.setOnClickListener(this);
        consumption.setOnClickListener(this);
        rent.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_charge:
                select(charge, new ChargeFragment());
                break;
            case R.id.tab_consumption:
                select(consumption, new ConsumptionFragment());
                break;
            case R.id.tab_rent:
                select(rent, new RentCarFragment());
                break;
        }
    }

    private void select(TextView tab, Fragment fragment) {
        charge.setTextColor(Color.parseColor("#000000"));
        consumption.setTextColor(Color.parseColor("#000000"));
        rent.setTextColor(Color.parseColor("#000000"));
        tab.setTextColor(Color.parseColor("#7ac72d"));
        getSupportFragmentManager().beginTransaction().replace(R.id.record_content, fragment).commit();
    }
}
