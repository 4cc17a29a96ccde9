/*
 * Lists the CZS dictionary entries from a named starting entry onward in one direction, lets the
 * user select a leading part of that list, and returns the selected names. setupView reads hx and
 * sbCzsName from the intent, and initializData needs both to build array, the unselected rows it
 * feeds to NgczAdapter, so it must run after setupView. A row tap builds arrayChange from array
 * and makes it the adapter's data. The OK button either posts MSG_SELECT_NGCZ when nothing was
 * tapped, which handleMyMessage turns into a RegisterDialog prompt, or returns the selected names
 * as a JSON array string in extra "strNgczs".
 */
package com.alsabex.nj.sjfw.activity.ship;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.activity.AppBaseListActivity;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.common.SjfwDatabase;
import com.alsabex.nj.sjfw.entity.TXtzd;
import com.alsabex.nj.sjfw.widget.RegisterDialog;

import java.util.ArrayList;
import java.util.List;

public class NgczActivity extends AppBaseListActivity {
    /**
     * Posted when OK is pressed before any row has been tapped.
     */
    private static final int MSG_SELECT_NGCZ = 100;
    private SjfwDatabase database;
    private NgczAdapter mAdapter;
    /**
     * Rows built once in initializData, all with status "0". Taps read them but never change them.
     */
    private JSONArray array;
    /**
     * Null until a row is tapped. After a tap it holds that tap's rows and is also the adapter's
     * data.
     */
    private List<JSONObject> arrayChange;
    private JSONArray arrNgcz;
    /**
     * Direction code from the intent. "1" lists entries forward from sbCzsName, and any other
     * value lists them backward.
     */
    private String hx;
    private String sbCzsName;

    @Override
    protected int getLayoutId() {
        return R.layout.ngcz;
    }

