/*
 * Shows one parking lot from the Park object passed in the "Park" extra: its name, address, space
 * count, fee text, a free badge, a pager of photos, a spoken summary and a link to
 * NaviRouteActivity. init reads the extra, fills the views, builds the text for speech in b_text
 * and splits the photo list that feeds ViewPagerAdapter. The broadcast button hands b_text to
 * TTSController, and onPause stops any speech that is still playing. Each pager page is an
 * ImageView that loads its own photo with a Volley ImageRequest.
 */
package com.zenrazo.bike.wbike;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.zenrazo.bike.wbike.bean.Park;
import com.zenrazo.bike.wbike.utils.TTSController;

import java.util.ArrayList;

/**
 * 车位详情界面的相关处理
 */

public class ParkingDetailsActivity extends BaseActivity implements View.OnClickListener {
    ViewPager viewPager;
    TextView address, number, address_detail, place_number, park_info, navie;
    ImageView icon_free;
    ArrayList<String> images;
    Park park;
    Button broadcast;
    TTSController ttsController;
    /**
     * Spoken summary, built once in init and read by startBroadcast.
     */
    String b_text;

    @Override
    protected void findId(Bundle savedInstanceState) {
        setContentView(R.layout.activity_park_detail);
        viewPager = (ViewPager) findViewById(R.id.viewPage);
        address = (TextView) findViewById(R.id.address);
        number = (TextView) findViewById(R.id.number);
        address_detail = (TextView) findViewById(R.id.address_detail);
        place_number = (TextView) findViewById(R.id.place_number);
        park_info = (TextView) findViewById(R.id.park_info);
        icon_free = (ImageView) findViewById(R.id.icon_free);
        broadcast = (Button) findViewById(R.id.broadcast);
        navie = (TextView) findViewById(R.id.navie);
    }

    @Override
    public void init() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParkingDetailsActivity.this.finish();
            }
        });
        ttsController = TTSController.getInstance(this);
        ttsController.init();

        // The extra is required; each getter below is called without a null check.
        park = (Park) getIntent().getSerializableExtra("Park");
        address.setText(park.getStopping_place_name());
        address_detail.setText(park.getTitle());
        place_number.setText(park.getParking_space());
        park_info.setText(park.getFee_scale());
        // Each non-empty part is appended with a "。" and its label. Name "A", title "B", fee ""
        // and spaces "10" give "A。地址B。共有停车位10".
        b_text = park.getStopping_place_name();
        if (!park.getTitle().equals("")){
            b_text += "。地址" + park.getTitle();
        }
        if (!park.getFee_scale().equals("")){
            b_text += "。收费标准" + park.getFee_scale();
        }

        if (!park.getParking_space().equals("")){
            b_text += "。共有停车位" + park.getParking_space();
        }
        // Only an exact "0" fee string shows the free badge; the badge is never hidden again here.
        if (park.getFees().equals("0")) {
            icon_free.setVisibility(View.VISIBLE);
        }
        // Image names are comma-separated: "x.jpg,y.jpg" gives two pages and the label "2张". An
        // empty string still yields one page with an empty name.
        String[] st = park.getImg().split(",");
        images = new ArrayList<String>();
        for (int i = 0; i < st.length; i++) {
            images.add(st[i]);
        }
        number.setText(st.length + "张");
        viewPager.setAdapter(new ViewPagerAdapter());
        // With the limit equal to the page count, every page is built up front and kept while
        // scrolling, so each photo is requested once.
        viewPager.setOffscreenPageLimit(images.size());
    }

    @Override
    public void setListeners() {
        broadcast.setOnClickListener(this);
        navie.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Speech stops whenever the screen loses focus, so it does not go on after leaving the
        // screen.
        ttsController.stopSpeaking();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navie:
                Intent intent = new Intent(this, NaviRouteActivity.class);
                startActivity(intent);
                break;
            case R.id.broadcast:
                startBroadcast();
                break;
        }
    }

    private void startBroadcast() {
        ttsController.playText(b_text);
        ttsController.startSpeaking();
    }

    /**
     * Pages come straight from images; each position gets a fresh ImageView whose bitmap arrives
     * later through Volley.
     */
    class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            final ImageView imageView = new ImageView(ParkingDetailsActivity.this);
            Log.i("TAG", "http://img.parking.example/parkingImg/" + images.get(position));
            // Zero max width and height ask Volley not to scale the bitmap; RGB_565 uses two bytes
            // per pixel instead of four.
            ImageRequest request = new ImageRequest("http://img.parking.example/parkingImg/" + images.get(position), new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    imageView.setImageBitmap(bitmap);
                }
            }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // On failure the default drawable is set as the background, leaving the image
                    // itself empty.
                    imageView.setBackgroundResource(R.drawable.lcrt_default);
                }
            });
            application.addToRequestQueue(request);
            // The view must be in the container before it is returned, or the pager has nothing to
            // show for that page.
            container.addView(imageView);
            return imageView;
        }
    }
}
