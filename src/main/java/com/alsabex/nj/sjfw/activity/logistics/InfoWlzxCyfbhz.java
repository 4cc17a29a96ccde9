/*
 * Lets the user pick entries from a server-supplied list of ID/VALUE records and returns the
 * choice to the calling activity as an ID string and a VALUE string. The caller's requestCode
 * extra sets the mode. In the Str_ONE mode the list comes from the CYKYHZ cache or
 * /wlController!getKyhw.a and allows several choices confirmed with a submit button, though one
 * special entry returns at once. Otherwise the list comes from the CYDM cache or
 * /wlController!getDm.a, and any tap returns that single entry. Loading runs through
 * handleMyMessage, where a query message reads the cache or fetches and caches the JSON, builds an
 * HZDMAdapter and posts QUERY_SUCCESS, which attaches the adapter to the list; chosen entries live
 * in mapIdValues, which the click listener, the submit button and getView all share.
 */
package com.alsabex.nj.sjfw.activity.logistics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.activity.AppBaseListActivity;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.ResultCallback;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.common.SjfwDatabase;
import com.alsabex.nj.sjfw.entity.TCache;
import com.alsabex.nj.sjfw.widget.NavigationBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoWlzxCyfbhz extends AppBaseListActivity {
    /**
     * Message codes handled in handleMyMessage; only their distinctness matters.
     */
    private static final int QUERY_KYHZ_MESSAGE = 100;
    private static final int QUERY_DM_MESSAGE = 103;

    private static final int QUERY_SUCCESS = 105;
    private SjfwDatabase database;
    /**
     * 导航条
     */
    private NavigationBar navbar;
    private HZDMAdapter mAdapter;
    private ListView mlistview;
    private Button submit;
    /**
     * Read from the launching intent in setupView and used both for the title and query choice and
     * as the adapter's mode.
     */
    String requestCode;
    /**
     * Chosen entries in the multi-choice mode, keyed by ID with VALUE as the value. Because the
     * key is the ID, tapping a row again removes it, and an ID can never appear twice.
     */
    private Map<String, String> mapIdValues = new HashMap<String, String>();

    @Override
    protected int getLayoutId() {
        return R.layout.info_wlzx_cy_fb_hzdm;
    }

    @Override
    protected void setupView() {
        navbar = (NavigationBar) findViewById(R.id.cyfb_hzdm);
        // Must be read here, since initializData and the click listener both branch on it.
        requestCode = this.getIntent().getExtras().getString("requestCode");
        mlistview = this.getListView();
        mlistview.setDivider(null);
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // getItem returns the row's JSONObject, which is turned to text and parsed again
                // to read ID and VALUE.
                String message_request = arg0.getAdapter().getItem(position).toString();
                JSONObject jsonObject = JSON.parseObject(message_request);
                Bundle extra = new Bundle();
                if (requestCode.equals(SjfwConstant.Str_ONE)) {
                    // The entry whose VALUE equals the info_cyfb_jzx string acts as an exclusive
                    // choice. It returns only itself at once and ignores anything already
                    // collected in mapIdValues.
                    if (getString(R.string.info_cyfb_jzx).equals(jsonObject.getString("VALUE"))) {
                        extra.putString("ID", jsonObject.getString("ID"));
                        extra.putString("VALUE", jsonObject.getString("VALUE"));
                        Intent intent = new Intent();
                        intent.putExtras(extra);
                        // The result is set before the activity is finished, so the caller
                        // receives ID and VALUE in its result.
                        setResult(Activity.RESULT_OK, intent);
                        ActivityManager.finishActivityByName(InfoWlzxCyfbhz.class.getName());
                    } else {
                        // The tapped row's icon is switched directly for instant feedback. getView
                        // redraws the same state from mapIdValues, so recycled rows stay
                        // consistent.
                        ImageView cyfb_change = (ImageView) arg1.findViewById(R.id.cyfb_change);
                        String cyfb_zxdl_value = ((TextView) arg1.findViewById(R.id.cyfb_zxdl)).getText().toString();
                        if (mapIdValues.containsKey(jsonObject.getString("ID"))) {
                            mapIdValues.remove(jsonObject.getString("ID"));
                            cyfb_change.setBackgroundResource(R.mipmap.sbcz_no_select);
                            // Hiding submit once the map is empty keeps it visible only while at
                            // least one entry is chosen. The submit handler depends on that to
                            // strip the trailing comma.
                            if (mapIdValues.size() <= 0) {
                                submit.setVisibility(View.GONE);
                            }
                        } else {
                            mapIdValues.put(jsonObject.getString("ID"), jsonObject.getString("VALUE"));
                            cyfb_change.setBackgroundResource(R.mipmap.sbcz_select);
                            submit.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    extra.putString("ID", jsonObject.getString("ID"));
                    extra.putString("VALUE", jsonObject.getString("VALUE"));
                    Intent intent = new Intent();
                    intent.putExtras(extra);
                    setResult(Activity.RESULT_OK, intent);
                    ActivityManager.finishActivityByName(InfoWlzxCyfbhz.class.getName());
                }
            }
        });
        // submit is assigned after the listener is set, but the listener only reads it when
        // clicked, so the order here does not matter.
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle extra = new Bundle();
                String zidm = "";
                String zidms = "";
                // Keys and values are appended in the same pass over the map, so position n in the
                // ID string matches position n in the VALUE string. For example, {A=x, B=y} gives
                // "A,B," and "x,y,", trimmed to "A,B" and "x,y", in HashMap iteration order.
                for (String key : mapIdValues.keySet()) {
                    zidm = zidm + key + ",";
                    zidms = zidms + mapIdValues.get(key) + ",";
                }
                extra.putString("ID", zidm.substring(0, zidm.length() - 1));
                extra.putString("VALUE", zidms.substring(0, zidms.length() - 1));
                Intent intent = new Intent();
                intent.putExtras(extra);
                setResult(Activity.RESULT_OK, intent);
                ActivityManager.finishActivityByName(InfoWlzxCyfbhz.class.getName());
            }
        });
    }

    @Override
    protected void initializData() {
        // Uses navbar and submit, so it relies on setupView having assigned them and requestCode.
        database = SjfwDatabase.getDatabase(this);
        if (SjfwConstant.Str_ONE.equals(requestCode)) {
            navbar.setTitle(R.string.cyfb_hw_kxhw);
            sendMessage(QUERY_KYHZ_MESSAGE, null);
        } else {
            navbar.setTitle(R.string.cyfb_add_dz);
            sendMessage(QUERY_DM_MESSAGE, null);
        }
        // Hidden at start because nothing is chosen yet, and the other mode never shows it.
        submit.setVisibility(View.GONE);
    }

    @Override
    protected void handleMyMessage(Message msg) {
        // Cache first: a stored CYKYHZ entry is parsed directly, and only a miss triggers the HTTP
        // request on mDefaultThreadPool.
        if (msg.what == QUERY_KYHZ_MESSAGE) {
            showProgressDialog(this);
            TCache cache = database.getCacheByType("CYKYHZ");
            if (cache == null) {
                Map<String, String> paramsMap = new HashMap<String, String>();
                String url = "/wlController!getKyhw.a";
                GetServerPostByHttpService parameter = new GetServerPostByHttpService(url, paramsMap, null, new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) throws JSONException {
                        TCache cache = new TCache();
                        cache.setType("CYKYHZ");
                        // The raw response is saved once it has parsed, so the cache holds
                        // exactly what the server sent.
                        List<JSONObject> jsonList = JSON.parseObject((String) result, List.class);
                        cache.setContent((String) result);
                        database.saveCache(cache);
                        mAdapter = new HZDMAdapter(requestCode);
                        mAdapter.setDataList(jsonList);
                        // The adapter is attached when QUERY_SUCCESS is handled, not inside this
                        // callback.
                        sendMessage(QUERY_SUCCESS, null);
                    }

                    @Override
                    public void onFail(int errorCode) {
                        // On failure only the dialog is closed. No adapter is set and nothing is
                        // cached, so the list stays empty.
                        dismissProgressDialog();
                    }
                });
                mDefaultThreadPool.execute(parameter);
            } else {
                String cacheContent = cache.getContent();
                List<JSONObject> jsonList = JSON.parseObject(cacheContent, List.class);
                mAdapter = new HZDMAdapter(requestCode);
                mAdapter.setDataList(jsonList);
                sendMessage(QUERY_SUCCESS, null);
            }
        }
        // Same flow as above for the CYDM list, used in the single-choice mode.
        if (msg.what == QUERY_DM_MESSAGE) {
            showProgressDialog(this);
            TCache cache = database.getCacheByType("CYDM");
            if (cache == null) {
                Map<String, String> paramsMap = new HashMap<String, String>();
                String url = "/wlController!getDm.a";
                GetServerPostByHttpService parameter = new GetServerPostByHttpService(url, paramsMap, null, new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) throws JSONException {
                        TCache cache = new TCache();
                        cache.setType("CYDM");
                        List<JSONObject> jsonList = JSON.parseObject((String) result, List.class);
                        cache.setContent((String) result);
                        database.saveCache(cache);
                        mAdapter = new HZDMAdapter(requestCode);
                        mAdapter.setDataList(jsonList);
                        sendMessage(QUERY_SUCCESS, null);
                    }

                    @Override
                    public void onFail(int errorCode) {
                        dismissProgressDialog();
                    }
                });
                mDefaultThreadPool.execute(parameter);
            } else {
                String cacheContent = cache.getContent();
                List<JSONObject> jsonList = JSON.parseObject(cacheContent, List.class);
                mAdapter = new HZDMAdapter(requestCode);
                mAdapter.setDataList(jsonList);
                sendMessage(QUERY_SUCCESS, null);
            }
        }
        // Both the cache path and the network path finish here, which attaches the adapter and
        // closes the progress dialog opened by the query branch.
        if (msg.what == QUERY_SUCCESS) {
            mlistview.setAdapter(mAdapter);
            this.dismissProgressDialog();
        }
        // Messages are still passed to the base class after local handling.
        super.handleMyMessage(msg);
    }

    /**
     * Renders the ID/VALUE records. The mode code is fixed per instance, so it picks one row
     * layout for the adapter's lifetime, and recycled views always match that layout.
     */
    public class HZDMAdapter extends BaseAdapter {
        /**
         * Starts as an empty list so getCount works before setDataList. setDataList then swaps in
         * the caller's list reference.
         */
        private List<JSONObject> dataList = null;
        private LayoutInflater inflater;
        private String code;
        protected int currPage;
        protected int totalPage;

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

        public HZDMAdapter(String code) {
            this.code = code;
            inflater = getLayoutInflater();
            dataList = new ArrayList<JSONObject>();
        }

        public void setDataList(List<JSONObject> dataList) {
            this.dataList = dataList;
        }

        public void add(JSONObject obj) {
            dataList.add(obj);
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup viewGroup) {
            HZDMAdapter.ViewHolder holder = null;
            // Only the Str_ONE layout has the selection icon. In the other mode textviewTb stays
            // null, which is why the later icon code is guarded by the same mode check.
            if (SjfwConstant.Str_ONE.equals(code)) {
                if (convertView == null) {
                    // 定义并实例化一个ViewHolder对象
                    holder = new HZDMAdapter.ViewHolder();
                    // 加载自定义布局,并传递给convertView
                    convertView = inflater.inflate(R.layout.info_wlzx_cy_fb_hzdm_hz_item, null);
                    JSONArray json = JSON.parseArray(dataList.toString());
                    JSONObject obj = JSON.parseObject(json.get(position).toString());
                    if (getString(R.string.info_cyfb_jzx).equals(obj.getString("VALUE"))) {
                        convertView.findViewById(R.id.cyfb_change).setVisibility(View.GONE);
                    }
                    // 将item的各个组件实例化，并保存在holder中
                    holder.textviewHzDm = (TextView) convertView.findViewById(R.id.cyfb_zxdl);
                    holder.textviewTb = (ImageView) convertView.findViewById(R.id.cyfb_change);
                    // 为current视图设置标签Tag，这样我们就可以通这通过getTag()来获取标签内容
                    convertView.setTag(holder);
                } else {
                    // 如果convertView不为空，那么就可以使用getTag()方法获取它的标签,holder。
                    holder = (HZDMAdapter.ViewHolder) convertView.getTag();
                }
            } else {
                if (convertView == null) {
                    // 定义并实例化一个ViewHolder对象
                    holder = new HZDMAdapter.ViewHolder();
                    // 加载自定义布局,并传递给convertView
                    convertView = inflater.inflate(R.layout.info_wlzx_cy_fb_hzdm_item, null);
                    // 将item的各个组件实例化，并保存在holder中
                    holder.textviewHzDm = (TextView) convertView.findViewById(R.id.cyfb_zxdl);
                    // 为current视图设置标签Tag，这样我们就可以通这通过getTag()来获取标签内容
                    convertView.setTag(holder);
                } else {
                    // 如果convertView不为空，那么就可以使用getTag()方法获取它的标签,holder。
                    holder = (HZDMAdapter.ViewHolder) convertView.getTag();
                }
            }
            // Gets the row's record by serialising the whole list to JSON text, parsing it back
            // and taking the element at position, so obj is a freshly parsed copy.
            JSONArray json = JSON.parseArray(dataList.toString());
            JSONObject obj = JSON.parseObject(json.get(position).toString());
            holder.textviewHzDm.setText(obj.getString("VALUE"));
            if (SjfwConstant.Str_ONE.equals(code)) {
                // Set on every bind, not only at inflation, because a recycled view may previously
                // have shown the special entry with its icon hidden.
                holder.textviewTb.setVisibility(getString(R.string.info_cyfb_jzx).equals(obj.getString("VALUE")) ? View.GONE : View.VISIBLE);
                // The icon reflects mapIdValues by ID, so selections survive scrolling and row
                // reuse.
                if (mapIdValues.containsKey(obj.get("ID"))) {
                    holder.textviewTb.setBackgroundResource(R.mipmap.sbcz_select);
                } else {
                    holder.textviewTb.setBackgroundResource(R.mipmap.sbcz_no_select);
                }
            }
            return convertView;
        }

        /**
         * Caches the row's child views in the row tag so findViewById runs only when a row is
         * first inflated.
         */
        public final class ViewHolder {
            TextView textviewHzDm;
            ImageView textviewTb;
        }
    }
}
