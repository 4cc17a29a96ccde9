/*
 * Shows one registration record passed as JSON text in the launching Intent's "data" extra, and
 * either displays a finished evaluation read-only or lets the user grade each service item and
 * submit the grades. initializData parses the record; when it is not yet evaluated it fills the
 * header fields and posts REG_MSG_MYD. handleMyMessage answers that code with a chain of requests:
 * fetch the satisfaction scale, then fetch the items (REG_MSG_CHECK), then build one row per item
 * (SHOW_FWPJ_LIST). FwpjAdapter draws those rows from the activity's fwpjList, rebuilds that list
 * on each grade tap, and copies typed reason text into the shared field bmyyy. submitReasion
 * checks the grades and reason, posts them, and the reply comes back as REG_MSG_SAVE or
 * REG_MSG_SAVE_FAIL.
 */
package com.alsabex.nj.sjfw.activity.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.activity.AppBaseListActivity;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.ResultCallback;
import com.alsabex.nj.androidFramework.utils.CommonUtil;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.login.HomeMenu;
import com.alsabex.nj.sjfw.common.AndroidBug;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.common.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoFwpjDetail extends AppBaseListActivity {
    private TextView fwpj_djh_edt; // 单据号编辑框
    private TextView fwpj_dqcz_edt; // 工作站编辑
    private TextView fwpj_hx_edt; // 航向编辑框
    private TextView fwpj_djsj_edt; // 登记时间编辑
    private TextView fwpj_gzsj_edt; // 处理时间编辑
    private TextView fwpj_djsj; // 评价登记时间
    private ListView listView;
    private String djh; // 登记号
    private String hx; // 航向
    private String djsj; // 登记时间
    private String czsmc; // 操作站名称
    private String cmch; // 车牌
    private String djczsId; // 登记操作站Id
    /**
     * Copied from the record in initializData and sent back unchanged as "cbdjId" in the submit
     * payload.
     */
    private String cbdjId;
    private String gzqrsj;     //事件时间
    private String pjdj; // 评价等级
    private String yy; // 原因
    /**
     * Message code that turns arrayPjdj into list rows once the item request has succeeded.
     */
    private static final int SHOW_FWPJ_LIST = 104;
    private Button register_qxxg_btn; // 提交
    private FwpjAdapter mAdapter;
    /**
     * Row data, one object per item holding pjmc, status (grade code as a string), pjywId and
     * pjnr. The adapter reads rows from here, not from its own dataList, and updateViewMap
     * replaces this reference on every grade tap.
     */
    private List<JSONObject> fwpjList;
    /**
     * Single reason text shared by all rows: whichever reason box was edited last writes it, and
     * submitReasion attaches it to every row as pjyy.
     */
    private String bmyyy;
    /**
     * Satisfaction scale parsed from the first request; its arrival is what triggers the item
     * request.
     */
    private JSONArray arrayPjsm;
    /**
     * Items to grade from the server; each element must carry pjmc and pjywId, which
     * SHOW_FWPJ_LIST copies into rows.
     */
    private JSONArray arrayPjdj;
    private static final int QUERY_MESSAGE_WAIT_PJ = 100;
    private static final int SHOW_MESSAGE_PJ = 101;
    private static final int REG_MSG_MYD = 102; //满意度
    private static final int REG_MSG_CHECK = 103;
    private static final int REG_MSG_SAVE_FAIL = 105; // 提交评价失败
    private static final int REG_MSG_SAVE = 106;
    private RelativeLayout rl_record_content;
    private TextView tv_reasons;
    private TextView tv_editContent;
    private TextView tv_hmy;


    private static final String TAG = "InfoFwpjDetail";

    @Override
    protected int getLayoutId() {
        return R.layout.info_fwpj_item_item;
    }

    @Override
    protected void setupView() {
        AndroidBug.assistActivity(this.findViewById(android.R.id.content));
        listView = this.getListView(); // 得到listview
        this.fwpj_djh_edt = (TextView) findViewById(R.id.fwpj_djh_edt);
        this.fwpj_dqcz_edt = (TextView) findViewById(R.id.fwpj_dqcz_edt);
        this.fwpj_hx_edt = (TextView) findViewById(R.id.fwpj_hx_edt);
        this.fwpj_djsj_edt = (TextView) findViewById(R.id.fwpj_djsj_edt);
        this.fwpj_djsj = (TextView) findViewById(R.id.fwpj_djsj);
        this.fwpj_gzsj_edt = (TextView) findViewById(R.id.fwpj_gzsj_edt);
        this.register_qxxg_btn = (Button) findViewById(R.id.register_qxxg_btn);
        this.rl_record_content = (RelativeLayout) findViewById(R.id.rl_record_content);
        this.tv_reasons = (TextView) findViewById(R.id.tv_reasons);
        this.tv_editContent = (TextView) findViewById(R.id.tv_editContent);
        this.tv_hmy = (TextView) findViewById(R.id.tv_hmy);

        // The reason view in the read-only panel cannot take focus, so a stored reason is shown
        // but cannot be edited.
        tv_editContent.setFocusable(false);
        tv_editContent.setFocusableInTouchMode(false);

        register_qxxg_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitReasion();
            }
        });

    }
    //提交事项
    private void submitReasion() {
        // Re-enabled on every attempt; only the REG_MSG_SAVE branch disables it, after the server
        // accepts the save.
        register_qxxg_btn.setEnabled(true); // 控制按钮
        // 拼接json对象
        JSONObject saveInfo = new JSONObject();
        try {
            saveInfo.put("cbId", SjfwConstant.CBID);
            saveInfo.put("cbdjId", this.cbdjId);
            saveInfo.put("djh", this.djh);
            saveInfo.put("djczsId", this.djczsId);
            // Direction is sent as a code: "上行" becomes "1", and any other value, null included,
            // becomes "2".
            if("上行".equals(this.hx)){
                saveInfo.put("hx", "1");
            }else {
                saveInfo.put("hx", "2");
            }

            // 车次
            saveInfo.put("cmch", this.cmch);
            JSONArray array = new JSONArray();
            // With no item rows (items not loaded yet, or the server returned none) nothing is
            // checked or sent and the tap does nothing visible.
            if (fwpjList!=null&&fwpjList.size()>0){
                for (int i = 0; i < fwpjList.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    // Each row contributes its pjywId and its current status as pjdj; the one
                    // shared reason goes into every row. For rows graded "3" and "2" with reason
                    // R, both objects carry pjyy R.
                    jsonObject.put("pjywId", JSON.parseObject(fwpjList.get(i).toString()).getString("pjywId"));
                    jsonObject.put("pjdj", JSON.parseObject(fwpjList.get(i).toString()).getString("status"));
                    jsonObject.put("pjyy",bmyyy);
                    array.add(jsonObject);
                }
                Log.d(TAG, "onClick: array=" + array);
                if(array!=null&&array.size()>0){
                    // Every row's grade counts. A row graded "2" (不满意) needs a non-empty reason
                    // of at least 10 characters that passes StringUtils.isOverLength with limit
                    // 100.
                    boolean bmy = false;
                    boolean jbmy = false;
                    // The |= accumulates over all rows, so a single row graded "2" anywhere sets
                    // bmy even if the rest are "3".
                    for (int j = 0; j < array.size(); j++) {
                        bmy |= "2".equals(array.getJSONObject(j).getString("pjdj"));
                        jbmy |= "1".equals(array.getJSONObject(j).getString("pjdj"));
                    }
                    if(bmy){
                        // Checked in order: empty first, then too short by String.length, so a
                        // 9-character reason stops at the second toast and no request is sent.
                        if(CommonUtil.isNull(bmyyy)){
                            show("请输入不满意原因!",Toast.LENGTH_SHORT);
                            return;
                        }else if(bmyyy.length()<10){
                            show("不满意原因不得少于10个字!",Toast.LENGTH_SHORT);
                            return;
                        }else if(StringUtils.isOverLength(bmyyy,100)){
                            show("不满意原因不得多余50个字!",Toast.LENGTH_SHORT);
                            return;
                        }
                    }
                    // A row graded "1" (基本满意) gets the same reason checks. Grades "3" and "0"
                    // skip them and submit at once.
                    if(jbmy){
                        if(CommonUtil.isNull(bmyyy)){
                            show("请输入基本满意原因!",Toast.LENGTH_SHORT);
                            return;
                        }else if(bmyyy.length()<10){
                            show("基本满意原因不得少于10个字!",Toast.LENGTH_SHORT);
                            return;
                        }else if(StringUtils.isOverLength(bmyyy,100)){
                            show("基本满意原因不得多余50个字!",Toast.LENGTH_SHORT);
                            return;
                        }
                    }
                    // Every row goes under "data" in the same object that holds the record
                    // identifiers.
                    saveInfo.put("data", array);
                    Map<String, String> map = new HashMap<String, String>();
                    // The whole payload travels as one form parameter named "s" holding the JSON
                    // text.
                    map.put("s", saveInfo.toString());
                    String url = "/ac!x.a";
                    Log.d(TAG, "onClick: saveInfo=" + saveInfo.toString());
                    Log.d(TAG, "onClick: map=" + map);
                    GetServerPostByHttpService getServerPostByHttpService = new GetServerPostByHttpService(
                            url, map, null, new ResultCallback() {
                        @Override
                        public void onSuccess(Object result) throws JSONException {
                            String str = (String) result;
                            Log.d(TAG, "onSuccess: str=" + str);
                            // A reply of exactly "0" is treated as rejection and shown as already
                            // submitted; any other string counts as success.
                            if("0".equals(str)){
                                Log.d(TAG, "onSuccess: fail.................");
                                sendMessage(REG_MSG_SAVE_FAIL, null);
                            }else{
                                Log.d(TAG, "onSuccess: success .................");
                                sendMessage(REG_MSG_SAVE, null);
                            }
                        }
                        @Override
                        public void onFail(int resid) {
                            // On failure the progress dialog is closed and the failure's resource
                            // id is reused as the message code.
                            dismissProgressDialog();
                            sendMessage(resid, null);
                        }
                    });
                    mDefaultThreadPool.execute(getServerPostByHttpService);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initializData() {
        // Adapter and list exist before parsing so that SHOW_FWPJ_LIST can fill them when the item
        // request completes.
        mAdapter = new FwpjAdapter(this);
        fwpjList = new ArrayList<JSONObject>();
        try {
            Intent intent = this.getIntent();
            // If the extra is missing, record is null and contains throws; the catch below
            // swallows it and the screen stays blank.
            String record = intent.getStringExtra("data");
            // A plain substring test on the raw text, so the key "evaluate" or that word inside
            // any value selects this branch.
            if (record.contains("evaluate")) {
                org.json.JSONObject jsonObject = new org.json.JSONObject(record);
                String evaluate = jsonObject.getString("evaluate");
                // "0" means not yet evaluated and follows the same path as a record with no
                // evaluate key, ending in REG_MSG_MYD.
                if ("0".equals(evaluate)) {
                    gzqrsj = jsonObject.getString("gzqrsj");
                    czsmc = jsonObject.getString("czsmc");
                    cmch = jsonObject.getString("cmch");
                    djsj = jsonObject.getString("createdTime");
                    hx = jsonObject.getString("hx");
                    cbdjId = jsonObject.getString("cbdjId");
                    djh = jsonObject.getString("djh");
                    djczsId = jsonObject.getString("djczsId");
                    fwpj_djh_edt.setText(""+djh);
                    fwpj_dqcz_edt.setText(""+czsmc);
                    fwpj_hx_edt.setText(""+hx);
                    fwpj_djsj_edt.setText(""+djsj);
                    fwpj_gzsj_edt.setText(""+gzqrsj);
                    // Starts the request chain that ends with the editable item list.
                    sendMessage(REG_MSG_MYD, null);
                } else {
                    // Already evaluated: list and submit button are hidden, the read-only panel
                    // shown, the time label relabelled, and djsj takes the evaluation time pjsj
                    // instead of createdTime.
                    listView.setVisibility(View.GONE);
                    register_qxxg_btn.setVisibility(View.GONE);
                    rl_record_content.setVisibility(View.VISIBLE);
                    fwpj_djsj.setText("评价时间:");

                    // org.json getString throws when a key is absent, so one missing field skips
                    // every later step, including the grade labels below.
                    gzqrsj = jsonObject.getString("gzqrsj");
                    czsmc = jsonObject.getString("czsmc");
                    djsj = jsonObject.getString("pjsj");
                    hx = jsonObject.getString("hx");
                    pjdj = jsonObject.getString("pjdj");
                    djh = jsonObject.getString("djh");
                    yy = jsonObject.getString("yy");
                    fwpj_djh_edt.setText(""+djh);
                    fwpj_dqcz_edt.setText(""+czsmc);
                    fwpj_hx_edt.setText(""+hx);
                    fwpj_djsj_edt.setText(""+djsj);
                    fwpj_gzsj_edt.setText(""+gzqrsj);
                    tv_editContent.setText(""+yy);

                    // Grade code to label: "0" and "3" hide the reason, "1" and "2" show it; any
                    // other code leaves the panel's default text and visibility.
                    if("0".equals(pjdj)){
                        tv_hmy.setText("满意");
                        tv_reasons.setVisibility(View.GONE);
                        tv_editContent.setVisibility(View.GONE);

                    }else if("1".equals(pjdj)){
                        tv_hmy.setText("基本满意");
                        tv_reasons.setText("基本满意原因：");
                        tv_reasons.setVisibility(View.VISIBLE);
                        tv_editContent.setVisibility(View.VISIBLE);
                    } else if("2".equals(pjdj)){
                        tv_hmy.setText("不满意");
                        tv_reasons.setText("不基本满意原因：");
                        tv_reasons.setVisibility(View.VISIBLE);
                        tv_editContent.setVisibility(View.VISIBLE);
                    }else if("3".equals(pjdj)){
                        tv_hmy.setText("很满意");
                        tv_reasons.setVisibility(View.GONE);
                        tv_editContent.setVisibility(View.GONE);
                    }
                }
            } else {
                org.json.JSONObject jsonObject = new org.json.JSONObject(record);
                if (jsonObject != null) {
                    gzqrsj = jsonObject.getString("gzqrsj");
                    czsmc = jsonObject.getString("czsmc");
                    cmch = jsonObject.getString("cmch");
                    djsj = jsonObject.getString("createdTime");
                    hx = jsonObject.getString("hx");
                    cbdjId = jsonObject.getString("cbdjId");
                    djh = jsonObject.getString("djh");
                    djczsId = jsonObject.getString("djczsId");
                    fwpj_djh_edt.setText(""+djh);
                    fwpj_dqcz_edt.setText(""+czsmc);
                    fwpj_hx_edt.setText(""+hx);
                    fwpj_djsj_edt.setText(""+djsj);
                    fwpj_gzsj_edt.setText(""+gzqrsj);
                    sendMessage(REG_MSG_MYD, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @SuppressLint("SimpleDateFormat")
    @Override
    protected void handleMyMessage(Message msg) {
        // First step of the chain: asks for the satisfaction scale with no parameters.
        if (msg.what == REG_MSG_MYD) { // 进入查找满意度
            String url = "/xtzdController!getMydszByXtzdk.a"; // 获取满意度数字
            Map<String, String> map = new HashMap<String, String>();
            GetServerPostByHttpService getServerPostByHttpService = new GetServerPostByHttpService(
                    url, map, null, new ResultCallback() {
                @Override
                public void onSuccess(Object result) throws JSONException {
                    //将获取得到的满意度返回接口放入JsonArray中方便使用  3 很满意  0 满意  1 基本满意  2 不满意
                    String str = (String) result;
                    // onFail below is empty, so if this request fails the chain stops here and no
                    // rows ever appear.
                    arrayPjsm=JSON.parseArray(str);
                    sendMessage(REG_MSG_CHECK, null);
                }

                @Override
                public void onFail(int resid) {
                }
            });
            mDefaultThreadPool.execute(getServerPostByHttpService);
        }
        // After a successful save the button is disabled against a second submit, the user is sent
        // to HomeMenu, and this activity is finished by class name.
        if (msg.what == REG_MSG_SAVE) {   //REG_MSG_SAVE
            register_qxxg_btn = (Button) this.findViewById(R.id.register_qxxg_btn);
            register_qxxg_btn.setEnabled(false);
            show(R.string.info_fwpj_tjpj_success, Toast.LENGTH_LONG);
            Intent intent = new Intent(this, HomeMenu.class);
            startActivity(intent);
            ActivityManager.finishActivityByName(InfoFwpjDetail.class
                    .getName());
        }
        // The server refused the save; the user is sent to HomeMenu, but unlike the success branch
        // this activity is not finished.
        if (msg.what == REG_MSG_SAVE_FAIL){ // 已经评价过了
            dismissProgressDialog();
            show("本次评价已提交，请勿重复提交",Toast.LENGTH_LONG);
            Intent intent = new Intent(this, HomeMenu.class);
            startActivity(intent);
        }
        // Second step: fetches the items to grade; success posts SHOW_FWPJ_LIST.
        if (msg.what == REG_MSG_CHECK) {
            String url = "/pjController!getAllPjyw.a"; // 获取要评价的项目
            Map<String, String> map = new HashMap<String, String>();
            map.put("","");
            GetServerPostByHttpService getServerPostByHttpService = new GetServerPostByHttpService(
                    url, map, null, new ResultCallback() {
                @Override
                public void onSuccess(Object result) throws JSONException {
                    //获取所有的要评价的项目结果：arrayPjdj 要评价的项目列表
                    String str = (String) result;
                    arrayPjdj = JSON.parseArray(str);
                    Log.d(TAG, "onSuccess: result="+str);
                    Log.d(TAG, "onSuccess: arrayPjdj="+arrayPjdj);
                    sendMessage(SHOW_FWPJ_LIST, null);

                }

                @Override
                public void onFail(int resid) {
                    Log.e("error getAllPjyw",String.valueOf(resid));
                    // The failure's resource id is forwarded as the message code, the same as in
                    // submitReasion.
                    sendMessage(resid, null);
                }
            });
            mDefaultThreadPool.execute(getServerPostByHttpService);
        }
        if (msg.what == SHOW_FWPJ_LIST) {
            // Adapter is attached first, then each item is added to both fwpjList and the
            // adapter's dataList so getCount matches fwpjList. With four items, four rows appear,
            // each at status "3" with empty pjnr.
            this.setListAdapter(mAdapter);
            // 默认选中类别：很满意
            for (int i = 0; i < arrayPjdj.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("pjmc",JSON.parseObject(arrayPjdj.get(i).toString()).getString("pjmc"));
                object.put("status","3");
                object.put("pjywId",JSON.parseObject(arrayPjdj.get(i).toString()).getString("pjywId"));
                object.put("pjnr","");
                fwpjList.add(object);
                mAdapter.add(object);

            }
        }
    }

    /**
     * Row count and getItem come from dataList, while getView and updateViewMap work on the outer
     * fwpjList; the two stay the same length because rows are only added to both together and
     * updateViewMap rebuilds fwpjList with the same size.
     */
    public class FwpjAdapter extends BaseAdapter {
        private Context context;
        private List<JSONObject> dataList;
        private LayoutInflater inflater;

        public FwpjAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
            this.dataList = new ArrayList<JSONObject>();
        }

        public int getCount() {
            return this.dataList.size();
        }

        public Object getItem(int i) {
            return this.dataList.get(i);
        }

        public long getItemId(int i) {
            return i;
        }

        public void add(JSONObject jsonObject) {
            this.dataList.add(jsonObject);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Holder pattern: child views are looked up once per inflated row and reused through
            // the tag when the ListView recycles it.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.info_fwpj_pj_item,null);
                holder.fwpj_djpj = (TextView)convertView.findViewById(R.id.fwpj_djpj);
                holder.fwpj_hmy = (TextView)convertView.findViewById(R.id.fwpj_hmy);
                holder.fwpj_my = (TextView) convertView.findViewById(R.id.fwpj_my);
                holder.fwpj_jbmy = (TextView) convertView.findViewById(R.id.fwpj_jbmy);
                holder.fwpj_bmy = (TextView) convertView.findViewById(R.id.fwpj_bmy);
                holder.tv_reasons = (TextView) convertView.findViewById(R.id.tv_reasons);
                holder.fwpj_bmy_layout = (LinearLayout) convertView.findViewById(R.id.fwpj_bmy_layout);
                holder.editContent = (EditText) convertView.findViewById(R.id.editContent);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }

            // Reads from fwpjList, so a status written by updateViewMap shows on the next redraw.
            JSONObject jsonObject = fwpjList.get(position);
            holder.fwpj_djpj.setText(jsonObject.getString("pjmc"));
            // All four grade buttons are reset first because a recycled view still carries the
            // previous row's highlight.
            holder.fwpj_hmy.setBackgroundResource(R.mipmap.bc_background_no);
            holder.fwpj_my.setBackgroundResource(R.mipmap.bc_background_no);
            holder.fwpj_jbmy.setBackgroundResource(R.mipmap.bc_background_no);
            holder.fwpj_bmy.setBackgroundResource(R.mipmap.bc_background_no);
            // Only grades "1" and "2" open the reason box; "3" and "0" hide it.
            if (jsonObject.getString("status").equals("3")) { //3 很满意  0 满意  1 基本满意  2 不满意
                holder.fwpj_hmy.setBackgroundResource(R.mipmap.bc_background_yes);
                holder.fwpj_bmy_layout.setVisibility(View.GONE);
            } else if (jsonObject.getString("status").equals("0")) {
                holder.fwpj_my.setBackgroundResource(R.mipmap.bc_background_yes);
                holder.fwpj_bmy_layout.setVisibility(View.GONE);
            } else if (jsonObject.getString("status").equals("1")) {
                holder.fwpj_jbmy.setBackgroundResource(R.mipmap.bc_background_yes);
                holder.fwpj_bmy_layout.setVisibility(View.VISIBLE);
                holder.tv_reasons.setText("基本满意原因");
                // Each bind with a "1" or "2" grade attaches a watcher to this box that copies its
                // text into the shared bmyyy.
                holder.editContent.requestFocus();
                getText(holder.editContent);
            } else if (jsonObject.getString("status").equals("2")) {
                holder.fwpj_bmy.setBackgroundResource(R.mipmap.bc_background_yes);
                holder.fwpj_bmy_layout.setVisibility(View.VISIBLE);
                holder.tv_reasons.setText("不满意原因");
                holder.editContent.requestFocus();
                getText(holder.editContent);
            }
            // Each listener captures this row's position and grade code, so a tap rewrites only
            // that row's status.
            holder.fwpj_hmy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateViewMap(position, 3);
                }
            });
            holder.fwpj_my.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateViewMap(position, 0);
                }
            });
            holder.fwpj_jbmy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateViewMap(position, 1);
                }
            });
            holder.fwpj_bmy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateViewMap(position, 2);
                }
            });
            return convertView;
        }
        /**
         * Builds a new list of fresh objects copying pjmc, status, pjnr and pjywId, changing
         * status only at position, then swaps it in and redraws. For statuses ["3","3","3"],
         * tapping 不满意 on row 1 gives ["3","2","3"] and row 1 opens its reason box. The code is
         * stored as a string so the equals checks in getView and submitReasion match.
         */
        public void updateViewMap(int position,int status){
            List<JSONObject> fwpjTemp = new ArrayList<>();
            for (int i = 0; i < fwpjList.size(); i++) {
                JSONObject object = new JSONObject();
                if (i==position){
                    object.put("pjmc",fwpjList.get(i).getString("pjmc"));
                    object.put("status",String.valueOf(status));
                    object.put("pjnr",fwpjList.get(i).getString("pjnr"));
                    object.put("pjywId",fwpjList.get(i).getString("pjywId"));
                }else{
                    object.put("pjmc",fwpjList.get(i).getString("pjmc"));
                    object.put("status",fwpjList.get(i).getString("status"));
                    object.put("pjnr",fwpjList.get(i).getString("pjnr"));
                    object.put("pjywId",fwpjList.get(i).getString("pjywId"));
                }
                Log.d(TAG, "updateViewMap: object="+object);
                fwpjTemp.add(object);
            }
            // Replacing the reference is what lets submitReasion read the new grades; the
            // adapter's dataList still holds the original objects.
            fwpjList = fwpjTemp;
            this.notifyDataSetChanged();
        }
        public final class ViewHolder{
            TextView fwpj_djpj;
            TextView fwpj_hmy;
            TextView fwpj_my;
            TextView fwpj_jbmy;
            TextView fwpj_bmy;
            TextView tv_reasons;
            LinearLayout fwpj_bmy_layout;
            EditText editContent;
        }

        /**
         * Copies the box's full text into bmyyy after every change, so submit sees the latest text
         * of whichever reason box changed last.
         */
        private void getText(EditText editText){
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    bmyyy = editText.getText().toString();
                    Log.d(TAG, "afterTextChanged: 原因：bmyyy="+bmyyy);
                }
            });
        }
    }
}
