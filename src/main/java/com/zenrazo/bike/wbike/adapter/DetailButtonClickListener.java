/*
 * Opens HotDetailsActivity for one SubletInfo: a click builds an explicit intent from the
 * HotListAdapter's context and passes the item's id, turned into a String by concatenation, as the
 * extra "id" that the detail screen receives.
 */
package com.zenrazo.bike.wbike.adapter;

import android.content.Intent;
import android.view.View;

import com.zenrazo.bike.wbike.HotDetailsActivity;
import com.zenrazo.bike.wbike.bean.SubletInfo;

/**
 * 详情
 */
class DetailButtonClickListener implements View.OnClickListener {
    final HotListAdapter adapter;
    final SubletInfo subletInfo;

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.getContext(),
                HotDetailsActivity.class);
        intent.putExtra("id", subletInfo.getId() + "");
        adapter.getContext().startActivity(intent);
    }

    DetailButtonClickListener(HotListAdapter adapter,SubletInfo subletInfo){
        this.adapter=adapter;
        this.subletInfo=subletInfo;
    }
}
