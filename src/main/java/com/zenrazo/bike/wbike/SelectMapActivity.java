/*
 * Lets the user pick a point on the map: the camera starts at the last known position, each tap
 * reverse-geocodes through Android's Geocoder, and the confirm button returns the coordinates with
 * the address and area. The MapView needs each activity lifecycle call forwarded to it, which the
 * overrides below do.
 */
package com.zenrazo.bike.wbike;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.zenrazo.bike.wbike.utils.Utils;

import java.io.IOException;
import java.util.List;

/**
 * 选择位置: a tap on the map picks a point; "确定" hands it back to SendHotActivity (resultCode 0).
 */
public class SelectMapActivity extends BaseActivity implements AMap.OnMapClickListener, View.OnClickListener {
    MapView mapView;
    AMap aMap;
    TextView address;
    Button ok;

    /**
     * Set only when a tap produced an address, so confirming always returns a point together with
     * its address.
     */
    LatLng point;
    String adress, area;

    @Override
    protected void findId(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_map);
        mapView = (MapView) findViewById(R.id.map);
        // The MapView must receive onCreate with the saved state before getMap is used.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        address = (TextView) findViewById(R.id.address);
        ok = (Button) findViewById(R.id.ok);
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
        // SendHotActivity takes resultCode 0 as a pick, and RESULT_CANCELED is 0 too.
        setResult(1);
        Location location = Utils.getLocation(this);
        if (location != null) {
            // Without a known location the map keeps its default camera position.
            aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
        }
    }

    @Override
    public void setListeners() {
        aMap.setOnMapClickListener(this);
        ok.setOnClickListener(this);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        try {
            // Asks for at most one address; an empty result or an IOException leaves the earlier
            // pick unchanged.
            List<Address> list = new Geocoder(this).getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (list != null && !list.isEmpty()) {
                Address a = list.get(0);
                point = latLng;
                adress = a.getAddressLine(0);
                // Prefers the sub-locality and falls back to the locality; area can still be null
                // if both are missing.
                area = a.getSubLocality() != null ? a.getSubLocality() : a.getLocality();
                address.setText(adress);
            } else {
                Toast.makeText(this, "无法获取该位置的地址", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "无法获取该位置的地址", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (point == null) {
            Toast.makeText(this, "请在地图上选择位置", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("Lat", point.latitude);
        intent.putExtra("Lng", point.longitude);
        intent.putExtra("Address", adress);
        intent.putExtra("Area", area);
        // Result code 0 with these extras marks a confirmed pick.
        setResult(0, intent);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The MapView keeps its own state in the same Bundle that findId later hands back.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each lifecycle call is forwarded after the activity's own, so the map resumes, pauses
        // and releases together with the screen.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
