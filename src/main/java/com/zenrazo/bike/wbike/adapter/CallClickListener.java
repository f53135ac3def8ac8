/*
 * Dials one SubletInfo's phone number: a tel: URI built from getPhoneNum goes into an ACTION_CALL
 * intent started from the HotListAdapter's context, and ACTION_CALL places the call directly, so
 * it needs the CALL_PHONE permission.
 */
package com.zenrazo.bike.wbike.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zenrazo.bike.wbike.bean.SubletInfo;

/**
 * 打电话
 */
class CallClickListener implements View.OnClickListener {
    final HotListAdapter adapter;
    final SubletInfo subletInfo;

    @Override
    public void onClick(View v) {
        Uri uri = Uri.parse("tel:"+subletInfo.getPhoneNum());
        Intent intent = new Intent(Intent.ACTION_CALL, uri);
        adapter.getContext().startActivity(intent);
    }

    CallClickListener(HotListAdapter adapter,SubletInfo subletInfo){
        this.adapter=adapter;
        this.subletInfo=subletInfo;
    }
}
