/*
 * Adapts a list of fastjson records for a ListView, one adapter_fwpj row per record. Each row
 * shows the "czsmc" and "hx" values as a name, the "djh" value, and a time and status badge chosen
 * by the "evaluate" field. Records are only appended through add, which does not notify the list,
 * so the caller must call notifyDataSetChanged afterwards. A tap on a row's status label hands
 * that row's record to the listener set with setmOnItemClickListener.
 */
package com.alsabex.nj.sjfw.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.sjfw.R;

import java.util.ArrayList;
import java.util.List;

public class FwpjAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<JSONObject> dataList;
    private Context context;
    /**
     * Public paging counters kept for callers; nothing in this class reads or writes them.
     */
    public int totalPage;
    public int currPage;
    /**
     * Read when the click happens rather than when the row is bound, so a listener set after rows
     * are shown still receives clicks.
     */
    private OnItemClickListener mOnItemClickListener;
    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public FwpjAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        dataList = new ArrayList<JSONObject>();
    }

    /**
     * Appends without calling notifyDataSetChanged, so the ListView sees the new count only after
     * the caller notifies it.
     */
    public void add(JSONObject data) {
        dataList.add(data);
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
        // The position doubles as the id, so ids are not stable when records are inserted ahead of
        // others.
        return position;
    }

    @SuppressLint({"SetTextI18n", "ResourceAsColor"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final JSONObject msg;
        // The four TextViews are looked up only once per inflated row and kept in the tag;
        // recycled rows take them back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so layout_* attributes on the root of the row layout
            // are not applied.
            convertView = inflater.inflate(R.layout.adapter_fwpj, null);
            holder.tv_name=convertView.findViewById(R.id.tv_name);
            holder.tv_djh=convertView.findViewById(R.id.tv_djh);
            holder.tv_time=convertView.findViewById(R.id.tv_time);
            holder.tv_status=convertView.findViewById(R.id.tv_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        msg = dataList.get(position);
        if (msg != null) {
            String czsmc=msg.getString("czsmc");
            String hx=msg.getString("hx");
            // fastjson's getString gives null for a missing key and concatenation prints it, so
            // czsmc "A" with no hx shows "A(null)".
            holder.tv_name.setText(czsmc+"("+hx+")" );
            String evaluate=msg.getString("evaluate");
            // Only the exact string "0" counts as not evaluated; any other value, including a
            // missing key, takes the evaluated branch and shows "pjsj".
            if ("0".equals(evaluate)){
                String gzqrsj=msg.getString("gzqrsj");
                holder.tv_time.setText("过闸时间："+gzqrsj);
                holder.tv_status.setBackgroundResource(R.mipmap.no_evaluated);
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.color_148AED));
                holder.tv_status.setText("未评价");
            }else {
                String pjsj=msg.getString("pjsj");
                holder.tv_time.setText("评价时间："+pjsj);
                holder.tv_status.setBackgroundResource(R.mipmap.yes_evaluated);
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.color_B8B8B8));
                holder.tv_status.setText("已评价");
            }
            String djh=msg.getString("djh");
            holder.tv_djh.setText("登记号："+djh);
        }
        // The listener is replaced on every bind, so the captured msg always belongs to the row
        // currently shown, including when a view is recycled.
        holder.tv_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener!=null){
                    mOnItemClickListener.onItemClick(msg);
                }
            }
        });
        return convertView;
    }

    public final class ViewHolder {
        TextView tv_name;
        TextView tv_djh;
        TextView tv_time;
        TextView tv_status;

    }

    public interface OnItemClickListener {
        void onItemClick( JSONObject data);
    }

}
