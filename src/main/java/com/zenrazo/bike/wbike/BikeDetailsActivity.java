/*
 * Detail screen for one Bike passed as the serializable extra "BIKE". init fills the address and
 * introduction, splits the bike's comma-separated image names into a list, shows how many there
 * are, and attaches a ViewPager adapter that loads each image with Volley as its page is created.
 * The two buttons open NaviRouteActivity or place a call.
 */
package com.zenrazo.bike.wbike;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.zenrazo.bike.wbike.bean.Bike;
import com.zenrazo.bike.wbike.utils.TTSController;

import java.util.ArrayList;

public class BikeDetailsActivity extends BaseActivity implements View.OnClickListener {
    ViewPager viewPager;
    TextView address, number, navie, address_detail;
    TextView phone;
    Bike bike;
    ArrayList<String> images;
    TTSController ttsController;

    @Override
    protected void findId(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bike_details);
        viewPager = (ViewPager) findViewById(R.id.viewPage);
        address = (TextView) findViewById(R.id.address);
        number = (TextView) findViewById(R.id.number);
        navie = (TextView) findViewById(R.id.navie);
        address_detail = (TextView) findViewById(R.id.address_detail);
        phone = (TextView) findViewById(R.id.phone);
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
        // The text-to-speech controller is fetched as a shared instance and initialised when this
        // screen opens.
        ttsController = TTSController.getInstance(this);
        ttsController.init();
        bike = (Bike) getIntent().getSerializableExtra("BIKE");
        address.setText(bike.getAddress());
        address_detail.setText(bike.getIntroduction());
        // getImg is a comma-separated list of file names: "a.jpg,b.jpg" yields 2 pages, and an
        // empty string still yields one empty entry, so the count shows 1.
        String[] data=bike.getImg().split(",");
        images=new ArrayList<>();
        for(int i=0;i<data.length;i++){
            images.add(data[i]);
        }
        number.setText(data.length+"张");
        Log.i("TAG",data.length+"张");
        // The adapter reads the images list, so it is attached only after the list has been
        // filled.
        viewPager.setAdapter(new ViewPagerAdapter());

    }

    @Override
    public void setListeners() {
        navie.setOnClickListener(this);
        phone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.navie:
                intent = new Intent(BikeDetailsActivity.this, NaviRouteActivity.class);
                startActivity(intent);
                break;
            case R.id.phone:
                // ACTION_CALL dials at once without the dialer confirmation and requires the
                // CALL_PHONE permission.
                intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:010-55501234"));
                startActivity(intent);
                break;
        }
    }

    class ViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // One page per image name.
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page's key object is its ImageView itself, as returned by instantiateItem.
            return view == o;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new ImageView is added to the pager straight away and filled later, when the
            // asynchronous Volley request returns.
            final ImageView iv = new ImageView(BikeDetailsActivity.this);

            Log.i(TAG,"http://203.0.113.10/upload/Bike/"+ images.get(position));
            // Max width and height of 0 ask Volley for no scaling, and RGB_565 uses 2 bytes per
            // pixel instead of 4.
            ImageRequest imageRequest = new ImageRequest(
                    "http://img.bikeshop.example//Bike/"+images.get(position),
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap bitmap) {
                            iv.setImageBitmap(bitmap);
                        }
                    }, 0, 0, Bitmap.Config.RGB_565,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a failed load the view gets the default drawable as its
                            // background instead of a bitmap.
                            iv.setBackgroundResource(R.drawable.lcrt_default);
                        }
                    });
            application.addToRequestQueue(imageRequest);

            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same ImageView that instantiateItem added for this position.
            container.removeView((View) object);
        }
    }
}
