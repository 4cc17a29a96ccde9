/*
 * RecyclerView adapter for CZSbean rows. Each row has a check image that toggles the bean's own
 * select flag, and an arrow that expands a detail area. opened tracks the single expanded row, so
 * opening one row closes the previous one. getSelectedItem collects the beans whose flag is set,
 * in list order.
 */
package com.alsabex.nj.sjfw.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.entity.CZSbean;

import java.util.ArrayList;

public class CzsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Shared with the caller, not copied. Selection lives in the beans, so it carries over to
     * updateList only for the same bean objects.
     */
    private ArrayList<CZSbean> listData;
    private static final String TAG = "CzsAdapter";
    private int lastClickPosition = -1;
    /**
     * -1 means no row is expanded; otherwise it holds the adapter position of the one expanded
     * row.
     */
    private int opened = -1;//默认为没有打开过任何一个条目上的详情

    public CzsAdapter(Context mContext, ArrayList<CZSbean> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }

    public void updateList(ArrayList<CZSbean> listData) {
        this.listData = listData;
        // opened is not reset here, so the same index stays expanded in the new list.
        notifyDataSetChanged();
    }

    /**
     * 单选 根据位置
     *
     * @param position
     */
    public void singleChoose(int position) {
        lastClickPosition = position;
        notifyDataSetChanged();
    }

    /**
     * 多选  根据位置
     *
     * @param position
     */
    public void multipleChoose(int position) {
        // Flips the bean's flag and redraws every row, not just the tapped one.
        CZSbean item = listData.get(position);
        if (item.isSelect()) {
            item.setSelect(false);
        } else {
            item.setSelect(true);
        }
        notifyDataSetChanged();
    }

    /**
     * 获取选中的item
     *
     * @return
     */
    public ArrayList<CZSbean> getSelectedItem() {
        ArrayList<CZSbean> selectList = new ArrayList<>();
        for (int i = 0; i < listData.size(); i++) {
            boolean select = listData.get(i).isSelect();
            if (select) {
                selectList.add(listData.get(i));
            }
        }
        return selectList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_item_czs, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final MyHolder myHolder = (MyHolder) holder;
        if (listData.get(position).isSelect()) {
            myHolder.img_icon.setImageResource(R.mipmap.img_select_checked);
        } else {
            myHolder.img_icon.setImageResource(R.mipmap.img_select_unchecked);
        }
        // Status "1" appends a red marker to the name through Html.fromHtml. getStatus must not be
        // null, as equals is called on it.
        if (listData.get(position).getStatus().equals("1")) {
            String name = listData.get(position).getCzsName();
            String stopping = name + "<font color='#FF0000'>(停航)</font>";
            myHolder.item_name.setText(Html.fromHtml(stopping));
        } else {
            myHolder.item_name.setText(listData.get(position).getCzsName());
        }
        // Each value is shown with the unit suffix appended as text.
        myHolder.item_length.setText(listData.get(position).getZsLength() + "米");
        myHolder.item_width.setText(listData.get(position).getZsWidth() + "米");
        myHolder.item_water.setText(listData.get(position).getWaterDeep() + "米");
        myHolder.item_height.setText(listData.get(position).getZxHeight() + "米");
        myHolder.item_count.setText(listData.get(position).getShcbCount() + "个");
        if (position == opened) {
            myHolder.ll_container.setVisibility(View.VISIBLE);
            myHolder.img_up_down.setImageResource(R.mipmap.img_up);
        } else {
            myHolder.ll_container.setVisibility(View.GONE);
            myHolder.img_up_down.setImageResource(R.mipmap.img_down);
        }
        myHolder.img_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time, whereas the arrow below reads
                // getAdapterPosition when tapped.
                multipleChoose(position);
            }
        });

        myHolder.img_up_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the expanded row collapses it. Otherwise the old row is redrawn closed
                // first, then this one opens. For example, with opened=2, a tap on row 5 redraws
                // row 2 closed, sets opened to 5 and redraws row 5 open.
                if (opened == myHolder.getAdapterPosition()) {
                    opened = -1;
                    notifyItemChanged(myHolder.getAdapterPosition());
                } else {
                    if (opened != -1) notifyItemChanged(opened);
                    opened = myHolder.getAdapterPosition();
                    notifyItemChanged(opened);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if (listData == null) return 0;
        return listData.size();
    }

    /**
     * Caches the row's views once per holder, so binding does not repeat findViewById.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        ImageView img_icon;
        TextView item_name;
        TextView item_length;
        TextView item_width;
        TextView item_water;
        TextView item_height;
        TextView item_count;
        LinearLayout ll_container;
        ImageView img_up_down;

        public MyHolder(View itemView) {
            super(itemView);
            img_icon = (ImageView) itemView.findViewById(R.id.img_icon);
            item_name = (TextView) itemView.findViewById(R.id.item_name);
            item_length = (TextView) itemView.findViewById(R.id.item_length);
            item_width = (TextView) itemView.findViewById(R.id.item_width);
            item_water = (TextView) itemView.findViewById(R.id.item_water);
            item_height = (TextView) itemView.findViewById(R.id.item_height);
            item_count = (TextView) itemView.findViewById(R.id.item_count);
            ll_container = (LinearLayout) itemView.findViewById(R.id.ll_container);
            img_up_down = (ImageView) itemView.findViewById(R.id.img_up_down);
        }
    }
}
