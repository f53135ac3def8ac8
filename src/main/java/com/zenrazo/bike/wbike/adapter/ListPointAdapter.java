/*
 * Fills a RecyclerView with map points of one kind (bikes, electric-car service sites, charging
 * places or parking lots), chosen by the PointType given at construction, so every row uses the
 * same layout. onCreateViewHolder inflates the layout for that kind, and the ViewHolder looks up
 * the shared views plus only that kind's extra views. onBindViewHolder casts each list item to the
 * class for the kind, formats its distance and counts, and loads its image through the request
 * queue of the MyApplication singleton. Row clicks go to an optional OnItemClickListener.
 */
package com.zenrazo.bike.wbike.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.zenrazo.bike.wbike.MyApplication;
import com.zenrazo.bike.wbike.R;
import com.zenrazo.bike.wbike.bean.BaseLatLng;
import com.zenrazo.bike.wbike.bean.Bike;
import com.zenrazo.bike.wbike.bean.Park;
import com.zenrazo.bike.wbike.bean.Place;
import com.zenrazo.bike.wbike.bean.ServiceSites;
import com.zenrazo.bike.wbike.utils.PointType;

import java.util.List;

public class ListPointAdapter extends RecyclerView.Adapter<ListPointAdapter.ViewHolder>{
    private Context context;
    private List<BaseLatLng> cloudItems;
    /**
     * Fixed for the adapter's life; every item in cloudItems must be the subclass that matches it
     * (Bike, ServiceSites, Place or Park), or the cast in onBindViewHolder throws
     * ClassCastException.
     */
    private PointType option;

