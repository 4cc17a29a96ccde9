/*
 * Lets the user pick one priority lock-passage reason (优先过闸理由) from local dictionary rows with
 * code "YXGZLY", and returns its id and name to the caller. initializData loads the rows into the
 * adapter, each marked status "0", skipping HALFTFF and BZHDTCD when the "isFleet" extra is true.
 * Tapping a row rebuilds the list with only that row at "1" and stores it in lst. The OK button
 * reads lst, returns "yxgzlyId" and "yxgzlyMc" with RESULT_OK and finishes; before any tap lst is
 * null, so it shows a RegisterDialog prompt instead.
 */
package com.alsabex.nj.sjfw.activity.ship;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.activity.AppBaseListActivity;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.common.SjfwDatabase;
import com.alsabex.nj.sjfw.entity.TYxgzyy;
import com.alsabex.nj.sjfw.widget.NavigationBar;
import com.alsabex.nj.sjfw.widget.RegisterDialog;

import java.util.ArrayList;
import java.util.List;

public class YxgzlyActivity extends AppBaseListActivity{
	private SjfwDatabase database;
    private YxgzlyAdapter mAdapter;
    private NavigationBar navbar;
    /**
     * Null until the first row tap; afterwards it is the same list the adapter displays, so the OK
     * button sees the current selection.
     */
    private List<JSONObject> lst;
    private String yxgzlyId;
    private String yxgzlyMc;
	/**
	 * Sent by the OK button when nothing has been tapped; handled below by opening the prompt
	 * dialog.
	 */
	private static final int MSG_NO_YXGZLY = 100;
    @Override
    protected int getLayoutId() {
        return R.layout.yxgzly;
    }

    @Override
    protected void setupView() {
    	getListView().setDivider(null);
    	navbar = (NavigationBar) findViewById(R.id.title);
		navbar.setTitle("优先过闸理由");

		Button hz_ok_btn = (Button) findViewById(R.id.yxgzly_ok_btn);
		hz_ok_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(lst == null){
					sendMessage(MSG_NO_YXGZLY,null);
				}else{
					// Keeps the last row with status "1"; a tap marks exactly one row. Example:
					// tapping row 2 of 4 gives statuses 0,0,1,0, so row 2's id and name are
					// returned.
					for(int i=0;i<lst.size();i++){
						if((JSON.parseObject(lst.get(i).toString())).getString("status").equals("1")){
							yxgzlyId = (JSON.parseObject(lst.get(i).toString())).getString("yxgzlyId");
							yxgzlyMc= (JSON.parseObject(lst.get(i).toString())).getString("yxgzlyMc");
						}
					}
					
					Intent intent = new Intent();
					intent.putExtra("yxgzlyId", yxgzlyId);
					intent.putExtra("yxgzlyMc", yxgzlyMc);
					setResult(Activity.RESULT_OK, intent);
					ActivityManager.finishActivityByName(YxgzlyActivity.class
							.getName());
				}

			}
		});
    }

    @Override
    protected void initializData() {
    	Boolean isFleet = getIntent().getBooleanExtra("isFleet", false);
    	database = SjfwDatabase.getDatabase(this);
    	mAdapter = new YxgzlyAdapter(this);
		setListAdapter(mAdapter);
		List<TYxgzyy> xtzdList = database.getInfoByKey(TYxgzyy.class, "CODE", "YXGZLY");
		for (int k = 0; k < xtzdList.size(); k++) {
			// Fleet callers never see the HALFTFF and BZHDTCD reasons.
			if(isFleet
					&& (xtzdList.get(k).getXtzdKey().equals("HALFTFF") || xtzdList
							.get(k).getXtzdKey().equals("BZHDTCD"))){
				continue;
			}
			JSONObject object = new JSONObject();
			object.put("yxgzlyMc", xtzdList.get(k).getXtzdMc());
			object.put("yxgzlyId", xtzdList.get(k).getXtzdId());
			object.put("status", "0");
			mAdapter.add(object);
		}
    }
    
    @Override
	protected void handleMyMessage(Message msg) {
		if(msg.what==MSG_NO_YXGZLY){
			Intent intent = new Intent(YxgzlyActivity.this,
					RegisterDialog.class);
			intent.putExtra("content", "请选择优先过闸原因!");
			startActivity(intent);
		}
		super.handleMyMessage(msg);
	}

    class YxgzlyAdapter extends BaseAdapter{
		private Context context;
	    private LayoutInflater inflater;
	    private List<JSONObject> dataList;
	    public YxgzlyAdapter(Context context) {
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
	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {   
	    	ViewHolder holder;				
	        if (convertView == null){
	            holder = new ViewHolder();
	    		convertView = inflater.inflate(R.layout.hz_item, null);
	    		holder.hz_item_layout = (RelativeLayout) convertView
					.findViewById(R.id.hz_item_layout);
			    holder.hz_txt = (TextView) convertView.findViewById(R.id.hz_txt);
			    holder.hz_img_select = (ImageView) convertView
						.findViewById(R.id.hz_img_select);
				convertView.setTag(holder);
	        }else{
	            holder = (ViewHolder) convertView.getTag();
	    		}
			final JSONObject object = dataList.get(position);
			if(object.getString("status").equals("0")){
				holder.hz_img_select.setBackgroundDrawable(null);
				holder.hz_img_select.setBackgroundResource(R.mipmap.sbcz_no_select);
			}else{
				holder.hz_img_select.setBackgroundDrawable(null);
				holder.hz_img_select.setBackgroundResource(R.mipmap.sbcz_select);
			}
			holder.hz_txt.setText(object.getString("yxgzlyMc"));
			holder.hz_item_layout.setOnClickListener(new View.OnClickListener() {

			    @Override
			    public void onClick(View arg0) {
					// Builds a new list copying name and id, setting "1" only at the tapped
					// position. It replaces both dataList and the activity's lst so the redraw and
					// the OK button agree.
					lst = new ArrayList<JSONObject>();
					for(int i=0;i<dataList.size();i++){
						JSONObject object = new JSONObject();
						object.put("yxgzlyMc", dataList.get(i).getString("yxgzlyMc"));
						object.put("yxgzlyId", dataList.get(i).getString("yxgzlyId"));
						if(i==position){
							object.put("status", "1");
						}else{
							object.put("status", "0");
						}
						lst.add(object);
					}
					dataList = lst;
					notifyDataSetChanged();
			    }

		    });
		    return convertView;
	    }
	    public final class ViewHolder {
			RelativeLayout hz_item_layout;
		    TextView hz_txt;
		    ImageView hz_img_select; 
		 }
  }
}
