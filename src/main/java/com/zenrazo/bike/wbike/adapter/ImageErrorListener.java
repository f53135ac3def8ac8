/*
 * Volley error listener that shows a short toast in the HotListAdapter's context, saying the image
 * failed to load, each time the request it is attached to fails.
 */
package com.zenrazo.bike.wbike.adapter;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ImageErrorListener implements Response.ErrorListener {
    final HotListAdapter adapter;
    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(adapter.getContext(),
                "图片加载失败", Toast.LENGTH_SHORT).show();
    }

    ImageErrorListener(HotListAdapter adapter){
        this.adapter=adapter;
    }
}
