/*
 * An activity that lists an organisation's contact phone numbers and lets the user call one. The
 * organisation's name and id come from the starting Intent. initializData posts message 1001; its
 * handler shows a progress dialog and runs a request on the shared thread pool. On success each
 * object of the returned JSON array goes into the adapter and message 1000 is sent, which closes
 * the dialog and redraws the list. On failure the error code is sent as the message code. Each row
 * shows the first entry of its lxdh array and has a button that asks for confirmation before
 * calling.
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

/**
 * 机构联系电话列表
 *
 */
public class CzsTel extends AppBaseListActivity {
	
	/**
	 * Starting Intent, read in setupView and read again for orgId when the request is built.
	 */
	private Intent mIntent;

	private CzsTelAdapter mAdapter;
	
	@Override
	protected int getLayoutId() {
		return R.layout.info_czs_tel;
	}
	
	@Override
	protected void setupView() {
		mIntent = getIntent();
		NavigationBar navbar = (NavigationBar) findViewById(R.id.czs_tel_navbar);
		navbar.setTitle(mIntent.getStringExtra("orgName"));
		
		getListView().setDivider(null);
	}
	
	@Override
	protected void initializData() {
		mAdapter = new CzsTelAdapter(this);
		setListAdapter(mAdapter);
		// Loading goes through the message handler, so the progress dialog and the request start
		// from handleMyMessage.
		sendMessage(1001, null);
	}
	
	@Override
	protected void handleMyMessage(Message msg) {
		if(msg.what == 1001) {
			showProgressDialog(this);
			String url = "/xtzdController!getLxfsListByOrgId.a";
			Map<String, String> map = new HashMap<String, String>();
			map.put("orgId", mIntent.getStringExtra("orgId"));
			// SjfwConstant.CBID is sent with every request, next to the organisation id.
			map.put("cbId", SjfwConstant.CBID);
			GetServerPostByHttpService parameter = new GetServerPostByHttpService(url,  map, null, new ResultCallback(){

	            @Override
	            public void onSuccess(Object obj) throws JSONException {
	                String  result = (String)obj;
	                JSONArray array = JSON.parseArray(result);
	            	// The adapter's list is filled here, but the ListView is not redrawn until
	            	// message 1000 is handled.
	            	setAdapterData(array);
	            }
	            
				@Override
				public void onFail(int errorCode) {
					Log.e("error", String.valueOf(errorCode));
					// Codes other than 1000 and 1001 are not handled in this class and reach only
					// super.handleMyMessage.
					sendMessage(errorCode, null);
				}
	           
	        });
			mDefaultThreadPool.execute(parameter);
		}
		if(msg.what == 1000) {
			dismissProgressDialog(); 
			mAdapter.notifyDataSetChanged();
		}
		// Called for every message, including 1000 and 1001 after they have been handled here.
		super.handleMyMessage(msg);
	}
	
	
	/**
	 * Adds the objects in array order, then sends 1000. An empty array still sends 1000, so the
	 * dialog closes on an empty list.
	 */
	private void setAdapterData(JSONArray array) {
		for (int i = 0; i < array.size(); i++) {
			JSONObject obj = array.getJSONObject(i);
			mAdapter.add(obj);
		}
		sendMessage(1000,null);
	}

	class CzsTelAdapter extends BaseAdapter{
		protected int currPage;
		protected int totalPage;
		private Context context;
		private LayoutInflater inflater; // 视图容器
		private List<JSONObject> dataList;
		
		public CzsTelAdapter(Context context){
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.dataList = new ArrayList<JSONObject>();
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
			// The position is used as the id, since the rows carry no id of their own.
			return position;
		}

		public void add(JSONObject data){
			dataList.add(data);
		}

		public final class ViewHolder{
			int pos;
			TextView dhmc;
			TextView dhhm;
			ImageButton dhhmbtn;
		}
		
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.info_czs_tel_item, null);
				holder.dhmc = (TextView) convertView.findViewById(R.id.czs_tel_lbl_mc);
				holder.dhhm = (TextView) convertView.findViewById(R.id.czs_tel_lbl_dh);
				holder.dhhmbtn = (ImageButton) convertView.findViewById(R.id.czs_tel_btn);
				holder.pos = position;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The background depends on the row's place. For 3 rows: position 0 gets item_first, 1
			// gets item and 2 gets item_last. A single row gets item_single.
			if(dataList.size() > 0){
				if (position == 0) {
					if (dataList.size() > 1) {
						convertView.setBackgroundResource(R.drawable.item_first);
					} else {
						convertView.setBackgroundResource(R.drawable.item_single);
					}
				} else if (position == dataList.size() - 1) {
					convertView.setBackgroundResource(R.drawable.item_last);
				} else {
					convertView.setBackgroundResource(R.drawable.item);
				}
			}
			
			// lxdh holds a JSON array as a string, and only its element 0 is shown. An empty array
			// makes get(0) throw.
			String lxdh = dataList.get(position).getString("lxdh");
			String result = JSON.parseArray(lxdh).get(0).toString();
			// Declared final so the click listeners below can capture the number.
			final String lxdhhmStr = JSON.parseObject(result).getString("lxdhhm");
			String lxdhmcStr = JSON.parseObject(result).getString("lxdhmc");
			holder.dhmc.setText(lxdhmcStr);
			holder.dhhm.setText(lxdhhmStr);
			// The listener is set again on every bind, so a recycled row dials the number of the
			// row it now shows.
			holder.dhhmbtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					AlertDialog.Builder ad = new AlertDialog.Builder(CzsTel.this); 
					ad.setTitle("系统提示"); 
					ad.setMessage("请确认拨打号码"+lxdhhmStr);
					                 //设置按钮
					ad.setPositiveButton("确定",new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialoginterface,int i){
						try {
							Intent intent = new Intent(Intent.ACTION_CALL);
						    Uri data = Uri.parse("tel:" + lxdhhmStr);
						    intent.setData(data);
						    startActivity(intent);
						}catch (Exception e) {
							Intent intent = new Intent(Intent.ACTION_DIAL);
						    Uri data = Uri.parse("tel:" + lxdhhmStr);
						    intent.setData(data);
						    startActivity(intent);
						}
					}
					});
					      
					ad.setNegativeButton("返回",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface,int i){
						dialogInterface.dismiss();
					          }
					});
					ad.show();
				}
			});
			return convertView;
		}
	}
}
