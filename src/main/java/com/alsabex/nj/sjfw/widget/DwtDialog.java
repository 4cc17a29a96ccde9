/*
 * An activity shown as a dialog that displays one pushed message passed in the launching Intent
 * and records it as read. The "content" extra is JSON whose "xxnr" field is itself a JSON string
 * holding contentMsg and footMsg. setupView fills the views and wires three buttons. initializData
 * then flags the message with sfck "1" in the cached "MESSAGE" array and posts MSG_SAVE_XX.
 * handleMyMessage turns that message into a server request, and on success the message is dropped
 * from the cached unread list. Both steps key on xxId, which setupView reads from the Intent.
 */
package com.alsabex.nj.sjfw.widget;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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
import com.alsabex.nj.sjfw.activity.ship.LockPosition;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.common.SjfwDatabase;
import com.alsabex.nj.sjfw.entity.TCache;

import java.util.HashMap;
import java.util.Map;

public class DwtDialog extends AppBaseActivity{
	 /**
	  * Message code that initializData posts and handleMyMessage answers by starting the
	  * read-receipt request.
	  */
	 private static final int MSG_SAVE_XX = 101;
	 private String title = "";
	 private String fssj = "";
	 private String xxId = "";
	 /**
	  * Holds the whole raw content string, not only its inner xxnr field, so it can be forwarded
	  * unchanged to LockPosition.
	  */
	 private String xxnr = "";
	 private Intent intent;
	 
	 private SjfwDatabase database;
	@Override
	protected int getLayoutId() {
		return R.layout.dwt_dialog;
	}

	@Override
	protected void setupView() {
		// Replaces the window background with a drawable that has no bitmap, so only the dialog
		// layout is drawn.
		getWindow().setBackgroundDrawable(new BitmapDrawable()); 
	
		intent = getIntent();
	    String content = intent.getStringExtra("content");
	    title = intent.getStringExtra("title");
	    fssj = intent.getStringExtra("fssj");
	    xxId = intent.getStringExtra("xxId");
	    TextView message_sj = (TextView) findViewById(R.id.message_sj);
	    message_sj.setText(fssj);
	    TextView message_title = (TextView) findViewById(R.id.message_title);
	    message_title.setText(title);
		JSONObject object = JSON.parseObject(content);
		TextView mTextView = (TextView) findViewById(R.id.show_info_txt);
	    xxnr = content;
	    // The xxnr value is a JSON string nested in content, so it is parsed a second time to
	    // reach contentMsg, and again on the next line for footMsg.
	    String contentMsg =  JSON.parseObject(object.getString("xxnr").toString()).getString("contentMsg");
	    String footMsg = JSON.parseObject(object.getString("xxnr").toString()).getString("footMsg");
	    mTextView.setText(contentMsg);
	    // The footer label and its text keep their layout visibility unless footMsg is non-empty
	    // according to CommonUtil.isNull.
	    if(!CommonUtil.isNull(footMsg)){
	    	TextView txt1 = (TextView) findViewById(R.id.txt1);
	    	txt1.setVisibility(View.VISIBLE);
	    	TextView message_blue_info = (TextView) findViewById(R.id.message_blue_info);
	    	message_blue_info.setVisibility(View.VISIBLE);
	    	message_blue_info.setText(footMsg);
	    }
	    TextView show_wyjf_btn = (TextView) findViewById(R.id.show_wyjf_btn);
	    show_wyjf_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes this dialog by class name, then opens LockPosition with the same four
				// values it was launched with; the raw content travels as xxnr.
				ActivityManager.finishActivityByName(DwtDialog.class.getName());
				Intent intent = new Intent(DwtDialog.this, LockPosition.class);
				intent.putExtra("fssj", fssj);
		    	intent.putExtra("title", title);
		    	intent.putExtra("xxId", xxId);
		    	intent.putExtra("content", xxnr);
		    	startActivity(intent);
			}
		});
	    TextView show_info_btn = (TextView) findViewById(R.id.show_info_btn);
	    show_info_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityManager.finishActivityByName(DwtDialog.class.getName());
			}
		});
	    ImageView show_info_del = (ImageView) findViewById(R.id.show_info_del);
	    show_info_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The close icon calls finish() directly, while the other button closes through
				// ActivityManager by class name.
				finish();
			}
		});
	}

	@Override
	protected void initializData() {
		database = SjfwDatabase.getDatabase(this);
		// The cache row is looked up by type "MESSAGE" followed by SjfwConstant.CBID; when no row
		// exists the local flag step is skipped.
		TCache cache = database.getCacheByType("MESSAGE"+SjfwConstant.CBID);
		if(cache != null){
			String content = cache.getContent();
			JSONArray array = JSON.parseArray(content);
			for (int j = 0; j < array.size(); j++) {
				// Each element is reparsed from its string form. Every entry whose xxId matches
				// gets sfck "1" and is written back at the same index, not only the first match.
				JSONObject cacheObj = JSON.parseObject(array.get(j).toString());
				if(xxId.equals(cacheObj.getString("xxId"))){
					cacheObj.put("sfck", "1");
					array.set(j, cacheObj);
				}
			}
			// The whole array is serialised and stored again even when no entry matched.
			cache.setContent(array.toString());
			database.updateCache(cache);
		}
		// The read-receipt request is queued whether or not a cache row was found.
		sendMessage(MSG_SAVE_XX, null);
	}
	@Override
	protected void handleMyMessage(Message msg) {
		switch (msg.what) {
		case MSG_SAVE_XX:
			String url = "/xxController!saveReadedZdMessage.a";
			Map<String, String> map = new HashMap<String,String>();
			map.put("xxId", xxId);
			map.put("cbId", SjfwConstant.CBID);
			// Posts xxId and cbId to the endpoint, and the request runs on mDefaultThreadPool.
			GetServerPostByHttpService request1 = new GetServerPostByHttpService(url, map, null,
					new ResultCallback() {
						@Override
						public void onSuccess(Object obj) throws JSONException {
							// After the server accepts the receipt, the message is removed from
							// the "DXX_NOT_READ" cache for the same CBID.
							TCache cache_not_read = database.getCacheByType("DXX_NOT_READ"+SjfwConstant.CBID);
							if(cache_not_read != null){
								JSONArray array = JSON.parseArray(cache_not_read.getContent().toString());
				  				for (int i = 0; i < array.size(); i++) {
				  					 JSONObject obj2 = JSON.parseObject(array.get(i).toString());
				  					 if(obj2.getString("xxId").equals(xxId)){
				  						 // The index is stepped back after a removal because the
				  						 // next element shifts into slot i. For example, matches
				  						 // at 2 and 3 are both removed instead of skipping the
				  						 // second.
				  						 array.remove(i--);
				  					 }
								}
				  				cache_not_read.setContent(array.toString());
				  				database.updateCache(cache_not_read);
							}
						}

						@Override
						public void onFail(int errorCode) {
							// A failure only logs the code. The unread cache keeps the entry,
							// while the sfck flag set in initializData stays.
							Log.e("error getTsMsgByZdId",
									String.valueOf(errorCode));
						}
					});
			mDefaultThreadPool.execute(request1);
			break;
		}
		// Unhandled and handled messages alike are passed on to the base class.
		super.handleMyMessage(msg);
	}
	
}
