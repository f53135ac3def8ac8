/*
 * Tests ListPointActivity as opened from the home screen's buttons. It covers the electric car
 * sites with their filters, pull to refresh and row tap, the reuse of a park row, and the tap on a
 * bike stop. titles and tap read rows by child index, so only rows laid out in the RecyclerView
 * count, and the h1000dp qualifier gives the screen a height of 1000dp to lay them out in. Each
 * tap also checks the route end point and name that the list leaves in MyApplication.
 */
package com.zenrazo.bike.wbike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.navi.model.NaviLatLng;
import com.zenrazo.bike.wbike.bean.Bike;
import com.zenrazo.bike.wbike.bean.ServiceSites;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@Config(qualifiers = "h1000dp")
public class ListPointTest extends HomeTestCase {

    @Test
    public void eCarSitesSortedFilteredRefreshedAndOpened() throws Exception {
        ListPointActivity list = openList(R.id.btn_electrocar);
        // All five sites in the order the list shows them.
        assertEquals(Arrays.asList("武昌区中南路88号", "武昌区首义路1号", "洪山区珞喻路129号", "江汉区江汉路56号",
                "硚口区解放大道303号"), titles(list));

        // Each pick narrows the list: the first filter leaves two sites, and the second, applied
        // on top, leaves one.
        pick(list, R.id.layout_q, R.id.item_2);
        assertEquals(Arrays.asList("武昌区中南路88号", "武昌区首义路1号"), titles(list));
        assertTrue(texts(list), texts(list).contains("3辆")); // site 1 keeps its 3 cars when filtered
        pick(list, R.id.layout_j, R.id.item_2);
        assertEquals(Arrays.asList("武昌区中南路88号"), titles(list));
        // texts walks the whole screen, so the first visible texts must be the remaining row's
        // district and distance, one per line.
        assertTrue(texts(list).startsWith("武昌区\n1km\n"));

        // pull to refresh: the layout's listener (the drag's end animation does not run here)
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.findViewById(R.id.swipeRefreshLayout);
        // The adapter shown before the refresh is kept, because the refresh counts as done only
        // when a different adapter is set and has rows. mListener is SwipeRefreshLayout's private
        // listener, read by reflection so onRefresh can be called directly.
        Object shown = rows(list).getAdapter();
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        idleUntil(() -> rows(list).getAdapter() != shown && rows(list).getChildCount() > 0);
        assertEquals(Arrays.asList("武昌区中南路88号"), titles(list)); // still filtered

        Intent open = tap(list, 0);
        assertEquals(ElectrocarDetailsActivity.class.getName(), open.getComponent().getClassName());
        ServiceSites site = (ServiceSites) open.getSerializableExtra("ELE");
        assertEquals("中南路租车点", site.getName());
        // The site id is passed twice, under the keys ID and Id, and both must be "1".
        assertEquals("1", open.getStringExtra("ID"));
        assertEquals("1", open.getStringExtra("Id"));
        assertEquals(site.getDistance(), open.getStringExtra("distance"));
        MyApplication app = MyApplication.getInstance();
        // The route starts where standAt placed the device and ends at site 1's point.
        assertPoint(30.55, 114.33, app.getmStartPoint());
        assertPoint(30.552, 114.333, app.getmEndPoint());
        assertEquals("武昌区中南路88号", app.getEndName());
    }

    @Test
    public void aRowReboundToAPaidParkDropsTheFreeMarkAndTheOldImage() throws Exception {
        RecyclerView.Adapter adapter = rows(openList(R.id.btn_park)).getAdapter();
        // The holder is created outside the RecyclerView so the same one can be bound twice: first
        // to row 2, a free park, then to row 0, a paid one.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        ImageView image = (ImageView) row.itemView.findViewById(R.id.image);
        adapter.bindViewHolder(row, 2); // free
        Drawable none = image.getDrawable();
        // The image arrives asynchronously, so the test waits until the drawable differs from the
        // one binding set first.
        idleUntil(() -> image.getDrawable() != none);
        Drawable free = image.getDrawable();
        adapter.bindViewHolder(row, 0); // paid
        assertEquals(View.GONE, row.itemView.findViewById(R.id.icon_free).getVisibility());
        // Rebinding to the paid park must replace the free park's image on the reused holder.
        assertNotSame(free, image.getDrawable());
    }

    @Test
    public void bikeRouteEndsAtTheStopName() throws Exception {
        Intent open = tap(openList(R.id.btn_bike), 0);
        assertEquals(BikeDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("武昌区中南路12号", ((Bike) open.getSerializableExtra("BIKE")).getAddress());
        // The route's end name is the stop's name, while the address travels in the BIKE extra.
        assertEquals("中南路自行车站", MyApplication.getInstance().getEndName());
        assertPoint(30.5512, 114.3335, MyApplication.getInstance().getmEndPoint());
    }

    /** Opens a filter's popup and picks an item in it, then waits for the narrowed list. */
    private void pick(ListPointActivity list, int filter, int item) {
        list.findViewById(filter).performClick();
        // The filter opens a PopupWindow; the latest one shown is taken from the application
        // shadow and its item is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.findViewById(R.id.swipeRefreshLayout);
        // The narrowed list counts as ready when the swipe layout stops refreshing.
        idleUntil(() -> !swipe.isRefreshing());
    }

    static void assertPoint(double lat, double lng, NaviLatLng point) {
        // Exact to 1e-9, so the points must match the server's coordinates with no rounding.
        assertEquals(lat, point.getLatitude(), 1e-9);
        assertEquals(lng, point.getLongitude(), 1e-9);
    }
}
