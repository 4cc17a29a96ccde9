/*
 * Shows a per-organisation statistics list, first from the "DZQK" cache and then refreshed from
 * the server in two chained requests. Message 1001 fetches the list, rewrites the cache and sends
 * 1000 with MSG_DZQK 0. That attaches the adapter and triggers HCXX_QUERY, whose request merges a
 * djzt value into matching rows and sends 1000 with MSG_DZQK 1 to redraw and close the progress
 * dialog. A reply of "-1" to the second request becomes message -99, the invalid-terminal notice.
 */
package com.alsabex.nj.sjfw.activity.info;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.AppBaseListActivity;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.ResultCallback;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.adapter.CommonItemListAdapter;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.common.SjfwDatabase;
import com.alsabex.nj.sjfw.entity.TCache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoqbDzqk extends AppBaseListActivity {
  private ListView listView;

  private CommonItemListAdapter mAdapter;

  private SjfwDatabase database;

  private static final int HCXX_QUERY = 10;

  @Override
  protected int getLayoutId() {
    return R.layout.info_info_qbdzqk;
  }

  @Override
  protected void setupView() {
    listView = getListView();
    listView.setDivider(null);
  }

  @Override
  protected void initializData() {
    database = SjfwDatabase.getDatabase(this);
    mAdapter = new CommonItemListAdapter(this) {
      @Override
      public void setData(ViewHolder holder, JSONObject data) {
        holder.title.setText(data.getString("orgSimpleName"));
        holder.infoOne.setText(data.getString("cdsxtj"));
        holder.infoThree.setText(data.getString("cdxxtj"));
        holder.infoTwo.setText(data.getString("dcsxtj"));
        holder.infoFour.setText(data.getString("dcxxtj"));
      }
    };

    // Cached content is shown at once so the screen is not empty while the request runs; with no
    // cache, the list stays empty until the 1000 branch.
    TCache cache = database.getCacheByType("DZQK");
    if (cache != null) {
      List<JSONObject> list = JSON.parseObject(cache.getContent(), List.class);
      mAdapter.setDataList(list);
      setListAdapter(mAdapter);
    }
    sendMessage(1001, null);
  }


  @Override
  protected void handleMyMessage(Message msg) {
    if (msg.what == 1001) {
      // The dialog stays up across both requests. It is closed by the second stage's 1000 branch,
      // by -99, or when the first request fails.
      showProgressDialog(this);
      String url = "/tjController!getDzxxByOrgId.a";
      Map<String, String> map = new HashMap<String, String>();
      map.put("orgId", "");
      GetServerPostByHttpService parameter = new GetServerPostByHttpService(url, map, null, new ResultCallback() {
        @Override
        public void onSuccess(Object obj) throws JSONException {
          String result = (String) obj;

          // The cache is written before parsing, so the stored text is the raw reply.
          TCache cache = database.getCacheByType("DZQK");
          if (cache == null) {
            cache = new TCache();
            cache.setContent(result);
            cache.setType("DZQK");
            database.saveCache(cache);
          } else {
            cache.setContent(result);
            database.updateCache(cache);
          }

          List<JSONObject> list = JSON.parseObject(result, List.class);
          mAdapter.setDataList(list);
          Bundle bundle = new Bundle();
          bundle.putInt("MSG_DZQK", 0);
          sendMessage(1000, bundle);
        }

        @Override
        public void onFail(int errorCode) {
          dismissProgressDialog();
          Log.e("error", String.valueOf(errorCode));
          sendMessage(errorCode, null);
        }
      });
      mDefaultThreadPool.execute(parameter);
    }

    if (msg.what == HCXX_QUERY) {
      String url = "/sbController!getHcxxByCbId.a";
      Map<String, String> map = new HashMap<String, String>();
      map.put("cbId", SjfwConstant.CBID);
      GetServerPostByHttpService parameter = new GetServerPostByHttpService(url, map, null, new ResultCallback() {
        @Override
        public void onSuccess(Object obj) throws JSONException {
          String result = (String) obj;
          // "-1" is the only reply treated as an invalid terminal; anything else is parsed as an
          // array.
          if ("-1".equals(result)) {
            sendMessage(-99, null);
          } else {
            JSONArray hcxxArray = JSON.parseArray(result);
            List<JSONObject> dataList = mAdapter.getDataList();
            // For each row, the first reply entry with the same organiseName supplies djzt. For
            // example, entries B, A, A give row A the value from index 1. Rows with no match keep
            // their existing djzt.
            for (int i = 0; i < dataList.size(); i++) {
              JSONObject data = dataList.get(i);
              for (int j = 0; j < hcxxArray.size(); j++) {
                JSONObject hcxx = hcxxArray.getJSONObject(j);
                if (data.getString("organiseName").equals(hcxx.getString("organiseName"))) {
                  data.put("djzt", hcxx.getString("djzt"));
                  break;
                }
              }
            }
            // Rows were changed in place, and setting the same list again keeps the adapter
            // pointing at it.
            mAdapter.setDataList(dataList);
            Bundle bundle = new Bundle();
            bundle.putInt("MSG_DZQK", 1);
            sendMessage(1000, bundle);
          }
        }

        @Override
        public void onFail(int errorCode) {
          Log.e("error", String.valueOf(errorCode));
          sendMessage(errorCode, null);
        }
      });
      mDefaultThreadPool.execute(parameter);
    }
    if (msg.what == 1000) {
      int id = msg.getData().getInt("MSG_DZQK");
      if (id == 0) {
        // Stage one is done, so the fresh list is attached before the second request, which merges
        // into those rows.
        setListAdapter(mAdapter);
        sendMessage(HCXX_QUERY, null);
      }
      if (id == 1) {
        mAdapter.notifyDataSetChanged();
        dismissProgressDialog();
      }
    }
    if (msg.what == -99) {
      dismissProgressDialog();
      show(R.string.INVALID_TERMINAL, Toast.LENGTH_LONG);
    }
    super.handleMyMessage(msg);
  }
}
