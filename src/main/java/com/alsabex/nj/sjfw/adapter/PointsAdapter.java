/*
 * Shows a RecyclerView list of org.json records in which one row at a time can be chosen, each row
 * showing the "tfcbs" and "xhjfs" values. The chosen row is kept as lastClickPosition, and binding
 * shows the on icon only for that row. A tap records the position, rebinds all rows and passes the
 * record to the listener if one is set. addItem appends a record and refreshes the list at once.
 */
package com.alsabex.nj.sjfw.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsabex.nj.sjfw.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PointsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "PointsAdapter";
    private Context mContext;
    private ArrayList<JSONObject> listData;
    /**
     * -1 matches no row, so no row is shown as chosen until the first tap.
     */
    private int lastClickPosition = -1;
    private OnItemClickListener mOnItemClickListener;

    public PointsAdapter(Context context) {
        this.mContext = context;
        listData = new ArrayList<JSONObject>();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Unlike the ListView adapters, this one refreshes the whole list after each single append.
     */
    public void addItem(JSONObject czSbean) {
        listData.add(czSbean);
        notifyDataSetChanged();
    }

    /**
     * The position is stored before the rebind so the new icon appears, and the listener runs
     * after it; tapping the chosen row again keeps it chosen and calls the listener again.
     */
    public void singleChoose(int position) {
        lastClickPosition = position;
        notifyDataSetChanged();
        if (mOnItemClickListener != null) {
            mOnItemClickListener.OnItemClick(listData.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MyHolder myHolder = new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_points, parent, false));
        return myHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        MyHolder myHolder = (MyHolder) holder;
        if (position == lastClickPosition) {
            myHolder.img_icon.setImageResource(R.mipmap.quan_on);
        } else {
            myHolder.img_icon.setImageResource(R.mipmap.quan);
        }
        try {
            JSONObject jsonObject=listData.get(position);
            // The has checks turn a missing key into "" instead of a JSONException. The catch only
            // logs, so if reading fails the two texts keep whatever the recycled holder showed
            // before.
            String tfcbs=jsonObject.has("tfcbs")?jsonObject.getString("tfcbs"):"";
            String xhjfs=jsonObject.has("xhjfs")?jsonObject.getString("xhjfs"):"";
            myHolder.tv_tfcbs.setText(""+(tfcbs!=null?tfcbs:""));
            myHolder.tv_xhjfs.setText(""+(xhjfs!=null?xhjfs:""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The position is captured per bind; singleChoose rebinds every row, so the captured
        // values stay in step with the rows shown.
        myHolder.rl_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                singleChoose(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return listData == null ? 0 : listData.size();
    }

    public interface OnItemClickListener {
        void OnItemClick(JSONObject data);
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        ImageView img_icon;
        TextView tv_tfcbs,tv_xhjfs;
        RelativeLayout rl_container;
        public MyHolder(View itemView) {
            super(itemView);
            rl_container=itemView.findViewById(R.id.rl_container);
            img_icon=itemView.findViewById(R.id.img_icon);
            tv_tfcbs = itemView.findViewById(R.id.tv_tfcbs);
            tv_xhjfs = itemView.findViewById(R.id.tv_xhjfs);
        }
    }
}
