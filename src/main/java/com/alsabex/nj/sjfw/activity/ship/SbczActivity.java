/*
 * Lets the user pick one entry from the local "CZS" dictionary and returns its id and name as the
 * activity result. initializData queues MSG_YJSBCZ, which asks the server for the last "czs" used
 * with this CBID and the "hx" extra. A successful reply posts MSG_SHOW_LIST, which builds
 * arrayKsbcz and fills the list. Each entry is flagged ksbzt "1" when its name also appears under
 * "KSBCZS", and only those entries can be selected. indexSelected is the shared selection, with
 * 999 meaning none. It is written by row taps and by the sbcz_txt toggle, and the adapter and the
 * OK button read it.
 */
package com.alsabex.nj.sjfw.activity.ship;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.alsabex.nj.sjfw.entity.TXtzd;
import com.alsabex.nj.sjfw.widget.RegisterDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SbczActivity extends AppBaseListActivity {

	private static final int MSG_SELECT_CZS = 101;
	private static final int MSG_WKTDZSB = 100;
	private static final int MSG_YJSBCZ = 102;
	private static final int MSG_SHOW_LIST = 103;

	/**
	 * 999 is the "nothing chosen" marker that the OK button checks and that getView compares
	 * against each position.
	 */
	private int indexSelected = 999;
	/**
	 * Holds "1" while the previously used entry, shown in sbcz_txt, is the one selected. It is set
	 * by the sbcz_txt toggle and also by getView.
	 */
	private String isSelectNgcz = "0";
	private String yjsbcz = "";
	private SjfwDatabase database;
	private JSONArray arrayKsbcz = null;
	private List<TXtzd> xtzdList;
	private SbczAdapter mAdapter;
	private String hx;

	@Override
	protected int getLayoutId() {
		return R.layout.sbcz;
	}

	@Override
	protected void setupView() {

		ListView lv = this.getListView();
		lv.setDivider(null);

		Bundle bun = getIntent().getExtras();
		hx = bun.getString("hx");

		Button sbczok = (Button) findViewById(R.id.sbcz_ok_btn);
		sbczok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (indexSelected == 999) {
					sendMessage(MSG_SELECT_CZS, null);
				} else {
					Intent mIntent = new Intent();
					// Rows come from arrayKsbcz, which is built in xtzdList order, so a row
					// position also indexes the matching dictionary entry.
					mIntent.putExtra("sbCzsId",
							xtzdList.get(indexSelected).getXtzdId());
					mIntent.putExtra("sbCzsName",
							xtzdList.get(indexSelected).getXtzdMc());
					setResult(RESULT_OK, mIntent);
					ActivityManager
							.finishActivityByName(SbczActivity.class.getName());
				}
			}
		});
		final TextView sbcz_txt = (TextView) findViewById(R.id.sbcz_txt);
		sbcz_txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// bool stays true when yjsbcz matches no entry (for example "-1"). When a name
				// matches more than once, the last match decides.
				boolean bool = true;
				// arrayKsbcz stays null until MSG_SHOW_LIST runs, so taps before a successful
				// server reply do nothing.
				if (arrayKsbcz == null) {
					return;
				}
				for (int i = 0; i < arrayKsbcz.size(); i++) {
					if (JSON.parseObject(arrayKsbcz.get(i).toString())
							.getString("czs").equals(yjsbcz)) {
						if (JSON.parseObject(arrayKsbcz.get(i).toString())
								.getString("ksbzt").equals("1")) {
							bool = true;
						} else {
							bool = false;
						}
					}
				}
				if (bool) {
					if (isSelectNgcz.equals("0")) {// 未选中：选中上次申报的船闸
						sbcz_txt.setBackgroundResource(R.mipmap.bc_background_yes);
						isSelectNgcz = "1";
						// A fresh adapter gets copies of every entry with px set to its index, so
						// getView redraws all rows against the new indexSelected.
						mAdapter = new SbczAdapter(SbczActivity.this);
						setListAdapter(mAdapter);
						for (int i = 0; i < arrayKsbcz.size(); i++) {
							if (JSON.parseObject(arrayKsbcz.get(i).toString())
									.getString("czs").equals(yjsbcz)
									&& JSON.parseObject(
											arrayKsbcz.get(i).toString())
											.getString("ksbzt").equals("1")) {
								// When no entry matches, indexSelected keeps its earlier value.
								// When that row is drawn, getView finds its name differs from
								// sbcz_txt and resets isSelectNgcz to "0".
								indexSelected = i;
							}
							JSONObject obj = new JSONObject();
							obj.put("czs", JSON
									.parseObject(arrayKsbcz.get(i).toString())
									.getString("czs"));
							obj.put("ksbzt", JSON
									.parseObject(arrayKsbcz.get(i).toString())
									.getString("ksbzt"));
							obj.put("px", i);
							mAdapter.add(obj);
						}
					} else {// 已选中：取消选择
						indexSelected = 999;
						sbcz_txt.setBackgroundResource(R.mipmap.bc_background_no);
						isSelectNgcz = "0";
						mAdapter = new SbczAdapter(SbczActivity.this);
						setListAdapter(mAdapter);
						for (int i = 0; i < arrayKsbcz.size(); i++) {
							JSONObject obj = new JSONObject();
							obj.put("czs", JSON
									.parseObject(arrayKsbcz.get(i).toString())
									.getString("czs"));
							obj.put("ksbzt", JSON
									.parseObject(arrayKsbcz.get(i).toString())
									.getString("ksbzt"));
							obj.put("px", i);
							mAdapter.add(obj);
						}

					}
				} else {
					// Reached only when the previous entry exists but its ksbzt is not "1".
					sendMessage(MSG_WKTDZSB, null);
				}
			}
		});
	}

	@Override
	protected void initializData() {
		sendMessage(MSG_YJSBCZ, null);
	}

	@Override
	protected void handleMyMessage(Message msg) {
		// Both prompts open RegisterDialog with the text passed in the "content" extra.
		if (msg.what == MSG_WKTDZSB) {
			Intent intent = new Intent(this, RegisterDialog.class);
			intent.putExtra("content", "该船闸暂未开通电子申报功能!");
			startActivity(intent);
		} else if (msg.what == MSG_SELECT_CZS) {
			Intent intent = new Intent(this, RegisterDialog.class);
			intent.putExtra("content", "请先选择申报船闸!");
			startActivity(intent);
		}

		if (msg.what == MSG_YJSBCZ) {// 根据船舶ID和航向查询上次申报的船闸
			showProgressDialog(SbczActivity.this);
			String url = "/sbController!getSbczsByCbIdAndHx.a";
			Map<String, String> param = new HashMap<String, String>();
			param.put("cbId", SjfwConstant.CBID);
			param.put("hx", hx);
			ResultCallback resultCallback = new ResultCallback() {

				@Override
				public void onSuccess(Object response) throws JSONException {
					// The reply is cast straight to String and passed on through the message
					// queue, so the list is built in handleMyMessage.
					String str = (String) response;
					Bundle dataBundle = new Bundle();
					dataBundle.putString("yjsbcz", str);
					sendMessage(MSG_SHOW_LIST, dataBundle);
				}

				@Override
				public void onFail(int errorCode) {
					// On failure only the progress dialog closes, and MSG_SHOW_LIST is never sent.
					dismissProgressDialog();
				}
			};
			GetServerPostByHttpService sbczTask = new GetServerPostByHttpService(
					url, param, null, resultCallback);
			mDefaultThreadPool.execute(sbczTask);
		}

		if (msg.what == MSG_SHOW_LIST) {
			dismissProgressDialog();
			// A reply of "-1" puts a placeholder in sbcz_txt. yjsbcz itself keeps "-1", so later
			// name comparisons find no entry.
			yjsbcz = msg.getData().getString("yjsbcz").toString();
			TextView sbczTv = (TextView) findViewById(R.id.sbcz_txt);
			if (yjsbcz.equals("-1")) {
				sbczTv.setText("无");
			} else {
				sbczTv.setText(yjsbcz);
			}

			database = SjfwDatabase.getDatabase(this);

			mAdapter = new SbczAdapter(SbczActivity.this);
			setListAdapter(mAdapter);

			// An entry is marked ksbzt "1" when its XtzdMc equals any KSBCZS name. For example,
			// CZS names A, B, C with KSBCZS B give ksbzt 0, 1, 0 and px 0, 1, 2.
			List<TXtzd> xtzdKsbczsList = database.getXtzdSByKey("KSBCZS");
			arrayKsbcz = new JSONArray();
			xtzdList = database.getXtzdSByKey("CZS");
			for (int i = 0; i < xtzdList.size(); i++) {
				boolean bool_ksbczs = false;
				JSONObject obj = new JSONObject();
				obj.put("czs", xtzdList.get(i).getXtzdMc());
				for (int j = 0; j < xtzdKsbczsList.size(); j++) {
					if (xtzdList.get(i).getXtzdMc()
							.equals(xtzdKsbczsList.get(j).getXtzdMc())) {
						bool_ksbczs = true;
					}
				}
				if (bool_ksbczs) {
					obj.put("ksbzt", "1");
				} else {
					obj.put("ksbzt", "0");
				}
				obj.put("px", i);
				arrayKsbcz.add(obj);
			}

			for (int i = 0; i < arrayKsbcz.size(); i++) {
				// The adapter holds the same JSONObject instances as arrayKsbcz, not copies.
				mAdapter.add(arrayKsbcz.getJSONObject(i));
			}

			ImageView sfkqImg = (ImageView) findViewById(R.id.sbcz_sfkq);

			// Shows the sbcz_sfkq icon when the previous entry has ksbzt other than "1". If no
			// entry matches, the icon keeps its layout visibility.
			for (int i = 0; i < arrayKsbcz.size(); i++) {
				if (JSON.parseObject(arrayKsbcz.get(i).toString())
						.getString("czs").equals(yjsbcz)) {
					if (JSON.parseObject(arrayKsbcz.get(i).toString())
							.getString("ksbzt").equals("1")) {
						sfkqImg.setVisibility(View.GONE);
					} else {
						sfkqImg.setVisibility(View.VISIBLE);
					}
				}
			}

		}

		// The base class still receives every message after these branches run.
		super.handleMyMessage(msg);
	}

	/**
	 * Renders each entry from its czs, ksbzt and px fields. It reads the outer indexSelected and
	 * writes the outer isSelectNgcz and the sbcz_txt background.
	 */
	class SbczAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private List<JSONObject> dataList;

		public SbczAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.dataList = new ArrayList<JSONObject>();
		}

		public int getCount() {
			return dataList.size();
		}

		public Object getItem(int position) {
			return dataList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public void add(JSONObject obj) {
			dataList.add(obj);
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			final ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.sbcz_item, null);
				holder.sbcz_item_layout = (RelativeLayout) view
						.findViewById(R.id.sbcz_item_layout);
				holder.sbcz_num_select = (TextView) view
						.findViewById(R.id.sbcz_num_select);
				holder.sbcz_num_no_select = (TextView) view
						.findViewById(R.id.sbcz_num_no_select);
				holder.sbcz_czs_txt = (TextView) view
						.findViewById(R.id.sbcz_czs_txt);
				holder.sbcz_img_select = (ImageView) view
						.findViewById(R.id.sbcz_img_select);
				holder.sbcz_img_sfkq = (ImageView) view
						.findViewById(R.id.sbcz_img_sfkq);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			JSONObject obj = dataList.get(position);
			holder.sbcz_czs_txt.setText(obj.getString("czs"));
			// Entries with ksbzt "0" get the sbcz_bg background and the sfkq icon. Any other value
			// gets a white background with the icon hidden.
			if (obj.getString("ksbzt").equals("0")) {
				holder.sbcz_item_layout
						.setBackgroundColor(getResources().getColor(
								R.color.sbcz_bg));
				holder.sbcz_img_sfkq.setVisibility(View.VISIBLE);
			} else {
				holder.sbcz_item_layout.setBackgroundColor(getResources()
						.getColor(R.color.white));
				holder.sbcz_img_sfkq.setVisibility(View.GONE);
			}
			// px is stored as an int and read back as text, then shown 1-based: px 0 displays "1".
			if (indexSelected == position) {
				holder.sbcz_img_select.setVisibility(View.VISIBLE);
				holder.sbcz_num_select.setVisibility(View.VISIBLE);
				holder.sbcz_num_no_select.setVisibility(View.GONE);
				holder.sbcz_num_select.setText(String.valueOf(Integer
						.parseInt(obj.getString("px")) + 1));
				// Keeps the sbcz_txt toggle in step with the list. Selecting the row whose name
				// equals the shown previous name marks it; selecting any other row clears it.
				TextView sbcz_txt = (TextView) findViewById(R.id.sbcz_txt);
				if (holder.sbcz_czs_txt.getText().toString()
						.equals(sbcz_txt.getText().toString())) {
					sbcz_txt.setBackgroundResource(R.mipmap.bc_background_yes);
					isSelectNgcz = "1";
				} else {
					sbcz_txt.setBackgroundResource(R.mipmap.bc_background_no);
					isSelectNgcz = "0";
				}
			} else {
				holder.sbcz_img_select.setVisibility(View.GONE);
				holder.sbcz_num_select.setVisibility(View.GONE);
				holder.sbcz_num_no_select.setVisibility(View.VISIBLE);
				holder.sbcz_num_no_select.setText(String.valueOf(Integer
						.parseInt(obj.getString("px")) + 1));
			}

			holder.sbcz_item_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Rows with ksbzt "0" refuse selection and show the prompt. Otherwise the
					// selection moves and notifyDataSetChanged redraws every row, so only the new
					// one shows the selected views.
					if (((JSONObject) dataList.get(position)).getString("ksbzt")
							.equals("0")) {
						sendMessage(MSG_WKTDZSB, null);
					} else {
						indexSelected = position;
						notifyDataSetChanged();
					}
				}
			});

			return view;
		}

		public final class ViewHolder {
			RelativeLayout sbcz_item_layout;
			TextView sbcz_num_select;
			TextView sbcz_num_no_select;
			TextView sbcz_czs_txt;
			ImageView sbcz_img_select;
			ImageView sbcz_img_sfkq;
		}
	}
}
