// Stand-in for the AMap SDK: a plain map view covering a fixed span around its centre; draws the route line and the centre.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.LatLng;

public class MapView extends View {
    static final double DEFAULT_SPAN = 0.02;

    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean loadedPosted;
    LatLng centre = new LatLng(30.55, 114.33);
    double spanLat = DEFAULT_SPAN, spanLng = DEFAULT_SPAN;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * Lifecycle calls do nothing in this stub, whereas the SDK's MapView needs onCreate to be
     * called before its map is shown.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // onMapLoaded fires once, after the first layout, not when the SDK would have finished
        // loading map data.
        if (!loadedPosted) {
            loadedPosted = true;
            post(new Runnable() {
                @Override
                public void run() {
                    if (map.loadedListener != null) {
                        map.loadedListener.onMapLoaded();
                    }
                }
            });
        }
    }

    private float x(double lng) {
        return (float) ((lng - centre.longitude + spanLng / 2) / spanLng * getWidth());
    }

    private float y(double lat) {
        return (float) ((centre.latitude + spanLat / 2 - lat) / spanLat * getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xEE, 0xEA, 0xE0));
        if (map.routeStart != null && map.routeEnd != null) {
            paint.setColor(Color.rgb(0x33, 0x77, 0xDD));
            paint.setStrokeWidth(8);
            canvas.drawLine(x(map.routeStart.longitude), y(map.routeStart.latitude),
                    x(map.routeEnd.longitude), y(map.routeEnd.latitude), paint);
        }
        paint.setColor(Color.RED);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, 10, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && map.clickListener != null) {
            // Touches become positions by a linear mapping over the current span, not through the
            // SDK's map projection.
            double lat = centre.latitude + spanLat / 2 - event.getY() / Math.max(1, getHeight()) * spanLat;
            double lng = centre.longitude - spanLng / 2 + event.getX() / Math.max(1, getWidth()) * spanLng;
            map.clickListener.onMapClick(new LatLng(lat, lng));
        }
        return true;
    }
}
