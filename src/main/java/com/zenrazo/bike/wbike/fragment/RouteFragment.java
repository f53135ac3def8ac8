/*
 * Hosts an AMap MapView and forwards the fragment's lifecycle to it. The view is inflated once and
 * reused after that. onResume, onPause and onDestroy pass through to mapView, which needs those
 * calls to run.
 */
package com.zenrazo.bike.wbike.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.zenrazo.bike.wbike.R;

public class RouteFragment extends Fragment {
    private View mainView;
    private MapView mapView;
    private AMap aMap;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first call inflates the view and sets up the map; later calls reuse mainView,
        // detaching it from its old parent first because a view cannot be added to a second
        // parent.
        if (mainView == null) {
            mainView = inflater.inflate(R.layout.route_map_fragment, null);
            mapView = (MapView) mainView.findViewById(R.id.map);
            // The MapView must get onCreate before setUpMap asks it for its map.
            mapView.onCreate(savedInstanceState);
            setUpMap();
        } else {
            if (mainView.getParent() != null) {
                ((ViewGroup) mainView.getParent()).removeView(mainView);
            }
        }
        return mainView;
    }

    private void setUpMap() {
        // Fetches the AMap only once and keeps it in aMap.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
