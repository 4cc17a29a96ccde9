/*
 * Loads one notice by the id passed in the "gzxz" intent extra, then shows its title, time and
 * HTML body. QUERY_SHIPTRACK_MESSAGE starts a POST to getGzxzDetailByGzxzId on mDefaultThreadPool.
 * The callback stores only the raw response in result and posts QUERY_CBGJ_SUCCESS. That branch
 * parses the response, fills the views and closes the progress dialog.
 */
package com.alsabex.nj.sjfw.activity.info;

import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.text.Html;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.ResultCallback;
import com.alsabex.nj.sjfw.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 过闸信息详情
 */
public class GuozhaXzXX extends AppBaseActivity {
	private static final int QUERY_SHIPTRACK_MESSAGE = 100;
	private static final int QUERY_CBGJ_SUCCESS = 101;
	/**
	 * Written by onSuccess before it posts QUERY_CBGJ_SUCCESS, and read only in that branch.
	 */
	String result;
	JSONObject json ;
	TextView textViewtitle;
	TextView textViewtime;
	TextView textViewfbtime;
	TextView textViewtxt;
	
	@Override
	protected int getLayoutId() {
		return R.layout.info_gzxzxx;
	}

	@Override
	protected void setupView() {
		textViewtitle = (TextView)findViewById(R.id.info_gzxzxx_title);
		textViewfbtime= (TextView)findViewById(R.id.info_gzxzxx_fbtime);
		textViewtime = (TextView)findViewById(R.id.info_gzxzxx_time);
		textViewtxt= (TextView)findViewById(R.id.info_gzxzxx_txt);
	}

	@Override
	protected void initializData() {
		sendMessage(QUERY_SHIPTRACK_MESSAGE, null);

	}

	@Override
	protected void handleMyMessage(Message msg) {

		if (msg.what == QUERY_SHIPTRACK_MESSAGE) {

			this.showProgressDialog(this);
			Intent intent = getIntent();
			// getExtras() returns null when the intent has no extras, so this screen expects to be
			// started with the "gzxz" extra, as GuozhaXz does.
			String stringgzxzId = intent.getExtras().getString("gzxz");
			
			Map<String, String> map = new HashMap<String, String>();
			map.put("gzxzId", stringgzxzId);
			String url = "/xxController!getGzxzDetailByGzxzId.a";

			GetServerPostByHttpService task = new GetServerPostByHttpService(
					url, map, null, new ResultCallback() {
						@Override
						public void onSuccess(Object obj) throws JSONException {

							result = (String) obj;
							sendMessage(QUERY_CBGJ_SUCCESS, null);

						}

						@Override
						public void onFail(int errorCode) {
							// On failure only the dialog is closed; the text views keep whatever
							// the layout gives them.
							dismissProgressDialog();
						}

					});
			this.mDefaultThreadPool.execute(task);
		}

		if (msg.what == QUERY_CBGJ_SUCCESS) {
			json = JSON.parseObject(result);
			textViewtitle.setText(json.getString("bt"));
			// As in the list, everything from the last dot of fbsj onward is dropped.
			String time = json.getString("fbsj")
					.substring(0, json.getString("fbsj").lastIndexOf("."));
			textViewtime.setText(time);
			String txt = json.getString("nr");
			textViewtxt.setTextColor(Color.BLACK);
			// nr holds HTML, so Html.fromHtml renders its markup instead of showing raw tags.
			textViewtxt.setText(Html.fromHtml(txt));
			dismissProgressDialog();

		}

		super.handleMyMessage(msg);

	}
}
