/*
 * A list screen that loads an organization's contact phone entries from the server and lets the
 * user call a number after confirming. setupView titles the navigation bar from the "orgName"
 * intent extra, and initializData attaches an empty adapter and posts message 1001.
 * handleMyMessage handles 1001 by showing progress and running an HTTP request on the thread pool.
 * On success, the JSON array is appended to the adapter and message 1000 is posted, which
 * dismisses progress and refreshes the list. Each row shows the first phone entry of its "lxdh"
 * field and opens a confirmation dialog before calling.
 */
package com.alsabex.nj.sjfw.activity.info;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.AppBaseListActivity;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.ResultCallback;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.widget.NavigationBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SbcTel extends AppBaseListActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.info_czs_tel;
	}
	private CzsTelAdapter mAdapter;
	private Intent mIntent;

	@Override
	protected void setupView() {
		mIntent =getIntent();//传递过来的参数
		NavigationBar navbar = (NavigationBar) findViewById(R.id.czs_tel_navbar);
		navbar.setTitle(mIntent.getStringExtra("orgName"));
		// Rows draw their own position-based backgrounds in getView, so no divider is drawn
		// between them.
		getListView().setDivider(null);
	}
	@Override
	protected void initializData() {
		// The adapter is attached while still empty, so the list shows nothing until message 1000
		// arrives.
		mAdapter = new CzsTelAdapter(this);
		this.setListAdapter(mAdapter);
		// The load goes through the message handler: 1001 starts the request in handleMyMessage.
		sendMessage(1001, null);//空数据
	}
	protected void handleMyMessage(Message msg) {
		if (msg.what == 1001) {
			showProgressDialog(this);
			String postString = "/xtzdController!getLxfsListByOrgId.a";
			Map<String, String> param = new HashMap<String, String>();
			// The request carries a fixed orgId and the shared CBID constant.
			param.put("orgId", "4028858a15a6af970115a815ecfb007a");
			param.put("cbId", SjfwConstant.CBID);
			GetServerPostByHttpService parameter = new GetServerPostByHttpService(
					postString, param, null, new ResultCallback() {
						@Override
						public void onSuccess(Object obj) throws JSONException {
							String result = (String) obj;
							// Each element must be a JSON object, because setAdapterData reads
							// them with getJSONObject.
							final JSONArray array = JSON.parseArray(result);
							setAdapterData(array);
						}
					
						@Override
						public void onFail(int errorCode) {
							Log.e("error", errorCode + "");
							// The error code becomes the message's what, so it goes through
							// handleMyMessage and then on to the superclass.
							sendMessage(errorCode, null);
						}
					});
			this.mDefaultThreadPool.execute(parameter);
		}
		if (msg.what == 1000) {
			dismissProgressDialog();
			mAdapter.notifyDataSetChanged();
		}
		// Every message, handled here or not, is also passed to the base activity.
		super.handleMyMessage(msg);
	}
	/**
	 * 设置数据
	 * @param array
	 */
	private void setAdapterData(JSONArray array) {
		// Items are only appended and never cleared, so each load adds to what the list already
		// holds.
		for(int i = 0;i<array.size();i++){
			mAdapter.add(array.getJSONObject(i));
		}
		sendMessage(1000, null);
	}
	
	class CzsTelAdapter extends BaseAdapter{
		private Context context;
		private LayoutInflater inflater;
		private List<JSONObject> dataList;
		protected int currPage;
		protected int totalPage;
		
		public CzsTelAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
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
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null; 
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.info_czs_tel_item, null);
				holder.dhmc = (TextView) convertView.findViewById(R.id.czs_tel_lbl_mc);
				holder.dhhm = (TextView) convertView.findViewById(R.id.czs_tel_lbl_dh);
				holder.dhhmbtn = (ImageButton) convertView.findViewById(R.id.czs_tel_btn);

				holder.pos = position;
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			// For three rows, position 0 gets item_first, 1 gets item and 2 gets item_last. A
			// single row gets item_single.
			if(dataList.size()>0){
				//设置背景
				if(position == 0){
					if(dataList.size()>1){
						convertView.setBackgroundResource(R.drawable.item_first);
					}else{
						convertView.setBackgroundResource(R.drawable.item_single);
					}
					
				}else if(position == (dataList.size()-1)){
					convertView.setBackgroundResource(R.drawable.item_last);
				}else{
					convertView.setBackgroundResource(R.drawable.item);
				}
			}
			String lxdh = dataList.get(position).getString("lxdh");//联系电话
			
			// "lxdh" holds a JSON array in string form, and only element 0 is shown. An empty
			// array fails at get(0).
			String result = JSON.parseArray(lxdh).get(0).toString();//只返回第一个电话号码
			// Declared final so the click listener below can capture the number.
			final String lxdhhmStr= JSON.parseObject(result).getString("lxdhhm");//联系电话号码
			String lxdhmcStr= JSON.parseObject(result).getString("lxdhmc");//联系电话名称
			
			
			holder.dhmc.setText(lxdhmcStr);
			holder.dhhm.setText(lxdhhmStr);
			// The listener is set on every bind, so a recycled view dials the number of the row it
			// now shows.
			holder.dhhmbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					AlertDialog.Builder ad = new AlertDialog.Builder(SbcTel.this);
					ad.setTitle("系统提示");
					ad.setMessage("请确认拨打号码" + lxdhhmStr);
					ad.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								// ACTION_CALL places the call directly instead of opening the
								// dialer, which requires the CALL_PHONE permission. The lint check
								// for that is suppressed here.
								@SuppressLint("MissingPermission")
								public void onClick(DialogInterface dialoginterface, int i) {
									Intent intent = new Intent(
											Intent.ACTION_CALL, Uri
													.parse("tel:" + lxdhhmStr));
									startActivity(intent);

								}
							});
					ad.setNegativeButton("返回",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialogInterface, int i) {
									dialogInterface.dismiss();
								}
							});
					ad.show();
				}
			});
			
			
			return convertView;
		}
		/**
		 * pos is written only when the row view is first inflated, so after recycling it can
		 * differ from the row being shown.
		 */
		public final class ViewHolder{
			TextView dhmc;
			TextView dhhm;
			ImageButton dhhmbtn;
			int pos;
		}
		
	}
}
