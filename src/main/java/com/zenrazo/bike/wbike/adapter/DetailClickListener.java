/*
 * Click handler that shows the details of one SubletInfo: it starts HotDetailsActivity from the
 * HotListAdapter's context with the item's id, converted to a String, in the intent extra named
 * "id".
 */
package com.zenrazo.bike.wbike.adapter;

import android.content.Intent;
import android.view.View;

import com.zenrazo.bike.wbike.HotDetailsActivity;
import com.zenrazo.bike.wbike.bean.SubletInfo;

/**
 * 详情
 */
class DetailClickListener implements  View.OnClickListener {
    final HotListAdapter adapter;
    final SubletInfo subletInfo;

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.getContext(),
                HotDetailsActivity.class);
        intent.putExtra("id", subletInfo.getId() + "");
        adapter.getContext().startActivity(intent);
    }

    DetailClickListener(HotListAdapter adapter,SubletInfo subletInfo){
        this.adapter=adapter;
        this.subletInfo=subletInfo;
    }
}
