/*
 * Abstract list adapter over fastjson JSONObject rows. getView picks one of three item layouts
 * from each row's djzt field, binds the standard label and info TextViews into a ViewHolder, and
 * leaves the filling to the subclass's setData. Inflated views are cached per position in viewMap
 * instead of recycling convertView, and notifyDataSetChanged empties that cache so layouts are
 * chosen again.
 */
package com.alsabex.nj.sjfw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.sjfw.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class CommonItemListAdapter extends BaseAdapter {
    protected LayoutInflater inflater;
    protected List<JSONObject> dataList;
    /**
     * Position-to-view cache, so each position is inflated at most once between
     * notifyDataSetChanged calls.
     */
    private Map<Integer, View> viewMap;

    public CommonItemListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        dataList = new ArrayList<JSONObject>();
        viewMap = new HashMap<Integer, View>();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Appends without notifying; callers must call notifyDataSetChanged for the list to redraw.
     */
    public void add(JSONObject data) {
        dataList.add(data);
    }

    public void clear() {
        // Swaps in a new list rather than emptying the old one, so a list obtained earlier from
        // getDataList keeps its items. No redraw happens here.
        dataList = new ArrayList<JSONObject>();
    }

    public List<JSONObject> getDataList() {
        return dataList;
    }

    public void setDataList(List<JSONObject> dataList) {
        // Keeps the caller's list itself, so later changes the caller makes to it show up on the
        // next redraw.
        this.dataList = dataList;
    }

    @Override
    public void notifyDataSetChanged() {
        // Emptied before redrawing, because a cached view could otherwise keep a layout chosen for
        // an older djzt at that position.
        viewMap = new HashMap<Integer, View>();
        super.notifyDataSetChanged();
    }

    public abstract void setData(ViewHolder holder, JSONObject data);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JSONObject data = dataList.get(position);
        // convertView is ignored; reuse comes only from viewMap.
        View view = viewMap.get(position);
        if (view == null) {
            ViewHolder holder = new ViewHolder();

            String djzt = data.getString("djzt");
            int layout = R.layout.common_item;
            // djzt "1" uses the passing layout and "2" the will-pass layout. Anything else, a
            // missing field included, falls back to common_item.
            if ("1".equals(djzt)) {
                layout = R.layout.common_item_passing;
            } else if ("2".equals(djzt)) {
                layout = R.layout.common_item_will_pass;
            }

            // Inflated with no parent, since the view is returned to the list rather than attached
            // here.
            view = inflater.inflate(layout, null);
            holder.title = (TextView) view.findViewById(R.id.common_title);

            holder.lblOne = (TextView) view.findViewById(R.id.common_lbl_1);
            holder.infoOne = (TextView) view.findViewById(R.id.common_info_1);
            holder.lblTwo = (TextView) view.findViewById(R.id.common_lbl_2);
            holder.infoTwo = (TextView) view.findViewById(R.id.common_info_2);
            holder.lblThree = (TextView) view.findViewById(R.id.common_lbl_3);
            holder.infoThree = (TextView) view.findViewById(R.id.common_info_3);
            holder.lblFour = (TextView) view.findViewById(R.id.common_lbl_4);
            holder.infoFour = (TextView) view.findViewById(R.id.common_info_4);
            view.setTag(holder);
            viewMap.put(position, view);
        }

        ViewHolder holder = (ViewHolder) view.getTag();
        setData(holder, data);

        return view;
    }

    public final class ViewHolder {
        public TextView title;
        public TextView lblOne;
        public TextView infoOne;
        public TextView lblTwo;
        public TextView infoTwo;
        public TextView lblThree;
        public TextView infoThree;
        public TextView lblFour;
        public TextView infoFour;

        /**
         * getView never assigns these two, so they stay null unless setData sets them.
         */
        public LinearLayout layoutTwo;
        public LinearLayout layoutFour;
    }
}
