/*
 * Shows one lock-fee bill and hands the user on to a web payment page. The bill JSON passed in the
 * Intent is posted to the handler as MSG_SHOW_INFO, which fills the header views and the
 * fee-detail list. Tapping confirm then runs a chain of background requests, each of which posts
 * the next message: bill check (MSG_SHOW_JFZT), gateway URL (MSG_GET_ZFURL), login id
 * (MSG_CMCH_DLID) and finally MSG_WEBVIEW, which opens ZfView. The gateway URL is kept in the
 * static SjfwConstant.KJZF_URL between steps. Fields set in MSG_SHOW_INFO (ddlsh, czsId) feed the
 * later requests and the final URL.
 */
package com.alsabex.nj.sjfw.activity.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.AppBaseListActivity;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.ResultCallback;
import com.alsabex.nj.androidFramework.utils.CommonUtil;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.common.SjfwDatabase;
import com.alsabex.nj.sjfw.common.SjfwUtil;
import com.alsabex.nj.sjfw.entity.TCache;
import com.alsabex.nj.sjfw.widget.RegisterDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZfjnZfActivity extends AppBaseListActivity {
	private static final String TAG = "ZfjnZfActivity";
	private static final int MSG_SHOW_INFO = 100;
	private static final int MSG_GET_ZFURL = 101;// 支付网关url
	private static final int MSG_CMCH_DLID = 102;
	private static final int MSG_WEBVIEW = 103;
	private static final int MSG_GET_JFZT = 104;
	private static final int MSG_NO_ZF = 105;
	private static final int MSG_SHOW_JFZT = 106;
	private static final int MSG_GET_ERROR = 359;

	private SjfwDatabase database;
	/**
	 * Filled from the cached login record's userName in MSG_CMCH_DLID; it stays empty if that
	 * cache entry or its content is missing.
	 */
	private String dlId = "";
	private String cbjfpjId;// 船舶缴费票据ID
	private String czsId;// 船闸所ID
	private String ddlsh;
	private String jfcz;// 缴费船闸所
	private String sfkjf;
	private String sfjf;
	private String sfcbp;
	/**
	 * Replaced by a fresh adapter each time MSG_SHOW_INFO is handled, so old rows are never
	 * carried over.
	 */
	private JfmxAdapter mAdapter;

	/**
	 * List adapter over the bill's fee-detail JSON rows; rows are only appended through add, in
	 * the order they arrive.
	 */
	class JfmxAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<JSONObject> dataList;
		private Context context;

		public JfmxAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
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

		public void add(JSONObject data) {
			dataList.add(data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Standard view recycling: holder lookups run only when a row is first inflated, and a
			// reused row gets its holder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.jf_item, null);
				holder.fylx_txt = (TextView) convertView
						.findViewById(R.id.fylx_txt);
				holder.fylx_edt = (TextView) convertView
						.findViewById(R.id.fylx_edt);
				holder.fymx_item_layout = (RelativeLayout) convertView
						.findViewById(R.id.fymx_item_layout);

				convertView.setTag(holder);// 通过setTag将convertView与holder关联

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			JSONObject object = dataList.get(position);
			// Rows with zero or negative sfje stay in the count but are hidden; for example, sfje
			// 12.5 shows "12.5元", while 0 collapses the row. With fastjson a missing sfje reads as
			// 0, so it is hidden too.
			if(object.getDoubleValue("sfje")>0){
				holder.fylx_txt.setText(object.getString("fylx"));
				holder.fylx_edt.setText(object.getString("sfje") + "元");
				holder.fymx_item_layout.setVisibility(View.VISIBLE);
			}else{
				holder.fymx_item_layout.setVisibility(View.GONE);
			}

			return convertView;
		}

		public final class ViewHolder {

			TextView fylx_txt;
			TextView fylx_edt;
			RelativeLayout fymx_item_layout;

		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.zfjn_zf;
	}

	@Override
	protected void setupView() {

		// ddlsh and czsId taken here are overwritten by the values parsed from the bill JSON in
		// MSG_SHOW_INFO.
		cbjfpjId = this.getIntent().getStringExtra("cbjfpjId");
		czsId = this.getIntent().getStringExtra("czsId");
		ddlsh = this.getIntent().getStringExtra("ddlsh");
		sfkjf = this.getIntent().getStringExtra("sfkjf");
		sfcbp = this.getIntent().getStringExtra("sfcbp");
		getListView().setDivider(null);
		// 先检查票据是否可缴费，再进入支付
		Button zfjn_zf_ok_btn = (Button) findViewById(R.id.zfjn_zf_ok_btn);
		zfjn_zf_ok_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = "/ad!checkPjSfkjf.a";
				// 定义参数
				Map<String, String> paramValueMap = new HashMap<String, String>();
				// Only the bill id is sent; the reply decides whether payment may continue.
				paramValueMap.put("x", cbjfpjId);
				GetServerPostByHttpService request = new GetServerPostByHttpService(
						url, paramValueMap, null, new ResultCallback() {

							@Override
							public void onSuccess(Object data)
									throws JSONException {
								// The reply must be JSON with code and msg; these are handed to
								// the UI thread through sendMessage rather than acted on in the
								// callback.
								String result = (String) data;
								JSONObject itemObject = JSON
										.parseObject(result);
								Bundle b = new Bundle();
								b.putString("code", itemObject.getString("code"));
								b.putString("msg", itemObject.getString("msg"));
								sendMessage(MSG_SHOW_JFZT, b);
							}

							@Override
							public void onFail(int loginState) {
								dismissProgressDialog();
								SjfwUtil.writeTxtToFile(
										getApplicationContext(),
										"参数:" + SjfwConstant.CBID
												+ "、1、8\n接口:/aa!a.a",
										"/sdcard/船讯通/", "船讯通.txt");
							}

						});
				mDefaultThreadPool.execute(request);
			}
		});
		// 返回缴费主页
		Button zfjn_zf_zbzf_btn = (Button) findViewById(R.id.zfjn_zf_zbzf_btn);
		zfjn_zf_zbzf_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The "return to main" button and the back arrow both restart ZfjnMainActivity and
				// close this screen.
				Intent intent = new Intent(ZfjnZfActivity.this,
						ZfjnMainActivity.class);
				startActivity(intent);
				finish();
			}
		});

		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ZfjnZfActivity.this,
						ZfjnMainActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	protected void initializData() {
		database = SjfwDatabase.getDatabase(this);
		// The bill JSON is not parsed here; it goes through the handler so that view updates run
		// in handleMyMessage.
		String result = this.getIntent().getStringExtra("result");
		Bundle b = new Bundle();
		b.putString("result", result);
		sendMessage(MSG_SHOW_INFO, b);
	}

	@Override
	protected void handleMyMessage(Message msg) {
		// Code "0000" continues to the gateway request, "9999" shows a fixed system-error dialog,
		// and any other code shows the server's own msg in RegisterDialog.
		if (msg.what == MSG_SHOW_JFZT) {
			String code = msg.getData().getString("code");
			String message = msg.getData().getString("msg");
			if (code.equals("0000")) {
				Bundle b = new Bundle();
				b.putString("czsId", this.czsId);
				sendMessage(MSG_GET_ZFURL, b);
			} else {
				if (code.equals("9999")) {
					sendMessage(MSG_GET_ERROR, null);
				} else {
					Intent intent = new Intent(ZfjnZfActivity.this,
							RegisterDialog.class);
					intent.putExtra("content", message);
					startActivity(intent);
				}
			}

		}
		if (msg.what == MSG_GET_ERROR) {
			Intent intent = new Intent(ZfjnZfActivity.this,
					RegisterDialog.class);
			intent.putExtra("content", "系统异常，请联系管理员!");
			startActivity(intent);

		}

		// 开启线程,请求支付网关
		if (msg.what == MSG_GET_ZFURL) {
			String url = "/ad!x.a";
			// 定义参数
			Map<String, String> paramValueMap = new HashMap<String, String>();
			paramValueMap.put("x", czsId);
			GetServerPostByHttpService request = new GetServerPostByHttpService(
					url, paramValueMap, null, new ResultCallback() {

						@Override
						public void onSuccess(Object data)
								throws JSONException {
							String result = (String) data;
							Log.d(TAG, "onSuccess: result=" + result);
							// Stored in a static constant and read later by MSG_WEBVIEW; that
							// order holds because MSG_CMCH_DLID is only posted from this success
							// path.
							SjfwConstant.KJZF_URL = result;
							Bundle b = new Bundle();
							b.putString("czsId", czsId);
							sendMessage(MSG_CMCH_DLID, b);
						}

						@Override
						public void onFail(int loginState) {
							dismissProgressDialog();
							SjfwUtil.writeTxtToFile(getApplicationContext(),
									"参数:" + czsId + "\n接口:/ad!x.a",
									"/sdcard/船讯通/", "船讯通.txt");
						}

					});
			mDefaultThreadPool.execute(request);

		}

		if (msg.what == MSG_CMCH_DLID) {
			String czsId = msg.getData().getString("czsId").toString(); // 船闸所ID

			// The login name comes from a JSON cache entry whose userName field is read; if it is
			// absent, the dlId left from any earlier value is used.
			TCache loginCache = database.getCacheByType("DLZH_SJFW_CXT");
			if (loginCache != null) {
				String dlzh = loginCache.getContent();
				if (!CommonUtil.isNull(dlzh)) {
					JSONObject jsonObject = JSON.parseObject(dlzh);
					dlId = jsonObject.getString("userName");
				}
			}

			// 登录账号为数字时直接使用，否则先向服务器查询
			if (SjfwUtil.isDigi(dlId)) {

				Bundle b = new Bundle();
				b.putString("dlId", dlId);
				b.putString("czsId", czsId);
				sendMessage(MSG_WEBVIEW, b);

			} else {
				// The server's raw reply string is used as dlId as-is, with no JSON parsing.
				String url = "/ad!ze.a";
				// 定义参数
				Map<String, String> paramValueMap = new HashMap<String, String>();
				paramValueMap.put("x", dlId);
				GetServerPostByHttpService request = new GetServerPostByHttpService(
						url, paramValueMap, null, new ResultCallback() {

							@Override
							public void onSuccess(Object data)
									throws JSONException {
								String result = (String) data;

								Bundle b = new Bundle();
								b.putString("dlId", result);
								b.putString("czsId", czsId);
								sendMessage(MSG_WEBVIEW, b);

							}

							@Override
							public void onFail(int loginState) {
								dismissProgressDialog();
								SjfwUtil.writeTxtToFile(
										getApplicationContext(),
										"参数:" + dlId + "\n接口:/aa!a.a",
										"/sdcard/船讯通/", "船讯通.txt");
							}

						});
				mDefaultThreadPool.execute(request);

			}

		}

		if (msg.what == MSG_WEBVIEW) {
			String dlId = msg.getData().getString("dlId").toString();
			String czsId = msg.getData().getString("czsId").toString();
			Intent intent = new Intent(ZfjnZfActivity.this, ZfView.class);
			// Built by concatenation, with no URL encoding; with czsId 7 and sfcbp 1, for example,
			// the query ends "?czsId=7&…&sfcbp=1", with hsOrHd always 0.
			String zfUrl = SjfwConstant.KJZF_URL + "?czsId=" + czsId + "&ddlsh="
					+ ddlsh + "&hsOrHd=0&dlId=" + dlId + "&cbjfpjId="
					+ cbjfpjId + "&sfcbp=" + sfcbp;

			Log.d(TAG, "handleMyMessage: zfUrl = " + zfUrl);
			intent.putExtra("zfUrl", zfUrl);
			intent.putExtra("ddlsh", ddlsh);
			intent.putExtra("cbjfpjId", cbjfpjId);
			startActivity(intent);
		}

		if (msg.what == MSG_SHOW_INFO) {

			// The bill JSON must contain ddlsh, czsId, djh, djsj, sfje, czs and a mxArr string;
			// the later payment steps depend on ddlsh and czsId set here.
			JSONObject object = JSON
					.parseObject(msg.getData().getString("result"));
			ddlsh = object.getString("ddlsh");
			czsId = object.getString("czsId");

			TextView zfjn_djh = (TextView) findViewById(R.id.zfjn_djh);
			zfjn_djh.setText(object.getString("djh"));

			TextView zfjn_djsj = (TextView) findViewById(R.id.zfjn_djsj);
			zfjn_djsj.setText(object.getString("djsj"));

			TextView zfjn_je = (TextView) findViewById(R.id.zfjn_je);
			TextPaint tp = zfjn_je.getPaint();
			tp.setFakeBoldText(true); // 设置加粗
			zfjn_je.setText(object.getString("sfje") + "元");
			TextView zfjn_jfcz = (TextView) findViewById(R.id.zfjn_jfcz);
			zfjn_jfcz.setText(object.getString("czs"));

			jfcz = object.getString("czs");

			JSONArray mxArr = JSON.parseArray(object.getString("mxArr"));

			// The adapter is attached before rows are added, and the loop fills its backing list
			// in place.
			mAdapter = new JfmxAdapter(this);
			setListAdapter(mAdapter);

			// Each array element is turned back into text and re-parsed, so every row becomes a
			// standalone JSONObject.
			for (int i = 0; i < mxArr.size(); i++) {
				mAdapter.add(JSON.parseObject(mxArr.get(i).toString()));
			}

		}

		if (msg.what == MSG_NO_ZF) {
			Intent intent = new Intent(ZfjnZfActivity.this,
					RegisterDialog.class);
			intent.putExtra("content", "该船舶已登记删除或已通过其它途径缴费成功,请勿重复支付!");
			startActivity(intent);
		}

		// The base handler receives every message after the checks here, including the ones
		// already handled.
		super.handleMyMessage(msg);
	}
}