    @Override
    protected void setupView() {
        getListView().setDivider(null);

        // getExtras() is used directly, so the starting intent must carry extras.
        hx = getIntent().getExtras().getString("hx");
        sbCzsName = getIntent().getExtras().getString("sbCzsName");
        Button ngcz_ok_btn = (Button) findViewById(R.id.ngcz_ok_btn);
        ngcz_ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // arrayChange is still null only if no row has been tapped, so this branch means
                // nothing is selected.
                if (arrayChange == null) {
                    sendMessage(MSG_SELECT_NGCZ, null);
                } else {
                    arrNgcz = new JSONArray();
                    // A tap sets status "1" on every row up to the tapped one, so the result is
                    // the names from row 0 through the tapped row, in display order.
                    for (int i = 0; i < arrayChange.size(); i++) {
                        if (arrayChange.get(i).getString("status").equals("1")) {
                            arrNgcz.add(arrayChange.get(i).getString("czsName"));
                        }
                    }
                    Intent mIntent = new Intent();
                    mIntent.putExtra("strNgczs", arrNgcz.toString());
                    setResult(RESULT_OK, mIntent);
                    ActivityManager.finishActivityByName(NgczActivity.class.getName());

                }
            }
        });
    }

    @Override
    protected void initializData() {
        database = SjfwDatabase.getDatabase(this);
        mAdapter = new NgczAdapter(this);
        setListAdapter(mAdapter);
        List<TXtzd> list = database.getXtzdSByKey("CZS");
        // position stays 0 when no entry name equals sbCzsName. The list then starts at the first
        // entry in direction 1, or holds only that entry in the other direction.
        int position = 0;
        array = new JSONArray();
        if (hx.equals("1")) {//上行(站号从小到大，比如1->2->3...)
            for (int i = 0; i < list.size(); i++) {
                // The loop does not stop at a match, so the last entry with that name is used.
                if (list.get(i).getXtzdMc().equals(sbCzsName)) {
                    position = i;
                }
            }
            // For example, names A,B,C,D with sbCzsName C give C,D here and C,B,A in the other
            // branch.
            for (int i = position; i < list.size(); i++) {
                JSONObject mJsonObject = new JSONObject();
                mJsonObject.put("czsName", list.get(i).getXtzdMc());
                mJsonObject.put("status", "0");
                array.add(mJsonObject);
            }
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getXtzdMc().equals(sbCzsName)) {
                    position = i;
                }
            }
            for (int i = position; i >= 0; i--) {
                JSONObject mJsonObject = new JSONObject();
                mJsonObject.put("czsName", list.get(i).getXtzdMc());
                mJsonObject.put("status", "0");
                array.add(mJsonObject);
            }
        }


        for (int i = 0; i < array.size(); i++) {
            mAdapter.add(array.getJSONObject(i));
        }
    }

    @Override
    protected void handleMyMessage(Message msg) {
        switch (msg.what) {
            case MSG_SELECT_NGCZ:
                Intent intent = new Intent(this, RegisterDialog.class);
                intent.putExtra("content", "请先选择拟过船闸");
                startActivity(intent);
                break;
        }
        // The superclass still receives every message after this switch, including
        // MSG_SELECT_NGCZ.
        super.handleMyMessage(msg);
    }


    class NgczAdapter extends BaseAdapter {
        private List<JSONObject> dataList;
        private LayoutInflater inflater;
        private Context context;


        public NgczAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            dataList = new ArrayList<JSONObject>();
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
         * add does not notify the list. In this class it is used only while initializData fills
         * the adapter.
         */
        public void add(JSONObject jsonObject) {
            dataList.add(jsonObject);
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.ngcz_item, null);
                holder.ngcz_item_layout = (RelativeLayout) convertView.findViewById(R.id.ngcz_item_layout);
                holder.ngcz_num_select = (TextView) convertView.findViewById(R.id.ngcz_num_select);
                holder.ngcz_num_no_select = (TextView) convertView.findViewById(R.id.ngcz_num_no_select);
                holder.ngcz_czs_txt = (TextView) convertView.findViewById(R.id.ngcz_czs_txt);
                holder.ngcz_img_select = (ImageView) convertView.findViewById(R.id.ngcz_img_select);
                holder.view1 = convertView.findViewById(R.id.view1);
                holder.view2 = convertView.findViewById(R.id.view2);
                holder.view3 = convertView.findViewById(R.id.view3);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            JSONObject mJsonObject = dataList.get(position);

            holder.ngcz_czs_txt.setText(mJsonObject.getString("czsName"));
            // Status "0" shows the number in the unselected text view and hides the selected one,
            // and any other status does the reverse. Both show position + 1.
            if (mJsonObject.getString("status").equals("0")) {
                holder.ngcz_img_select.setBackgroundResource(R.mipmap.sbcz_no_select);
                holder.ngcz_num_select.setVisibility(View.GONE);
                holder.ngcz_num_no_select.setVisibility(View.VISIBLE);
                holder.ngcz_num_no_select.setText(String.valueOf(position + 1));
            } else {
                holder.ngcz_img_select.setBackgroundResource(R.mipmap.sbcz_select);
                holder.ngcz_num_select.setVisibility(View.VISIBLE);
                holder.ngcz_num_no_select.setVisibility(View.GONE);
                holder.ngcz_num_select.setText(String.valueOf(position + 1));
            }

            // view1 is hidden on the first row, and view2 and view3 are hidden on the last row. A
            // single row is both first and last, so the check below hides all three.
            if (position == 0) {
                holder.view1.setVisibility(View.GONE);
                holder.view2.setVisibility(View.VISIBLE);
                holder.view3.setVisibility(View.VISIBLE);
            } else if (position == dataList.size() - 1) {
                holder.view1.setVisibility(View.VISIBLE);
                holder.view2.setVisibility(View.GONE);
                holder.view3.setVisibility(View.GONE);
            } else {
                holder.view1.setVisibility(View.VISIBLE);
                holder.view2.setVisibility(View.VISIBLE);
                holder.view3.setVisibility(View.VISIBLE);
            }
            if (dataList.size() == 1) {
                holder.view2.setVisibility(View.GONE);
                holder.view3.setVisibility(View.GONE);
            }

            holder.ngcz_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap rebuilds every row from array instead of editing the current rows,
                    // so tapping an earlier row shrinks the selection. For example, with 4 rows,
                    // tapping index 2 gives statuses 1,1,1,0.
                    arrayChange = new ArrayList<JSONObject>();
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject mJsonObject = new JSONObject();
                        // Each entry of array is parsed again from its string form to read
                        // czsName.
                        mJsonObject.put("czsName", JSON.parseObject(array.get(i).toString()).getString("czsName"));
                        if (i <= position) {
                            mJsonObject.put("status", "1");
                        } else {
                            mJsonObject.put("status", "0");
                        }
                        arrayChange.add(mJsonObject);
                    }
                    // dataList now refers to the same list as the activity's arrayChange, which
                    // the OK button reads.
                    dataList = arrayChange;
                    NgczAdapter.this.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        public final class ViewHolder {
            RelativeLayout ngcz_item_layout;
            ImageView ngcz_img_select;
            TextView ngcz_czs_txt;
            TextView ngcz_num_select;
            TextView ngcz_num_no_select;
            View view1;
            View view2;
            View view3;
        }


    }

}