    /**
     * Receives the clicked row view, its adapter position and the whole point list, so the
     * receiver picks the item itself.
     */
    public interface OnItemClickListener{
        void onItemClick(View view,int position, List<BaseLatLng> cloudItems);
    }
    /**
     * Optional; it is read when a click happens, not when the row is bound, so setting it after
     * rows are shown still takes effect.
     */
    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;
        switch (option) {
            case BIKE: {
                viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_bike_point, parent, false), option);
                break;
            }
            case ELECTROCAR: {
                viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_electrocar_point, parent, false), option);
                break;
            }
            case CHARGE: {
                viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_charge_point, parent, false), option);
                break;
            }
            case PARK: {
                viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_park_point, parent, false), option);
                break;
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int itemPosition) {
        // A rebound row drops the image request of its earlier item and shows the default until
        // its own image arrives.
        if (viewHolder.imageRequest != null) {
            viewHolder.imageRequest.cancel();
        }
        viewHolder.imageView.setImageResource(R.drawable.lcrt_default);
        // Each branch fills only the views its layout has; type-specific ViewHolder fields for
        // other kinds are null here.
        switch (option) {
            case BIKE: {
                Bike bike = (Bike) cloudItems.get(itemPosition);
                viewHolder.title.setText(bike.getAddress());
                // Distances above 1000 are shown in whole kilometres by integer division, so
                // "1500" shows "1公里" and "1000" shows "1000米"; a distance that is not an integer
                // string throws NumberFormatException.
                if (Integer.parseInt(bike.getDistance()) > 1000) {
                    int dis = Integer.parseInt(bike.getDistance()) / 1000;
                    viewHolder.distance.setText(dis + "公里");
                } else {
                    viewHolder.distance.setText(bike.getDistance() + "米");
                }
                viewHolder.area.setText(bike.getArea());
                // Shows the available count over the total, for example num 3 and count_num 10
                // give "3/10辆".
                viewHolder.number.setText(bike.getNum() + "/" + bike.getCount_num() + "辆");
                // img holds comma-separated file names and only the first is shown; "a.jpg,b.jpg"
                // loads a.jpg, and a name without commas is used whole.
                String img = "http://img.bikeshare.example/Bike/" + bike.getImg().split(",")[0];
                Response.Listener<Bitmap> imageListener = new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        viewHolder.imageView.setImageBitmap(bitmap);
                    }
                };
                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    // A failed load leaves the default image set at the start of the bind.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                };

                // A max width and height of 0 decode the image at full size, and RGB_565 uses two
                // bytes per pixel with no alpha.
                ImageRequest imageRequest = new ImageRequest(img, imageListener, 0, 0, Bitmap.Config.RGB_565, errorListener);
                // Kept on the holder so the next bind of this row can cancel it before it
                // overwrites the new item's image.
                viewHolder.imageRequest = imageRequest;
                MyApplication.getInstance().addToRequestQueue(imageRequest);
                break;
            }
            case ELECTROCAR: {
                ServiceSites sites = (ServiceSites) cloudItems.get(itemPosition);
                viewHolder.title.setText(sites.getTitle());
                viewHolder.carCount.setText(sites.getCarCount() + "辆");
                // Unlike the other kinds, the number and its unit go into separate views, distance
                // and precision, so "2500" shows "2" and "公里".
                if (Integer.parseInt(sites.getDistance()) > 1000) {
                    int dis = Integer.parseInt(sites.getDistance()) / 1000;
                    viewHolder.distance.setText(dis + "");
                    viewHolder.precision.setText("公里");
                } else {
                    viewHolder.distance.setText(sites.getDistance());
                    viewHolder.precision.setText("米");
                }
                viewHolder.area.setText(sites.getArea());
                viewHolder.custodian.setText(sites.getCustodian());
                // Status code 0 shows "paused", 1 "available" and 2 "standby"; other codes set no
                // text.
                if (sites.getStu() == 0) {
                    viewHolder.stu.setText("暂停使用");
                } else if (sites.getStu() == 1) {
                    viewHolder.stu.setText("可用");
                } else if (sites.getStu() == 2) {
                    viewHolder.stu.setText("备用");
                }
                // Same first-of-list rule as the bike image, under the service-site image path.
                String imgele = "http://img.bikeshare.example/serSite/" + sites.getImg().split(",")[0];
                Response.Listener<Bitmap> imageListener = new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        viewHolder.imageView.setImageBitmap(bitmap);
                    }
                };
                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                };

                ImageRequest imageRequest = new ImageRequest(imgele, imageListener, 0, 0, Bitmap.Config.RGB_565, errorListener);
                viewHolder.imageRequest = imageRequest;
                MyApplication.getInstance().addToRequestQueue(imageRequest);
                break;
            }
            case CHARGE: {
                Place item = (Place) cloudItems.get(itemPosition);
                viewHolder.title.setText(item.getTitle());
                if (Integer.parseInt(item.getDistance()) > 1000) {
                    int dis = Integer.parseInt(item.getDistance()) / 1000;
                    viewHolder.distance.setText(dis + "公里");
                } else {
                    viewHolder.distance.setText(item.getDistance() + "米");
                }
                viewHolder.area.setText(item.getArea());
                // The price is per unit of energy, shown with the suffix "元/度".
                viewHolder.money.setText(item.getMoney() + "元/度");
                viewHolder.number.setText(item.getNumber());
                // Unlike the other kinds, the charging place supplies its full image URL, which is
                // used unchanged.
                String imgcharge = item.getImagepath();
                Response.Listener<Bitmap> imageListener = new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        viewHolder.imageView.setImageBitmap(bitmap);
                    }
                };
                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                };

                ImageRequest imageRequest = new ImageRequest(imgcharge, imageListener, 0, 0, Bitmap.Config.RGB_565, errorListener);
                viewHolder.imageRequest = imageRequest;
                MyApplication.getInstance().addToRequestQueue(imageRequest);
                break;
            }
            case PARK: {
                Park park = (Park) cloudItems.get(itemPosition);
                viewHolder.title.setText(park.getTitle());
                if (Integer.parseInt(park.getDistance()) > 1000) {
                    int dis = Integer.parseInt(park.getDistance()) / 1000;
                    viewHolder.distance.setText(dis + "公里");
                } else {
                    viewHolder.distance.setText(park.getDistance() + "米");
                }
                viewHolder.area.setText(park.getArea());
                // The free parking time is shown in minutes.
                viewHolder.free_time.setText(park.getFree_time() + "分钟");
                viewHolder.number.setText(park.getParking_space());
                // fees is compared as a string, so only exactly "0" shows the free icon.
                if (park.getFees().equals("0")) {
                    viewHolder.icon_free.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.icon_free.setVisibility(View.GONE);
                }
                // Parking images follow the same first-of-comma-list rule under their own path.
                String imgpark = "http://img.bikeshare.example/parkingImg/" + park.getImg().split(",")[0];
                Response.Listener<Bitmap> imageListener = new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        viewHolder.imageView.setImageBitmap(bitmap);
                    }
                };
                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                };

                ImageRequest imageRequest = new ImageRequest(imgpark, imageListener, 0, 0, Bitmap.Config.RGB_565, errorListener);
                viewHolder.imageRequest = imageRequest;
                MyApplication.getInstance().addToRequestQueue(imageRequest);
                break;
            }
        }

        // A new listener replaces the old one on each bind and captures the position at bind time,
        // so a click reports the position the row had when it was last bound.
        viewHolder.v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener!=null) {
                    itemClickListener.onItemClick(v,itemPosition,cloudItems);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return cloudItems.size();
    }

    public ListPointAdapter(Context context, List<BaseLatLng> cloudItems, PointType option){
        this.context = context;
        this.cloudItems = cloudItems;
        this.option = option;
    }

    /**
     * Holds the row's views and its pending image request; the views common to all kinds are
     * always looked up, the rest only for the given kind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        private TextView title, distance,number,area;
        private ImageView imageView;
        private TextView carCount;
        private TextView precision;
        private TextView custodian;
        private TextView stu;
        private TextView money;
        private TextView free_time;
        private ImageView icon_free;
        private ImageView icon_roadside;
        private ImageRequest imageRequest;
        private View v;
        public ViewHolder(View itemView, PointType option) {
            super(itemView);
            v = itemView;
            title = (TextView) itemView.findViewById(R.id.title);
            distance = (TextView) itemView.findViewById(R.id.distance);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            number = (TextView) itemView.findViewById(R.id.number);
            area = (TextView) itemView.findViewById(R.id.area);
            // BIKE needs no extra views; the fields for the other kinds stay null.
            switch (option) {
                case ELECTROCAR: {
                    custodian = (TextView) itemView.findViewById(R.id.custodian);
                    stu = (TextView) itemView.findViewById(R.id.stu);
                    carCount = (TextView) itemView.findViewById(R.id.carCount);
                    precision = (TextView) itemView.findViewById(R.id.precision);
                    break;
                }
                case CHARGE: {
                    money = (TextView) itemView.findViewById(R.id.money);
                    break;
                }
                case PARK: {
                    free_time = (TextView) itemView.findViewById(R.id.free_time);
                    icon_free = (ImageView) itemView.findViewById(R.id.icon_free);
                    icon_roadside = (ImageView) itemView.findViewById(R.id.icon_roadside);
                    break;
                }
            }
        }
    }
}
