/*
 * Shows a message's details in a dialog-styled activity and keeps its read state in step, both
 * locally and on the server. setupView fills the views from intent extras and parses the content
 * extra as JSON for its head, body and foot texts. initializData marks the matching entry in the
 * local message cache as viewed, then starts a chain of messages. First a server check decides
 * whether the pay button is shown. Only after that check succeeds is the message reported read and
 * removed from the local unread cache.
 */
package com.alsabex.nj.sjfw.widget;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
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
import com.alsabex.nj.sjfw.activity.payment.ZfjnMainActivity;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.common.SjfwDatabase;
import com.alsabex.nj.sjfw.entity.TCache;

import java.util.HashMap;
import java.util.Map;

public class DjDialog extends AppBaseActivity{
	private String title = "";
	private String fssj = "";
	private SjfwDatabase database;
	private Intent intent;
	/**
	 * Empty until setupView copies the xxId extra. Both caches and the read request pick out this
	 * message by this value.
	 */
	private String xxId = "";
	/**
	 * Message ids matched on msg.what in handleMyMessage; GN_TY is the only public one.
	 */
	public static final int GN_TY = 0x083;
	private static final int MSG_GET_CBXZ = 100;
	private static final int MSG_SAVE_XX = 101;
	private static final int SHOW_BTN_WYJF = 102;

	/*以下是复写的方法 start*/
	@Override
	protected int getLayoutId() {
		return R.layout.dj_dialog;
	}

