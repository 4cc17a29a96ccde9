/*
 * An activity that shows details for one station, taken from the first object of a JSON array from
 * the server. Message 1001 shows a progress dialog and sends a request for the Intent's orgId,
 * sent as czId. The parse callback takes the first object, and the success callback sends it as a
 * string in a Bundle with message 1000. The handler for 1000 parses that string again, fills the
 * text views and adds one row for each contact number, then closes the dialog. On failure the
 * error code is sent as the message code.
 */
package com.alsabex.nj.sjfw.activity.info;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.ParseCallback;
import com.alsabex.nj.androidFramework.net.ResultCallback;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.widget.NavigationBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 站点详细信息
 *
 */
@SuppressLint("InflateParams")
public class CzzxDetail  extends AppBaseActivity {
	
	private Intent mIntent;
	
	@Override
	protected int getLayoutId() {
		return R.layout.info_czzx_detail;
	}
	
	@Override
	protected void setupView() {
		mIntent = getIntent();
		
		NavigationBar navbar = (NavigationBar) findViewById(R.id.czzx_detail_navbar);
		// The title joins the organisation name from the Intent with a fixed string resource.
		navbar.setTitle(mIntent.getStringExtra("orgName")+getString(R.string.info_czzx_title));
	}
	
	@Override
	protected void initializData() {
		sendMessage(1001, null);
	}
	
	@Override
	protected void handleMyMessage(Message msg) {
		if(msg.what == 1001) {
			showProgressDialog(this);
			String url = "/xtzdController!getCzxxByCzId.a";
			Map<String, String> map = new HashMap<String, String>();
			map.put("czId", mIntent.getStringExtra("orgId"));
			GetServerPostByHttpService parameter = new GetServerPostByHttpService(url,
					map, new ParseCallback(){
						
						@Override
						public Object parse(String str) throws JSONException {
							JSONArray jsonArray = JSON.parseArray(str);
							// An empty array gives null instead of throwing.
							return jsonArray.size()>0?jsonArray.getJSONObject(0):null;
						}
					}, new ResultCallback() {
	            @Override
	            public void onSuccess(Object obj) throws JSONException {
	            	Bundle bundle = new Bundle();
	                // The object travels as its JSON text under the key CZZXINFO and is parsed
	                // again when message 1000 is handled.
	                bundle.putString("CZZXINFO", ((JSONObject)obj).toString());
	                sendMessage(1000, bundle);
	            }
	            
				@Override
				public void onFail(int errorCode) {
					Log.e("error", String.valueOf(errorCode));
					sendMessage(errorCode, null);
				}
	        });
			mDefaultThreadPool.execute(parameter);
		}
		if(msg.what == 1000) {
			JSONObject object = JSON.parseObject(msg.getData().getString("CZZXINFO"));
			TextView mTextView = (TextView) findViewById(R.id.czzx_detail_detail_tq);
			mTextView.setText(object.getString("tq"));
			
			TextView mTextView1 = (TextView) findViewById(R.id.czzx_detail_detail_yxhdss);
			// The value is shown with the metre unit "米" added after it.
			mTextView1.setText(object.getString("yxthss")+"米");
			
			JSONArray dzxxArray = object.getJSONArray("dzxx");
			// An empty dzxx array becomes an empty object, so the four fields below get null from
			// getString instead of throwing on an index.
			JSONObject dzxx = dzxxArray.size()>0?dzxxArray.getJSONObject(0):new JSONObject();
			TextView mTextView2 = (TextView) findViewById(R.id.czzx_detail_detail_cdsx);
			mTextView2.setText(dzxx.getString("cdsxtj"));
			
			TextView mTextView3 = (TextView) findViewById(R.id.czzx_detail_detail_cdxx);
			mTextView3.setText(dzxx.getString("cdxxtj"));

			TextView mTextView4 = (TextView) findViewById(R.id.czzx_detail_detail_dcsx);
			mTextView4.setText(dzxx.getString("dcsxtj"));
			
			TextView mTextView5 = (TextView) findViewById(R.id.czzx_detail_detail_dcxx);
			mTextView5.setText(dzxx.getString("dcxxtj"));
			
			TextView mTextView6 = (TextView) findViewById(R.id.czzx_detail_detail_sw);
			mTextView6.setText(object.getString("sw"));
			
			TextView mTextView7 = (TextView) findViewById(R.id.czzx_detail_detail_zbsz);
			mTextView7.setText(object.getString("zbsz"));
			
			// The numbers are joined by "、" in one string. For example, two numbers separated by
			// it produce two rows below.
			String[] lxdhS = object.getString("lxdhhm").split("、");
			LayoutInflater inflater = getLayoutInflater();
			LinearLayout layout = (LinearLayout) findViewById(R.id.info_layout_czzx_lxxx);
			for(int i = 0; i < lxdhS.length; i++) {
				View view = inflater.inflate(R.layout.info_czs_tel_item, null);
				((TextView) view.findViewById(R.id.czs_tel_lbl_mc)).setVisibility(View.GONE);
				TextView mTextView8 = (TextView) view.findViewById(R.id.czs_tel_lbl_dh);
				mTextView8.setText(lxdhS[i]);
				layout.addView(view);
			}
			
			// The dialog is closed only after every view has been filled.
			dismissProgressDialog();
		}
		// Every message goes on to the base class after the handling above, including failure
		// codes sent by onFail.
		super.handleMyMessage(msg);
	}
}
