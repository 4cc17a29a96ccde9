/*
 * Shows a list of rows, each a range hdQsd—hdJsd with a depth value hdsw, fetched from the server
 * and stored in a local cache. Message 1001 runs a POST on the base class's thread pool. On
 * success, the parsed list goes into the adapter, the raw text is saved or updated as the "HDSS"
 * cache row, and message 1000 attaches the adapter to the list. On failure, the error code itself
 * is sent as a message, and code -99 shows an invalid-terminal notice.
 */
package com.alsabex.nj.sjfw.activity.info;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.AppBaseListActivity;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.ResultCallback;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.common.SjfwDatabase;
import com.alsabex.nj.sjfw.entity.TCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoHdss extends AppBaseListActivity {
    private ListView mListView;
    private HdssListAdapter mAdapter;
    private SjfwDatabase database;

    private static final int REFRESHING_DONE = 11;


    @Override
    protected int getLayoutId() {
        return R.layout.info_info_hdss;
    }

    @Override
    protected void setupView() {
        mListView = getListView();
        mListView.setDivider(null);
        // The request callback uses both database and mAdapter, so initializData must have created
        // them before the 1001 branch runs.
        sendMessage(1001, null);
    }

    @Override
    protected void initializData() {
        database = SjfwDatabase.getDatabase(this);
        mAdapter = new HdssListAdapter();
    }

    @Override
    protected void handleMyMessage(Message msg) {
        if (msg.what == 1001) {
            String url = "/tjController!getSsList.a";
            Map<String, String> map = new HashMap<String, String>();
            map.put("", "");
            GetServerPostByHttpService parameter = new GetServerPostByHttpService(url, map, null, new ResultCallback() {
                @Override
                public void onSuccess(Object obj) throws JSONException {
                    String result = (String) obj;
                    // Parses the reply into a list of JSON objects. setDataList only swaps the
                    // list; the list view picks it up when the 1000 branch sets the adapter.
                    List<JSONObject> list = JSON.parseObject(result, List.class);
                    mAdapter.setDataList(list);
                    // One cache row per type: an existing "HDSS" row is updated in place,
                    // otherwise a new one is saved.
                    TCache cache = database.getCacheByType("HDSS");
                    if (cache == null) {
                        cache = new TCache();
                        cache.setContent(result);
                        cache.setType("HDSS");
                        database.saveCache(cache);
                    } else {
                        cache.setContent(result);
                        database.updateCache(cache);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("MSG_HDSS", 0);
                    sendMessage(1000, null);
                }

                @Override
                public void onFail(int errorCode) {
                    Log.e("error", String.valueOf(errorCode));
                    // errorCode is forwarded as the message what, so -99 reaches the
                    // invalid-terminal branch and other codes go to the base handler.
                    // REFRESHING_DONE has no branch here and is seen only by super.
                    sendMessage(errorCode, null);
                    sendMessage(REFRESHING_DONE, null);
                }
            });
            mDefaultThreadPool.execute(parameter);
        }

        if (msg.what == 1000) {
            // getInt returns 0 for a missing key, so a 1000 message without MSG_HDSS still
            // attaches the adapter.
            int msgid = msg.getData().getInt("MSG_HDSS");
            if (msgid == 0) {
                mListView.setAdapter(mAdapter);
            }
        }
        if (msg.what == -99) {
            dismissProgressDialog();
            show(R.string.INVALID_TERMINAL, Toast.LENGTH_LONG);
        }
        // super runs after the local branches, so the base handler also sees every message,
        // including 1001 and 1000.
        super.handleMyMessage(msg);
    }

    private class HdssListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<JSONObject> dataList;

        public HdssListAdapter() {
            this.inflater = getLayoutInflater();
            this.dataList = new ArrayList<JSONObject>();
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

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int i, View contentView, ViewGroup parent) {

            ViewHolder holder;
            // Views are inflated once and then reused; the holder keeps both text views so
            // recycled rows skip findViewById. The color is set only on inflate because it is the
            // same for every row.
            if (contentView == null) {
                holder = new ViewHolder();

                contentView = inflater.inflate(R.layout.short_message_item, null);
                holder.messageTitle = (TextView) contentView.findViewById(R.id.message_title);
                holder.messageTime = (TextView) contentView.findViewById(R.id.message_time);
                holder.messageTime.setTextColor(getResources().getColor(R.color.org));

                holder.pos = i;
                contentView.setTag(holder);
            } else {
                holder = (ViewHolder) contentView.getTag();
            }
            // Background by position: with 3 rows, row 0 gets item_first, row 1 gets item, and row
            // 2 gets item_last. Two rows get first and last, and a single row gets item_single.
            if (dataList.size() > 0) {
                if (i == 0) {
                    if (dataList.size() > 1) {
                        contentView.setBackgroundResource(R.drawable.item_first);
                    } else {
                        contentView.setBackgroundResource(R.drawable.item_single);
                    }
                } else if (i == (dataList.size() - 1)) {
                    contentView.setBackgroundResource(R.drawable.item_last);
                } else {
                    contentView.setBackgroundResource(R.drawable.item);
                }
            }
            JSONObject message = dataList.get(i);
            holder.messageTitle.setTextSize(16);
            holder.messageTitle.setText(message.getString("hdQsd") + "—" + message.getString("hdJsd"));
            holder.messageTime.setTextSize(16);
            holder.messageTime.setText("航道水深小于等于   " + message.getString("hdsw"));
            return contentView;
        }

        /**
         * Replaces the list reference without notifying, so callers must reattach or refresh the
         * adapter.
         */
        public void setDataList(List<JSONObject> dataList) {
            this.dataList = dataList;
        }

        public final class ViewHolder {
            TextView messageTitle;
            TextView messageTime;
            int pos;
        }


    }

}
