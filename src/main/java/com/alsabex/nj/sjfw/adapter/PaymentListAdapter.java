/*
 * Base ListView adapter for payment records held as fastjson objects. getView inflates the
 * payment_jfcx row once, caches its title, its five label views (the third is a RelativeLayout)
 * and its five info TextViews in a ViewHolder, and then hands filling them to the subclass's
 * setData. setData runs for every row shown, new or recycled, and reads the record from the
 * protected dataList. add and clear change the data without notifying the list.
 */
package com.alsabex.nj.sjfw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.sjfw.R;

import java.util.ArrayList;
import java.util.List;

public abstract class PaymentListAdapter extends BaseAdapter{

    private LayoutInflater inflater;

    /**
     * Protected so that a subclass's setData can read the record at the position it is given.
     */
    protected List<JSONObject> dataList;

    public int totalPage;
    public int currPage;

    public PaymentListAdapter(Context context) {
        super();
        this.inflater = LayoutInflater.from(context);
        dataList = new ArrayList<JSONObject>();
    }

    public int getCount() {
        return dataList.size();
    }

    public Object getItem(int position) {
        return dataList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public void add(JSONObject data) {
        dataList.add(data);
    }

    /**
     * Swaps in a new empty list instead of emptying the old one, so a reference to the old list
     * still holds the old records; the list shows zero rows only after notifyDataSetChanged.
     */
    public void clear() {
        dataList = new ArrayList<JSONObject>();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so layout_* attributes on the root of payment_jfcx are
            // not applied.
            convertView = inflater.inflate(R.layout.payment_jfcx, null);

            holder.title = (TextView)convertView.findViewById(R.id.payment_jfcx_title);

            holder.lblOne = (TextView)convertView.findViewById(R.id.payment_lbl_1);
            holder.lblTwo = (TextView)convertView.findViewById(R.id.payment_lbl_2);
            holder.layoutThree = (RelativeLayout)convertView.findViewById(R.id.panyment_jfcx_layout);
            holder.lblFour = (TextView)convertView.findViewById(R.id.payment_lbl_4);
            holder.lblFive = (TextView)convertView.findViewById(R.id.payment_lbl_5);

            holder.infoOne = (TextView)convertView.findViewById(R.id.payment_jfcx_dengjihao);
            holder.infoTwo = (TextView)convertView.findViewById(R.id.payment_jfcx_jiaofeifangshi);
            holder.infoThree = (TextView)convertView.findViewById(R.id.payment_jfcx_jiaofeijine);
            holder.infoFour = (TextView)convertView.findViewById(R.id.payment_jfcx_jiaofeichuanzhasuo);
            holder.infoFive = (TextView)convertView.findViewById(R.id.payment_jfcx_jiaofeishijian);
            // Set only when the row is first inflated and never refreshed on reuse, so after
            // recycling it can differ from the row shown; setData's position argument is the
            // current one.
            holder.pos = position;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Runs for fresh and recycled rows alike, so setData must set every view it uses or a
        // recycled row keeps the earlier record's values.
        setData(holder, position);

        return convertView;
    }

    /**
     * Subclasses fill the cached views for the record at position; the holder is never null here.
     */
    public abstract void setData(ViewHolder holder, int position);

    public final class ViewHolder {
        public TextView title;

        public TextView lblOne;
        public TextView lblTwo;
        public RelativeLayout layoutThree;
        public TextView lblFour;
        public TextView lblFive;

        public TextView infoOne;
        public TextView infoTwo;
        public TextView infoThree;
        public TextView infoFour;
        public TextView infoFive;

        int pos;
    }
}
