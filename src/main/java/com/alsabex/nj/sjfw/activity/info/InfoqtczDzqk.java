/*
 * Shows a statistics list with its publish time, reloaded from the server each time with no cache.
 * Message 1001 posts an empty form. The reply is an object whose dztj field holds the list as JSON
 * text and whose fbsj field holds the publish time. The callback stores both, then message 1000
 * fills the label, attaches the adapter and closes the dialog.
 */
package com.alsabex.nj.sjfw.activity.info;

import android.os.Message;
import android.util.Log;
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
import com.alsabex.nj.sjfw.adapter.CommonItemListAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoqtczDzqk extends AppBaseListActivity {
  private ListView listView;

  private CommonItemListAdapter mAdapter;

  /**
   * Publish time from the last reply. It is written in the callback before message 1000 is sent
   * and read only in the 1000 branch.
   */
  private String fbsj;

  @Override
  protected int getLayoutId() {
    return R.layout.info_info_qtdzqk;
  }

  @Override
  protected void setupView() {
    listView = getListView();
    listView.setDivider(null);
  }

  @Override
  protected void initializData() {
    mAdapter = new CommonItemListAdapter(this) {

      @Override
      public void setData(ViewHolder holder, JSONObject data) {
        holder.title.setText(data.getString("zzjc"));
        holder.infoOne.setText(data.getString("cdsxtj"));
        holder.infoThree.setText(data.getString("cdxxtj"));
        holder.infoTwo.setText(data.getString("dcsxtj"));
        holder.infoFour.setText(data.getString("dcxxtj"));
      }

    };
    sendMessage(1001, null);
  }

  @Override
  protected void handleMyMessage(Message msg) {
    if (msg.what == 1001) {
      showProgressDialog(this);
      String url = "/tjController!getAllZxDzcbtjS.a";
      Map<String, String> map = new HashMap<String, String>();
      GetServerPostByHttpService parameter = new GetServerPostByHttpService(url, map, null, new ResultCallback() {
        @Override
        public void onSuccess(Object obj) throws JSONException {
          String result = (String) obj;
          // dztj is itself JSON text, so it is parsed a second time into the row list.
          String dztj = JSON.parseObject(result).getString("dztj");
          fbsj = JSON.parseObject(result).getString("fbsj");
          List<JSONObject> list = JSON.parseObject(dztj, List.class);
          mAdapter.setDataList(list);
          sendMessage(1000, null);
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
      TextView qbdzqk_fbsj = (TextView) findViewById(R.id.qbdzqk_fbsj);
      qbdzqk_fbsj.setText("发布时间:" + fbsj);
      setListAdapter(mAdapter);
      dismissProgressDialog();
    }

    // -99 arrives when onFail forwards that code as the message what.
    if (msg.what == -99) {
      dismissProgressDialog();
      show(R.string.INVALID_TERMINAL, Toast.LENGTH_LONG);
    }


    // super.handleMyMessage sees every message after these branches, including forwarded error
    // codes other than -99.
    super.handleMyMessage(msg);
  }
}
