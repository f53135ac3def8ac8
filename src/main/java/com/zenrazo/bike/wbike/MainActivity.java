/*
 * Home screen: adds a map fragment and a device-number fragment, and wires every entry button in
 * ENTRIES to one click handler. Four buttons open ListPointActivity for a point type and the
 * cruise button opens NearbyParkActivity; all five need a current location and stay put without
 * one. Three buttons open ChangeUserActivity with a field key and the user's current value.
 */
package com.zenrazo.bike.wbike;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.zenrazo.bike.wbike.bean.User;
import com.zenrazo.bike.wbike.fragment.DeviceNumberFragment;
import com.zenrazo.bike.wbike.fragment.RouteFragment;
import com.zenrazo.bike.wbike.utils.PointType;
import com.zenrazo.bike.wbike.utils.Utils;

/**
 * The home screen: the map, charge by number, and one entry per screen nothing else opens.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    // Set before BaseActivity.onCreate runs, so no toolbar is added.
    {
        isMain = true;
    }

    /**
     * True only on a fresh start; after recreation the fragment manager restores both fragments,
     * and adding them again would stack duplicates.
     */
    boolean first;
    /**
     * Each id must exist in activity_main, since setListeners calls setOnClickListener on
     * findViewById's result, and each should have a case in onClick or its click does nothing.
     */
    static final int[] ENTRIES = {R.id.btn_bike, R.id.btn_electrocar, R.id.btn_charge, R.id.btn_park,
            R.id.btn_cruise, R.id.btn_number, R.id.btn_lock, R.id.btn_hot, R.id.btn_record,
            R.id.btn_password, R.id.btn_petname, R.id.btn_name, R.id.btn_age};

    @Override
    protected void findId(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        // Recorded here because init receives no Bundle.
        first = savedInstanceState == null;
    }

    @Override
    public void init() {
        if (first) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.map_container, new RouteFragment())
                    .add(R.id.number_container, new DeviceNumberFragment())
                    .commit();
        }
    }

    @Override
    public void setListeners() {
        // Gives every entry button the same handler; onClick tells them apart by view id.
        for (int id : ENTRIES) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /** The last known position (GPS, else network); without one it says so and gives null. */
    private Location getLocation() {
        Location location = Utils.getLocation(this);
        if (location == null) {
            Toast.makeText(this, "无法获取当前位置", Toast.LENGTH_SHORT).show();
        }
        return location;
    }

    /**
     * Puts the point type and the position as double extras "lat" and "lng"; with no location it
     * returns after the toast in getLocation.
     */
    private void openList(PointType type) {
        Location location = getLocation();
        if (location == null) {
            return;
        }
        Intent intent = new Intent(this, ListPointActivity.class);
        intent.putExtra("PointType", type);
        intent.putExtra("lat", location.getLatitude());
        intent.putExtra("lng", location.getLongitude());
        startActivity(intent);
    }

    /**
     * key picks the field to edit (1 nickname, 2 name, 4 age) and text is its current value, so
     * the editor can start filled in.
     */
    private void changeUser(int key, String text) {
        Intent intent = new Intent(this, ChangeUserActivity.class);
        intent.putExtra("key", key);
        intent.putExtra("text", text);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Fetched on every click, but only the three profile cases read it.
        User user = application.getUserBean();
        switch (v.getId()) {
            case R.id.btn_bike:
                openList(PointType.BIKE);
                break;
            case R.id.btn_electrocar:
                openList(PointType.ELECTROCAR);
                break;
            case R.id.btn_charge:
                openList(PointType.CHARGE);
                break;
            case R.id.btn_park:
                openList(PointType.PARK);
                break;
            // Unlike openList, this passes the position as a single LatLonPoint extra.
            case R.id.btn_cruise:
                Location location = getLocation();
                if (location == null) {
                    break;
                }
                Intent intent = new Intent(this, NearbyParkActivity.class);
                intent.putExtra("LatLonPoint", new LatLonPoint(location.getLatitude(), location.getLongitude()));
                startActivity(intent);
                break;
            case R.id.btn_number:
                startActivity(new Intent(this, NumberChargActivity.class));
                break;
            case R.id.btn_lock:
                startActivity(new Intent(this, ParkingLockActivity.class));
                break;
            case R.id.btn_hot:
                startActivity(new Intent(this, HotListActivity.class));
                break;
            case R.id.btn_record:
                startActivity(new Intent(this, RecordActivity.class));
                break;
            case R.id.btn_password:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
            case R.id.btn_petname:
                changeUser(1, user.getPetName());
                break;
            case R.id.btn_name:
                changeUser(2, user.getName());
                break;
            case R.id.btn_age:
                // Age is converted to a string, so ChangeUserActivity receives "text" as a String
                // for all three keys.
                changeUser(4, String.valueOf(user.getAge()));
                break;
        }
    }
}
