/*
 * Shows charging, spending and rental records under three tab labels. select colours the chosen
 * label and shows its fragment, adding that fragment the first time the tab is chosen and hiding
 * the other two. Fragments are tagged with their tab's view id as a string, which is how later
 * selections and a recreated activity find them again.
 */
package com.zenrazo.bike.wbike;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
        // The charging tab is shown first; after recreation its restored fragment is found by tag
        // and not added again.
        select(charge);
    }

    @Override
    public void setListeners() {
        charge.setOnClickListener(this);
        consumption.setOnClickListener(this);
        rent.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the three tab labels have this listener, so v is always one of them.
        select((TextView) v);
    }

    /**
     * Shows the tab's fragment and hides the others. Each tab's fragment is made once and never
     * removed, so rows that arrive after the user has moved on still find their activity.
     */
    private void select(TextView tab) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (TextView each : new TextView[]{charge, consumption, rent}) {
            // The chosen label turns green and the others black.
            each.setTextColor(Color.parseColor(each == tab ? "#7ac72d" : "#000000"));
            // The tag is the tab's view id as text, so each tab has at most one fragment under it.
            Fragment fragment = manager.findFragmentByTag(String.valueOf(each.getId()));
            if (each != tab) {
                if (fragment != null) {
                    transaction.hide(fragment);
                }
            } else if (fragment != null) {
                transaction.show(fragment);
            } else {
                fragment = each == charge ? new ChargeFragment()
                        : each == consumption ? new ConsumptionFragment() : new RentCarFragment();
                transaction.add(R.id.record_content, fragment, String.valueOf(each.getId()));
            }
        }
        // commitNow applies the change at once, so a quick second tap finds the fragment by tag
        // rather than adding another.
        transaction.commitNow();
    }
}
