// Stand-in for the AMap SDK: the map controller of a MapView (listeners, camera, route line, screenshot).
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.LatLng;

public class AMap {
    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    OnMapLoadedListener loadedListener;
    OnMapClickListener clickListener;
    // The route line shown (null when none).
    LatLng routeStart, routeEnd;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        loadedListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        view.centre = update.target;
        view.invalidate();
    }

    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onMapScreenShot(bitmap);
            }
        });
    }

    // Stand-in hook for RouteOverLay: the route line to draw.
    public void setRouteLine(LatLng start, LatLng end) {
        routeStart = start;
        routeEnd = end;
        view.invalidate();
    }

    // Stand-in hook for RouteOverLay: the span (degrees) the view covers.
    public void setSpan(double spanLat, double spanLng) {
        view.spanLat = spanLat;
        view.spanLng = spanLng;
        view.invalidate();
    }
}
