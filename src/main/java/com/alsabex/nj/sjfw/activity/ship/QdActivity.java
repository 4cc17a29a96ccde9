/*
 * Shows a grid of first-level start points loaded from the local database under key "YJQQD", lets
 * the user search the server for matching ones, and returns the chosen name and id to the caller.
 * setupView fills qdList from the database and attaches GridViewAdapter; the search icon runs a
 * request on a thread pool, whose callback builds a new adapter and sends MSG_SUCCESS so that
 * handleMyMessage attaches it. Tapping a cell rebuilds qdLst as a copy of the adapter's list in
 * which only the tapped item has status "1", and the adapter then uses that copy as its data. The
 * OK button reads qdLst: with no tap on the current list it shows a prompt dialog, otherwise it
 * returns the selection as result extras and finishes.
 */
package com.alsabex.nj.sjfw.activity.ship;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.ResultCallback;
import com.alsabex.nj.androidFramework.utils.CommonUtil;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.common.SjfwDatabase;
import com.alsabex.nj.sjfw.entity.TXtzd;
import com.alsabex.nj.sjfw.widget.RegisterDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QdActivity extends AppBaseActivity {
	private GridView gridview;
	/**
	 * Filled by the OK handler from the entry whose status is "1"; both start empty and keep the
	 * last chosen values across clicks.
	 */
	private String qqdName = "";
	private String qqdId = "";
	/**
	 * Message codes handled in handleMyMessage.
	 */
	private static final int MSG_SELECT_QQD = 100;
	private static final int MSG_QD_NULL = 101;
	private static final int MSG_SUCCESS = 102;
	private GridViewAdapter mAdapter;
	private SjfwDatabase database;
	/**
	 * List built from the database at setup, each entry holding qqdName, qqdId and status "0".
	 */
	private List<JSONObject> qdList;
	/**
	 * Set only by a cell tap and reset to null when a search result is attached, so null means
	 * nothing has been chosen on the list now shown.
	 */
	private List<JSONObject> qdLst;

	@Override
	protected int getLayoutId() {
		return R.layout.qd;
	}

	@Override
	protected void setupView() {
		database = SjfwDatabase.getDatabase(this);
		gridview = (GridView) this.findViewById(R.id.grid_qd_menu);
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));	
		// Each dictionary row becomes one grid cell, with status "0" meaning not selected.
		List<TXtzd> xtzdList = database.getXtzdSByKey("YJQQD");
		qdList = new ArrayList<JSONObject>();
		for(int i=0;i<xtzdList.size();i++){
			JSONObject obj = new JSONObject();
    		obj.put("qqdName", xtzdList.get(i).getXtzdMc());
    		obj.put("qqdId", xtzdList.get(i).getXtzdId());
    		obj.put("status", "0");
    		qdList.add(obj);
		}
		mAdapter = new GridViewAdapter(this, qdList);
		gridview.setAdapter(mAdapter);
		TextView ejqd_czs_txt=(TextView) this.findViewById(R.id.ejqd_czs_txt);
		// The caller passes the "ejqd" extra, and the header shows it followed by the suffix; if
		// the extra is absent, Java string concatenation prints "null" in its place.
		ejqd_czs_txt.setText(getIntent().getStringExtra("ejqd")+"船闸");
		
		ImageView sousuo_img=(ImageView) this.findViewById(R.id.sousuo_img);
		sousuo_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText register_qqd_txt=(EditText) findViewById(R.id.register_qqd_txt);
				String qd_ss=register_qqd_txt.getText().toString();
				final String url="/xtzdController!getQqdList.a";
				Map<String,String>map=new HashMap<String, String>();
				// When CommonUtil.isNull reports the search text as empty, the map gets one entry
				// with an empty key and value instead of a qqdmc parameter.
				if(!CommonUtil.isNull(qd_ss)){
					map.put("qqdmc", qd_ss.toString());					
				}else{
					map.put("", "");		
				}
				final GetServerPostByHttpService post = new GetServerPostByHttpService(url, map, null,new ResultCallback() {
					@Override
					public void onSuccess(Object obj) throws JSONException {
						// The response is read as a JSON string whose "yjQqd" field holds an array
						// of objects with qqdmc and qqdId; these are renamed to the keys the
						// adapter reads.
						String r = (String) obj;
						JSONObject retObj = JSON.parseObject(r);
						String data = retObj.getString("yjQqd").toString();
						JSONArray jsonarr = JSON.parseArray(data);
						List<JSONObject> dataList = new ArrayList<JSONObject>();
						for (int i = 0; i < jsonarr.size(); i++) {
							JSONObject item = new JSONObject();
				    		item.put("qqdName", JSON.parseObject(jsonarr.get(i).toString()).getString("qqdmc"));
				    		item.put("qqdId", JSON.parseObject(jsonarr.get(i).toString()).getString("qqdId"));
				    		item.put("status", "0");
				    		dataList.add(item);
				    	}
						// The new adapter replaces the old one here but is attached only in
						// handleMyMessage on MSG_SUCCESS. Until then the grid shows the previous
						// list. Selections made on the old list are left in qdLst until the new
						// list is attached.
						mAdapter = new GridViewAdapter(QdActivity.this, dataList);
						sendMessage(MSG_SUCCESS, null);
					}
					@Override
					public void onFail(int errorCode) {
					}
				});
				// The request is executed by mDefaultThreadPool rather than on the click handler
				// itself.
				mDefaultThreadPool.execute(post);
			}
		});
		
		Button qd_ok_btn = (Button) this.findViewById(R.id.qd_ok_btn);
		qd_ok_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// qdLst is null until a cell is tapped, and again after each search result is
				// attached, so in those states OK only shows the "choose a start point" dialog.
				if (qdLst == null) {
					sendMessage(MSG_SELECT_QQD, null);
				} else {
					// The loop keeps the last entry with status "1"; a tap marks exactly one
					// entry, so that is the tapped one.
					for (int i = 0; i < qdLst.size(); i++) {
						if (qdLst.get(i).getString("status").equals("1")) {
							qqdName = qdLst.get(i).getString("qqdName");
							qqdId = qdLst.get(i).getString("qqdId");
						}
					}
					Intent intent = new Intent();
					intent.putExtra("qdName", qqdName);
					intent.putExtra("qdId", qqdId);
					// The extras qdName and qdId go back to the activity that started this one for
					// a result; finishing goes through ActivityManager by class name.
					setResult(Activity.RESULT_OK, intent);
					ActivityManager.finishActivityByName(QdActivity.class.getName());
				}

			}
		});
	}

	@Override
	protected void initializData() {

	}

	@Override
	protected void handleMyMessage(Message msg) {
		// Each prompt code opens RegisterDialog with its own message text; every code is also
		// passed on to the base handler.
		if (msg.what == MSG_SELECT_QQD) {
			Intent intent = new Intent(this, RegisterDialog.class);
			intent.putExtra("content", "请选择起点!");
			startActivity(intent);
		}
		if (msg.what == MSG_QD_NULL) {
			Intent intent = new Intent(this, RegisterDialog.class);
			intent.putExtra("content", "请输入一级起点名称!");
			startActivity(intent);
		}
		// Attaches the adapter built in the search callback; clearing qdLst discards any selection
		// made on the previous list, so OK needs a new tap.
		if (msg.what == MSG_SUCCESS) {
			gridview.setAdapter(mAdapter);
			qdLst = null;
			mAdapter.notifyDataSetChanged();
		}
		super.handleMyMessage(msg);
	}

	/**
	 * Inner class so its tap handler can write the activity's qdLst and read the activity's
	 * resources.
	 */
	public class GridViewAdapter extends BaseAdapter {
		private Context context;
		private List<JSONObject> dataList;

		public GridViewAdapter(Context context, List<JSONObject> dataList) {
			this.context = context;
			this.dataList = dataList;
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

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled views are reused as they are; every bind resets the text, colors and click
			// listener, so state from an earlier position is overwritten.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.qd_item, null);
			}
			final JSONObject obj = dataList.get(position);

			TextView txt = (TextView) convertView.findViewById(R.id.item_text);
			txt.setText(obj.getString("qqdName"));
			// Status "0" draws black on white and any other value draws white on blue, which marks
			// the selected cell.
			if (obj.getString("status").equals("0")) {
				txt.setTextColor(getResources().getColor(R.color.black));
				txt.setBackgroundColor(getResources().getColor(R.color.white));
			} else {
				txt.setTextColor(getResources().getColor(R.color.white));
				txt.setBackgroundColor(getResources().getColor(R.color.blue));
			}
			txt.setOnClickListener(new OnClickListener() {

				@SuppressWarnings("unchecked")
				@Override
				public void onClick(View v) {
					// Each tap builds a fresh list instead of changing entries in place: the
					// tapped position gets "1" and all others "0", so tapping position 2 of 4
					// gives statuses 0, 0, 1, 0. The same list becomes both qdLst and this
					// adapter's data, so OK reads exactly what the grid shows.
					qdLst = new ArrayList<JSONObject>();
					for (int i = 0; i < dataList.size(); i++) {
						JSONObject qd_obj = new JSONObject();
						qd_obj.put("qqdName", dataList.get(i).getString("qqdName"));
						qd_obj.put("qqdId", dataList.get(i).getString("qqdId"));
						if (position == i) {
							qd_obj.put("status", "1");
						} else {
							qd_obj.put("status", "0");
						}
						qdLst.add(qd_obj);
					}
					dataList = qdLst;
					GridViewAdapter.this.notifyDataSetChanged();
				}
			});

			return convertView;
		}
	}
}