	@Override
	protected void setupView() {
		try{
		// A BitmapDrawable with no bitmap draws nothing, so the window background around the
		// dialog layout becomes transparent.
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		 intent = getIntent();
		String content =  intent.getStringExtra("content");
		 title = intent.getStringExtra("title");
		 fssj = intent.getStringExtra("fssj");
		 xxId = intent.getStringExtra("xxId");
		TextView message_sj = (TextView)findViewById(R.id.message_sj);
		message_sj.setText(fssj);
		TextView message_title = (TextView)findViewById(R.id.message_title);
		message_title.setText(title);
		// content must be a JSON object holding headMsg, contentMsg and an optional footMsg. A
		// missing extra or a parse failure ends in the catch below, so the later views and click
		// listeners are never set.
		JSONObject object = JSON.parseObject(content);
		TextView mTextView = (TextView) findViewById(R.id.show_info_txt);
		mTextView.setText(object.getString("contentMsg"));
		TextView show_info_header_txt = (TextView)findViewById(R.id.show_info_header_txt);
		show_info_header_txt.setText(object.getString("headMsg"));
		// The foot line and its label are made visible only when CommonUtil.isNull does not report
		// footMsg as null; otherwise they keep their layout visibility.
		if(!CommonUtil.isNull(object.getString("footMsg")))
		{
			TextView txt1 = (TextView)findViewById(R.id.txt1);
			txt1.setVisibility(View.VISIBLE);
			TextView message_blue_info = (TextView)findViewById(R.id.message_blue_info);
			message_blue_info.setVisibility(View.VISIBLE);
			message_blue_info.setText(object.getString("footMsg"));
			message_blue_info.setTextColor(getResources().getColor(R.color.red));
			
		}
		
		//我要缴费按钮显示
		final TextView show_wyjf_btn = (TextView)findViewById(R.id.show_wyjf_btn);
		
		// This sets the first visibility from the title alone: a title containing "删除" or "未通过"
		// hides the pay button. The server result handled under SHOW_BTN_WYJF later overrides this
		// either way.
		if(title.contains("删除")||title.contains("未通过"))
		{
			show_wyjf_btn.setVisibility(View.GONE);
		}else
		{
			show_wyjf_btn.setVisibility(View.VISIBLE);
		}
		
		show_wyjf_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Payment opens only when SjfwConstant.mapGn has the CXTGN_ZFJN key, and this
				// dialog is closed before ZfjnMainActivity starts. Otherwise GN_TY makes
				// handleMyMessage show a notice instead.
				if (SjfwConstant.mapGn.containsKey("CXTGN_ZFJN")) 
				{
					ActivityManager.finishActivityByName(DjDialog.class.getName());
					Intent intent = new  Intent(DjDialog.this, ZfjnMainActivity.class);
					DjDialog.this.startActivity(intent);
				} else
				{
					sendMessage(GN_TY, null);
				}
			}
		});
		
		
		// The info button and the close icon both just dismiss the dialog: the button through
		// ActivityManager by class name, the icon with finish().
		final TextView show_info_btn = (TextView)findViewById(R.id.show_info_btn);
		
		show_info_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityManager.finishActivityByName(DjDialog.class.getName());

			}
		});
		ImageView show_info_del = (ImageView)findViewById(R.id.show_info_del);
		show_info_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DjDialog.this.finish();	
			}
		});
		
	}
	catch(Exception e)
		{
		// Any failure above is only logged, and the activity stays open with whatever views were
		// already filled.
		Log.e("DjDialog", e.getMessage());
		}
	}

	@Override
	protected void initializData() {
		try{
		database = SjfwDatabase.getDatabase(this);
		// The cache type is "MESSAGE" plus the current SjfwConstant.CBID, and its content is a
		// JSON array of message objects.
		TCache cache = database.getCacheByType("MESSAGE"+SjfwConstant.CBID);
		if(cache!=null)
		{
			String content = cache.getContent();
			
		    JSONArray array = JSON.parseArray(content);
		    for(int j=0;j<array.size();j++)
			{
				
					// Each element is parsed again into a new JSONObject, so the edited copy must
					// be written back with array.set or the sfck change is lost.
					JSONObject cacheObj = JSON.parseObject(array.get(j).toString());
					if(xxId.equals(cacheObj.getString("xxId")))
					{
						cacheObj.put("sfck", "1");
						array.set(j, cacheObj);
					}
				
			}
		    
		    // The whole array is written back and saved even when no entry matched xxId.
		    cache.setContent(array.toString());
			database.updateCache(cache);
		}
		// Starts the chain MSG_GET_CBXZ, then SHOW_BTN_WYJF, then MSG_SAVE_XX. It runs even when
		// there is no MESSAGE cache.
		sendMessage(MSG_GET_CBXZ, null);
		}
		catch(Exception e)
		{
			Log.e("DjDialog", e.getMessage());
		}
	}

	@Override
	protected void handleMyMessage(Message msg) {
		try{
		// The branches are separate ifs, but the ids differ, so each message runs at most one
		// branch; super.handleMyMessage still sees every message.
		if (msg.what == GN_TY) {
			show("您船的诚信等级暂时无法使用此功能!",0);
		}
		
		//判断船舶是否需要缴费
		if(msg.what == MSG_GET_CBXZ)
		{
			// Asks the server whether vessel cbId needs to pay. The request runs on
			// mDefaultThreadPool, and its string result comes back as a SHOW_BTN_WYJF message
			// under the key "result".
			String url = "/jfcontroller!checkCbneedJf.a";

			Map<String, String> map = new HashMap<String, String>();
			map.put("cbId", SjfwConstant.CBID);
			GetServerPostByHttpService request = new GetServerPostByHttpService(
					url, map, null, new ResultCallback() {
						
						@Override
						public void onSuccess(Object object) throws JSONException {
							//值 1 需要 0不需要
							String result = (String) object;
							Bundle bundle = new Bundle();
							bundle.putString("result", result);
							sendMessage(SHOW_BTN_WYJF, bundle);
						}

						// A failed check sends nothing further, so neither the button update nor
						// the read report in MSG_SAVE_XX happens.
						@Override
						public void onFail(int errorCode) {
							
						}
					});
			mDefaultThreadPool.execute(request);
		}
		if(msg.what == SHOW_BTN_WYJF)
		{
			String result = msg.getData().getString("result");
			TextView show_wyjf_btn = (TextView)findViewById(R.id.show_wyjf_btn);
			
			// Only the exact string "0" hides the button. "1", null or any other value shows it,
			// even for titles that hid it in setupView.
			if("0".equals(result))
			{
				show_wyjf_btn.setVisibility(View.GONE);
			}else
			{
				show_wyjf_btn.setVisibility(View.VISIBLE);
			}
			sendMessage(MSG_SAVE_XX, null);
		}
		
		if(msg.what == MSG_SAVE_XX)
		{
			//取消未读操作
			String url = "/xxController!saveReadedZdMessage.a";
			// Reports this xxId as read for the vessel. On success, the message is dropped from
			// the local "DXX_NOT_READ" cache for the same CBID.
			Map<String, String> map = new HashMap<String, String>();
			map.put("xxId", xxId);
			map.put("cbId", SjfwConstant.CBID);
			GetServerPostByHttpService request = new GetServerPostByHttpService(
					url, map, null, new ResultCallback() {
						@Override
						public void onSuccess(Object object) throws JSONException {
							//取消未读
							TCache cache_not_read = database.getCacheByType("DXX_NOT_READ"+SjfwConstant.CBID);
							if(cache_not_read!=null)
							{
								JSONArray array_not_read = JSON.parseArray(cache_not_read.getContent().toString());
								for(int i=0;i<array_not_read.size();i++)
								{
									JSONObject obj = JSON.parseObject(array_not_read.get(i).toString());
									
									String xxId_cache = obj.getString("xxId");
									if(xxId_cache.equals(xxId))
									{
										// Stepping i back after a removal keeps the next element
										// from being skipped. With [x, x, y] and xxId x, index 0
										// is removed twice, and y is then checked at index 0.
										array_not_read.remove(i);
										i--;
									}
								}
								cache_not_read.setContent(array_not_read.toString());
								database.updateCache(cache_not_read);
							}
							}
						@Override
						public void onFail(int errorCode) {
							// A failed report leaves the local unread cache unchanged.
							Log.e("error getTsMsgByZdId", String.valueOf(errorCode));
						}
					});
			mDefaultThreadPool.execute(request);
		
		}
		super.handleMyMessage(msg);
		}
		catch(Exception e)
		{
			Log.e("DjDialog", e.getMessage());
		}
	}
}
