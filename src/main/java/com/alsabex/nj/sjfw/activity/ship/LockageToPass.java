/*
 * Lets the user mark a run of consecutive CZS dictionary entries in either travel direction and
 * returns that run to the caller as a JSON string. initializData builds one JSONObject per entry
 * (orgName, czsId, sftf, isToPass) into dataList in dictionary order, and builds xxDataList as the
 * same objects in reverse. The radio group swaps which of the two orders the inner adapter shows.
 * Row taps go to updateViewMap, which fixes a start index and then an end index, and the
 * checkboxes can set sftf only inside that range. The done button takes getPostData and the
 * adapter's hx and returns them as extras "data" and "hx".
 */
package com.alsabex.nj.sjfw.activity.ship;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.activity.AppBaseListActivity;
import com.alsabex.nj.androidFramework.utils.CommonUtil;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.common.SjfwDatabase;
import com.alsabex.nj.sjfw.entity.TCache;
import com.alsabex.nj.sjfw.entity.TXtzd;
import com.alsabex.nj.sjfw.widget.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class LockageToPass extends AppBaseListActivity {

    /**
     * curr and end are handed to every new adapter, and -1 means no start has been chosen. The
     * adapter keeps its own copies, so row taps never write back here, and a direction switch
     * starts again from these values.
     */
    private int curr = 0;//当前船闸
    private int end;//拟过船闸

    private NavigationBar navbar;
    private LockageToPassListAdapter adapter;

    /**
     * CZS dictionary entries read once in initializData; each one becomes one row.
     */
    private List<TXtzd> orgList;

    private SjfwDatabase database;

    /**
     * Rows in dictionary order, shown for direction 1. This list and xxDataList hold the same
     * JSONObject instances, so a key changed through one list is seen through the other.
     */
    private List<JSONObject> dataList;
    private List<JSONObject> xxDataList;//dataList 的倒序

    @Override
    protected int getLayoutId() {
        return R.layout.ship_common_list;
    }

    @Override
    protected void setupView() {
        //初始化导航条
        navbar = (NavigationBar)findViewById(R.id.common_list_navbar);
        navbar.setTitle(R.string.lockage_to_pass_title);

        ListView mListView = getListView();
        mListView.setDivider(null);
        mListView.setDividerHeight(15);

        //航向
        RelativeLayout mRelativeLayout = (RelativeLayout) findViewById(R.id.ngczs_hx);
        mRelativeLayout.setVisibility(View.VISIBLE);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_hx);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            /**
             * Called when the checked radio button has changed.
             *
             * @param group     the group in which the checked radio button has changed
             * @param checkedId the unique identifier of the newly checked radio button
             */
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The direction is chosen by the button's label text, so any label other than 上行
                // selects direction 2.
                RadioButton mRadioButton = (RadioButton) findViewById(checkedId);
                String type = mRadioButton.getText().toString();
                if (type.equals("上行")) {//上行
                    // A fresh adapter starts from the activity's curr and end, so any start or end
                    // picked on the previous adapter is dropped.
                    adapter = new LockageToPassListAdapter(curr, end, 1);
                    // isToPass is removed from every shared row object so that no row stays
                    // marked. Existing sftf values are left as they were.
                    for (int i = 0; i < xxDataList.size(); i++) {
                        xxDataList.get(i).remove("isToPass");
                    }
                    // Reversing xxDataList restores dictionary order. For example, rows shown
                    // downstream as C,B,A come back as A,B,C.
                    dataList = new ArrayList<JSONObject>();
                    for (int i = xxDataList.size()-1; i >= 0; i--) {
                        dataList.add(xxDataList.get(i));
                    }
                    adapter.setDataList(dataList);
                    setListAdapter(adapter);
                } else {//下行
                    adapter = new LockageToPassListAdapter(curr, end, 2);
                    for (int i = 0; i < dataList.size(); i++) {
                        dataList.get(i).remove("isToPass");
                    }
                    // Reversing dataList gives the downstream order, so A,B,C is shown as C,B,A
                    // with hx 2.
                    xxDataList = new ArrayList<JSONObject>();
                    for (int i = dataList.size()-1; i >= 0; i--) {
                        xxDataList.add(dataList.get(i));
                    }
                    adapter.setDataList(xxDataList);
                    setListAdapter(adapter);
                }

            }
        });


        //完成按钮
        Button mImageButton = (Button) findViewById(R.id.common_list_ok);
        mImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // This is an empty string unless a start and an end have been picked and the start
                // is not after the end.
                String data = adapter.getPostData();
                int hx = adapter.getHx();
                // An empty selection only shows a message, and the screen stays open.
                if (CommonUtil.isNull(data)) {
                    show(R.string.register_msg_zd_null, 0);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("data", data);
                    // hx is sent as a string, either 1 or 2 as given to the adapter's constructor.
                    intent.putExtra("hx", String.valueOf(hx));
                    setResult(RESULT_OK, intent);
                    // setResult runs before the activity is finished, so the caller receives these
                    // extras.
                    ActivityManager.finishActivityByName(LockageToPass.class.getName());
                }

            }
        });

    }

    @Override
    protected void initializData() {
        database = SjfwDatabase.getDatabase(this);
        orgList = database.getXtzdSByKey("CZS");

        dataList = new ArrayList<JSONObject>();
        String dgczsId = getIntent().getStringExtra("czsId");
        // The initial direction is 1, which matches the dictionary order of dataList.
        int hx = 1;
        // With no current lockage, or one that matches the first cached NGCZS entry, every CZS
        // entry is listed unselected and without priority. In any other case the list stays empty.
        if (dgczsId.equals("")) {
            curr = -1;
            end = 0;
            for (int i = 0; i < orgList.size(); i++) {
                TXtzd tt = orgList.get(i);
                JSONObject dd = new JSONObject();
                dd.put("orgName", tt.getXtzdMc());
                dd.put("czsId", tt.getXtzdId());
                dd.put("sftf", "0");
                dd.put("isToPass", false);
                dataList.add(dd);
            }
        } else {
            // The cache type is NGCZS followed by SjfwConstant.CBID. Only the first element of its
            // JSON array is compared with the incoming czsId.
            TCache tCacheNgczs = database.getCacheByType("NGCZS" + SjfwConstant.CBID);
            if (tCacheNgczs != null) {
                JSONArray array = JSON.parseArray(tCacheNgczs.getContent());
                JSONObject ngczs = JSON.parseObject(array.get(0).toString());
                if (ngczs.get("czsId").equals(dgczsId)) {
                    curr = -1;
                    end = 0;
                    for (int i = 0; i < orgList.size(); i++) {
                        TXtzd tt = orgList.get(i);
                        JSONObject dd = new JSONObject();
                        dd.put("orgName", tt.getXtzdMc());
                        dd.put("czsId", tt.getXtzdId());
                        dd.put("sftf", "0");
                        dd.put("isToPass", false);
                        dataList.add(dd);
                    }
                }
            }
        }

        // curr and end are -1 and 0 if rows were built. They stay 0 and 0 if the list is empty.
        adapter = new LockageToPassListAdapter(curr, end, hx);
        adapter.setDataList(dataList);
        setListAdapter(adapter);

        // The reversed copy holds the same objects and is ready for a switch to direction 2.
        xxDataList = new ArrayList<JSONObject>();
        for (int i = dataList.size()-1; i >= 0; i--) {
            xxDataList.add(dataList.get(i));
        }
    }

    /**
     * Adapter that owns the marked range. currOrg is the start index (-1 when none is chosen) and
     * endOrg is the end index. Both index whichever list was last passed to setDataList.
     */
    private class LockageToPassListAdapter extends BaseAdapter {

        private LayoutInflater inflater = getLayoutInflater();
        /**
         * setDataList replaces this with the activity's own list. The reference is assigned, not
         * copied, so edits made here change the activity's rows.
         */
        private List<JSONObject> dataList = new ArrayList<JSONObject>();
        private int hx = 0;
        private int currOrg = 0;
        private int endOrg = 0;
        /**
         * Scratch reference reused by the loops in updateViewMap.
         */
        private JSONObject data;

        public LockageToPassListAdapter(int currOrg, int end, int hx) {
            this.currOrg = currOrg;
            this.endOrg = end;
            this.hx = hx;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return dataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (null == view) {
                holder = new ViewHolder();
                view = this.inflater.inflate(R.layout.ship_czs_to_pass_item, null);
                holder.passIndex = (TextView) view.findViewById(R.id.pass_index);
                holder.orgName = (TextView) view.findViewById(R.id.pass_czs);
                holder.isYxgz = (CheckBox) view.findViewById(R.id.pass_ti);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            JSONObject data = this.dataList.get(i);

            // While no start is chosen, every row is drawn as not passing, whatever its isToPass
            // value.
            if (this.currOrg == -1) {//拟过船闸还没有
                holder.passIndex.setBackgroundResource(R.mipmap.ico_czs_not_pass);
                holder.orgName.setBackgroundResource(R.mipmap.rect_gray);
            } else if (i == currOrg) {//当前船闸
                holder.passIndex.setBackgroundResource(R.mipmap.ico_czs_now);
                holder.orgName.setBackgroundResource(R.mipmap.rect_blue);
            } else if (data.getBooleanValue("isToPass")) {//拟过船闸已有
                holder.passIndex.setBackgroundResource(R.mipmap.ico_czs_will_pass);
                holder.orgName.setBackgroundResource(R.mipmap.rect_blue);
            } else {
                holder.passIndex.setBackgroundResource(R.mipmap.ico_czs_not_pass);
                holder.orgName.setBackgroundResource(R.mipmap.rect_gray);
            }
            // Any sftf value other than "0", including a missing one, leaves the box checked.
            if ("0".equals(data.getString("sftf"))) {
                holder.isYxgz.setChecked(false);
            } else {
                holder.isYxgz.setChecked(true);
            }

            holder.passIndex.setText(String.valueOf(i + 1));
            holder.passIndex.setTag(Integer.valueOf(i));
            holder.orgName.setText(data.getString("orgName"));
            // The row index is stored as a string tag so the click listener can find its row.
            // Rebinding a recycled view updates the tag.
            holder.isYxgz.setTag(String.valueOf(i));

            holder.isYxgz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckBox mCheckBox = (CheckBox) view;
                    String k = (String) mCheckBox.getTag();
                    int m = Integer.parseInt(k);
                    // A tick is kept only inside currOrg..endOrg after a start exists. For
                    // example, with range 2..5, ticking row 3 stores "1", but ticking row 7 stores
                    // "0" and the redraw unticks it.
                    if (m >= LockageToPassListAdapter.this.currOrg && m <= endOrg && currOrg >= 0) {
                        dataList.get(m).put("sftf", mCheckBox.isChecked() ? "1" : "0");
                    } else {
                        dataList.get(m).put("sftf", "0");
                    }
                    // The redraw makes a refused tick appear unchecked again.
                    LockageToPassListAdapter.this.notifyDataSetChanged();
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping anywhere on the row picks either the start or the end of the range.
                    updateViewMap(i);
                }
            });
            return view;
        }

        /**
         * If no row has isToPass set, row i becomes the start and is the only marked row.
         * Otherwise row i becomes the end and rows currOrg..i are marked. Every unmarked row loses
         * its sftf tick. Example: tapping 2 and then 5 marks rows 2..5. A later tap at 1 leaves an
         * empty range, so nothing is marked and the next tap sets a new start.
         */
        public void updateViewMap(int i) {
            int temp = 0;
            for (int j = 0; j < dataList.size(); j++) {
                if (dataList.get(j).getBooleanValue("isToPass")) {
                    temp++;
                }
            }
            if (temp == 0) {
                currOrg = i;
                for (int j = 0; j < dataList.size(); j++) {
                    data = dataList.get(j);
                    if (currOrg == j) {
                        data.put("isToPass", true);
                    } else {
                        data.put("isToPass", false);
                        data.put("sftf", "0");
                    }
                }
            } else {
                endOrg = i;
                for (int j = 0; j < dataList.size(); j++) {
                    data = dataList.get(j);
                    if (j >= currOrg && j <= endOrg) {
                        data.put("isToPass", true);
                    } else {
                        data.put("isToPass", false);
                        data.put("sftf", "0");
                    }
                }
            }

            notifyDataSetChanged();
        }

        public void setDataList(List<JSONObject> dataList) {
            this.dataList = dataList;
        }

        /**
         * Returns rows currOrg..endOrg as a JSON array string. It returns "" when there is no
         * start, when endOrg is negative, or when the start lies after the end. After only one tap
         * endOrg is still 0, so a start above 0 gives "". The isToPass key is removed from the row
         * objects themselves before they are added.
         */
        public String getPostData() {
            JSONArray array = new JSONArray();
            String str = "";
            if (currOrg < 0 || endOrg < 0 || currOrg > endOrg) {
                return str;
            } else {
                for (int i = currOrg; i <= endOrg; i++) {
                    JSONObject data = dataList.get(i);
                    data.remove("isToPass");
                    array.add(data);
                }
                str = array.toString();
            }
            return str;
        }

        public int getHx() {
            return hx;
        }

        final class ViewHolder {
            TextView passIndex;
            TextView orgName;
            CheckBox isYxgz;
        }
    }

}
