/*
 * Fills a ListView with charging piles. getView reuses convertView when it is given and fills each
 * row with a 1-based index, name, number, a type badge, colours for the pile state and an optional
 * detail arrow. notifydata changes one pile's state in place and redraws the list.
 */
package com.zenrazo.bike.wbike.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrazo.bike.wbike.R;
import com.zenrazo.bike.wbike.bean.pile;

import java.util.List;

/**
 * 充电桩列表适配器
 */
public class PileListAdapter extends BaseAdapter{
    Context context;
    List<pile> piles;
    boolean showDetail;
    public PileListAdapter(Context context,List<pile> piles,boolean showDetail){
        this.context=context;
        this.piles=piles;
        this.showDetail=showDetail;
    }
    @Override
    public int getCount() {
        return piles.size();
    }

    @Override
    public Object getItem(int position) {
        return piles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just list positions, so they change when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        pile p=piles.get(position);
        // A recycled row is reused as it is, so every view that a bind might change has to be set
        // again on each call.
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_pile,null);
        }

        ImageView to_detail=(ImageView) convertView.findViewById(R.id.to_detail);
        TextView number=(TextView) convertView.findViewById(R.id.number);
        TextView devices_number=(TextView) convertView.findViewById(R.id.devices_number);
        TextView devices_name=(TextView) convertView.findViewById(R.id.devices_name);
        TextView devices_state=(TextView) convertView.findViewById(R.id.devices_state);
        TextView devices_type = (TextView) convertView.findViewById(R.id.type);
        // Integer addition runs before string concatenation, so position 0 shows "1".
        number.setText(position+1+"");
        devices_name.setText("名称："+p.getDevices_name());
        devices_number.setText("编号："+p.getDevices_number());
        // Type 0 gets the charge_k badge and any other type gets the charge_m badge.
        if (p.getType() == 0) {
            devices_type.setBackgroundResource(R.drawable.charge_k);
        } else {
            devices_type.setBackgroundResource(R.drawable.charge_m);
        }
        // State 1 is idle, 2 plugged in, 4 charging and 10 fault, each with its own row background
        // and text colour; other states change none of the three.
        if(p.getDevices_state()==1){
            convertView.setBackgroundColor(Color.parseColor("#ffffff"));
            devices_state.setTextColor(Color.parseColor("#7ac72d"));
            devices_state.setText("空闲");
        }else if(p.getDevices_state()==2){
            convertView.setBackgroundColor(Color.parseColor("#FFFF9B71"));
            devices_state.setTextColor(Color.parseColor("#FFFFD24C"));
            devices_state.setText("已插枪");
        }else if(p.getDevices_state()==4){
            convertView.setBackgroundColor(Color.parseColor("#787AC72D"));
            devices_state.setTextColor(Color.parseColor("#7ac72d"));
            devices_state.setText("充电中");
        }else if(p.getDevices_state()==10){
            convertView.setBackgroundColor(Color.parseColor("#ffffff"));
            devices_state.setTextColor(Color.parseColor("#ff2a0a"));
            devices_state.setText("故障");
        }
        // The detail arrow shows or hides for every row together, as set at construction.
        if(showDetail){
            to_detail.setVisibility(View.VISIBLE);
        }else{
            to_detail.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * id is a list index, not a pile id; an index out of range throws IndexOutOfBoundsException
     * before any redraw.
     */
    public void notifydata(int id,int state){
        piles.get(id).setDevices_state(state);
        notifyDataSetChanged();
    }
}
