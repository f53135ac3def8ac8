/*
 * Fills each item_hot row from the SubletInfo at its position: four text fields, a picture loaded
 * through the application's Volley queue, and four click targets that each get the adapter and the
 * row's SubletInfo. The navigation click first stores the device's last known position as the
 * route start in MyApplication, and only then passes the click on to a NaviClickListener. The list
 * recycles rows, so every value and listener is set again on each bind.
 */
package com.zenrazo.bike.wbike.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.amap.api.navi.model.NaviLatLng;
import com.zenrazo.bike.wbike.MyApplication;
import com.zenrazo.bike.wbike.R;
import com.zenrazo.bike.wbike.bean.SubletInfo;
import com.zenrazo.bike.wbike.utils.Utils;

import java.util.List;

/**
 * 转租列表适配器: each row hands its SubletInfo to the detail, call and navigation listeners.
 */
public class HotListAdapter extends ArrayAdapter<SubletInfo> {

    public HotListAdapter(Context context, List<SubletInfo> list) {
        // The layout id goes to ArrayAdapter, but rows are built in getView below, which inflates
        // the same layout itself.
        super(context, R.layout.item_hot, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubletInfo info = getItem(position);
        // A recycled row is reused as is; inflating with attachToRoot false leaves it to the list
        // to add the view.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_hot, parent, false);
        }
        TextView address = (TextView) convertView.findViewById(R.id.address);
        TextView area = (TextView) convertView.findViewById(R.id.area);
        TextView phone = (TextView) convertView.findViewById(R.id.phone);
        TextView description = (TextView) convertView.findViewById(R.id.info);
        final ImageView picture = (ImageView) convertView.findViewById(R.id.picture);
        address.setText(info.getAdress());
        area.setText(info.getArea());
        phone.setText(info.getPhoneNum());
        description.setText(info.getInfo());

        convertView.setOnClickListener(new DetailClickListener(this, info));
        convertView.findViewById(R.id.detail).setOnClickListener(new DetailButtonClickListener(this, info));
        convertView.findViewById(R.id.call).setOnClickListener(new CallClickListener(this, info));
        // Built once per bind so that the wrapping listener below can hand the click to it after
        // the start point is stored.
        final NaviClickListener navi = new NaviClickListener(this, info);
        convertView.findViewById(R.id.navi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the route starts where the device is now, as from the other lists
                Location location = Utils.getLocation(getContext());
                // Without a last known fix the route is not started: a toast shows and the
                // navigation listener is never called.
                if (location == null) {
                    Toast.makeText(getContext(), "无法获取当前位置", Toast.LENGTH_SHORT).show();
                    return;
                }
                MyApplication.getInstance().setmStartPoint(new NaviLatLng(location.getLatitude(), location.getLongitude()));
                navi.onClick(v);
            }
        });

        // a reused row must not keep the previous row's picture
        picture.setImageResource(R.drawable.lcrt_default);
        // img may hold several names separated by commas, and only the first is loaded, so
        // "a.jpg,b.jpg" fetches a.jpg; a null or empty img keeps the default picture.
        if (info.getImg() != null && !info.getImg().isEmpty()) {
            ImageRequest imageRequest = new ImageRequest(
                    "http://img.bikeshare.example/sublet/" + info.getImg().split(",")[0],
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap bitmap) {
                            picture.setImageBitmap(bitmap);
                        }
                    }, 0, 0, Bitmap.Config.RGB_565, new ImageErrorListener(this));
            MyApplication.getInstance().addToRequestQueue(imageRequest);
        }
        return convertView;
    }
}
