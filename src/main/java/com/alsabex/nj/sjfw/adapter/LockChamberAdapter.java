/*
 * Feeds a RecyclerView with lock-chamber beans and lets the user pick any number of them by
 * tapping rows. The selection is stored in each bean's select flag, so the caller's list is
 * changed in place, and getSelectedItem gathers the flagged beans in list order.
 * onCreateViewHolder picks the big or normal item layout from the display's pixel area and
 * density. onBindViewHolder fills the check icon, the status badge, the name, the size and the
 * water and count fields from the bean at that position.
 */
package com.alsabex.nj.sjfw.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.entity.CZSbean;

import java.util.ArrayList;

public class LockChamberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "LockChamberAdapter";
    private Context mContext;
    private ArrayList<CZSbean> listData;
    private Display display;

    public LockChamberAdapter(Context context, ArrayList<CZSbean> listData,Display display) {
        this.mContext = context;
        // The caller's list is kept as-is, not copied, so selection flags are written into the
        // caller's beans and later changes to the list show after a notify.
        this.listData = listData;
        this.display = display;
    }

    /**
     * Flips the select flag of one bean and then rebinds every row so its check icon is redrawn;
     * no limit is placed on how many beans can be selected.
     */
    public void multipleChoose(int position) {
        CZSbean czSbean = listData.get(position);
        if (czSbean.isSelect()) {
            czSbean.setSelect(false);
        } else {
            czSbean.setSelect(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Builds a new list on each call, in adapter order, and returns it empty when nothing is
     * selected; the beans in it are the same objects the adapter holds.
     */
    public ArrayList<CZSbean> getSelectedItem() {
        ArrayList<CZSbean> selectList = new ArrayList<>();
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).isSelect()) {
                selectList.add(listData.get(i));
            }
        }
        return selectList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Display metrics are read again each time a holder is created and are not cached.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        MyHolder myHolder;
        int width = displayMetrics.widthPixels; // 屏幕宽度（像素）
        int height = displayMetrics.heightPixels; // 屏幕高度（像素）
        int densityDpi = displayMetrics.densityDpi; // 屏幕密度（每寸像素）
        Log.d(TAG, "onCreateViewHolder: width="+width);
        Log.d(TAG, "onCreateViewHolder: height="+height);
        Log.d(TAG, "onCreateViewHolder: densityDpi="+densityDpi);
        // 1440*1440 is 2,073,600 pixels. A 1080x1920 screen at 480 dpi has exactly that area, so
        // it takes the big layout, and so does 1440x2560 at 560 dpi; 1080x1920 at 320 dpi fails
        // the density test and gets the normal layout.
        if ((width * height) >= (1440 * 1440) && densityDpi >= 360) {//大屏
            Log.d(TAG, "onCreateViewHolder: 大屏手机........");
            myHolder = new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_item_czs_new_big, parent, false));
        } else {
            Log.d(TAG, "onCreateViewHolder: 小屏手机........");
            myHolder = new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_item_czs_new, parent, false));
        }
        return myHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        MyHolder myHolder = (MyHolder) holder;
        if (listData.get(position).isSelect()) {
            myHolder.img_icon.setImageResource(R.mipmap.img_select_checked);
        } else {
            myHolder.img_icon.setImageResource(R.mipmap.img_select_unchecked);
        }
        // Only status "1" shows the badge; any other value hides it with GONE, which also frees
        // its space. equals is called on the status, so it must not be null.
        if (listData.get(position).getStatus().equals("1")) {
            myHolder.item_status.setVisibility(View.VISIBLE);
        } else {
            myHolder.item_status.setVisibility(View.GONE);
        }
        myHolder.item_name.setText(listData.get(position).getCzsName());
        // For example, a length of 120 and a width of 12 give "(120m x 12m)".
        myHolder.item_width_length.setText("(" + listData.get(position).getZsLength() + "m x " + listData.get(position).getZsWidth() + "m)");
        // Prefixing "" turns each value into text whatever its type, and a null object prints as
        // "null".
        myHolder.item_up_water.setText(""+listData.get(position).getUpswz());
        myHolder.item_down_water.setText(""+listData.get(position).getDownswz());
        myHolder.item_sbhl_count.setText(""+listData.get(position).getShcbCount());
        myHolder.item_shcd_count.setText(""+listData.get(position).getShcdCount());
        myHolder.item_deep_water.setText(""+listData.get(position).getWaterDeep());
        // The position captured here stays correct because multipleChoose rebinds every row after
        // each toggle.
        myHolder.ll_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multipleChoose(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty instead of failing.
        return listData == null ? 0 : listData.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        ImageView img_icon;
        TextView item_name, item_width_length, item_up_water, item_down_water, item_sbhl_count, item_shcd_count,item_status,item_deep_water;
        LinearLayout ll_layout,ll_container;
        public MyHolder(View itemView) {
            super(itemView);
            ll_container=itemView.findViewById(R.id.ll_container);
            img_icon=itemView.findViewById(R.id.img_icon);
            item_name = itemView.findViewById(R.id.item_name);
            item_width_length = itemView.findViewById(R.id.item_width_length);
            item_up_water = itemView.findViewById(R.id.item_up_water);
            item_down_water = itemView.findViewById(R.id.item_down_water);
            item_sbhl_count = itemView.findViewById(R.id.item_sbhl_count);
            item_shcd_count = itemView.findViewById(R.id.item_shcd_count);
            item_status = itemView.findViewById(R.id.item_status);
            item_deep_water=itemView.findViewById(R.id.item_deep_water);
            ll_layout = itemView.findViewById(R.id.ll_layout);

        }
    }
}
