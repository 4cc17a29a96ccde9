/*
 * Shows a point-to-point message from the "DETAIL" extra and reports it as read when its xxId is
 * in the locally cached unread list for the current cbId. setupView fills the title, time and
 * content and stores xxId. initializData then scans the cache row "DXX_NOT_READ" plus CBID and
 * posts SVAE_READ for each match, so it relies on setupView having run first. The handler sends
 * xxId and cbId to the server, and on success removes the matching entries from that cache row.
 * The back key finishes this page and opens DxxMessage.
 */
package com.alsabex.nj.sjfw.activity.info;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.ResultCallback;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.common.SjfwDatabase;
import com.alsabex.nj.sjfw.entity.TCache;
import com.alsabex.nj.sjfw.widget.NavigationBar;

import java.util.HashMap;
import java.util.Map;

/**
 * @NAME: MsgXiangQing.java
 * @Description: 点对点消息查看详情
 */
public class MsgXiangQing extends AppBaseActivity {
	/**
	 * Message code for reporting one message as read.
	 */
	private final static int SVAE_READ = 100;
	private SjfwDatabase database;
	/**
	 * Set from DETAIL in setupView and compared against the ids in the unread cache.
	 */
	private String xxId;
	@Override
	protected int getLayoutId() {
		return R.layout.msg_xiangqing;
	}

	@Override
	protected void setupView() {
		Intent intent = this.getIntent();
		//点对点消息
		JSONObject dxx = JSON.parseObject(intent.getStringExtra("DETAIL"));
		//设置标题、时间、内容详情
		NavigationBar navbar = (NavigationBar) findViewById(R.id.msg_title);
		// Titles over 10 characters keep their first 10, so a 15-character xxbt shows 10
		// characters plus the suffix.
		if(dxx.getString("xxbt").length()>10)
			navbar.setTitle(dxx.getString("xxbt").substring(0, 10)+"。。。");
		else
			navbar.setTitle(dxx.getString("xxbt"));
		xxId = dxx.getString("xxId");
		TextView mTextView = (TextView) findViewById(R.id.msg_lbl_time);
		mTextView.setText(dxx.getString("fssj"));
		
		TextView mTextView1 = (TextView) findViewById(R.id.msg_lbl_neirong);
		String xxnr = "";
		// The "flag" extra must be present. With "1", xxnr holds JSON whose own "xxnr" field is
		// another JSON string holding contentMsg, and otherwise xxnr itself holds contentMsg.
		if(intent.getStringExtra("flag").equals("1")){
			String parseObject1 = JSON.parseObject(dxx.getString("xxnr")).getString("xxnr");
			JSONObject parseObject2 = JSON.parseObject(parseObject1);
			xxnr = parseObject2.getString("contentMsg");
		}else{
			String parseObject1 = dxx.getString("xxnr");
			JSONObject parseObject2 = JSON.parseObject(parseObject1);
			xxnr = parseObject2.getString("contentMsg");
		}
		mTextView1.setText(Html.fromHtml(xxnr));
	}

	
	@Override
	protected void initializData() {
		//本地数据库
		database = SjfwDatabase.getDatabase(this);
		// The cache type includes CBID, so each cbId keeps its own unread list.
		TCache cache_not_read = database.getCacheByType("DXX_NOT_READ"+SjfwConstant.CBID);
		if(cache_not_read!=null){
			JSONArray array = JSON.parseArray(cache_not_read.getContent().toString());
			for(int i=0;i<array.size();i++){
				JSONObject obj = JSON.parseObject(array.get(i).toString());
				String xxIdCache = obj.getString("xxId");
				// Each matching entry posts its own message, so duplicate ids in the cache send
				// the read report more than once.
				if(xxId.equals(xxIdCache)){
					Bundle bd1 = new Bundle();
					bd1.putString("xxId", xxId);
					sendMessage(SVAE_READ,bd1);
				}
			}
		}
	}
	
	
	@Override
	protected void handleMyMessage(Message msg) {
		if(msg.what == SVAE_READ){
			
			database = SjfwDatabase.getDatabase(this);
			String url = "/xxController!saveReadedZdMessage.a";
			Map<String, String> map = new HashMap<String, String>();
			// This local xxId, taken from the bundle, shadows the field, and the callback compares
			// against it.
			String xxId = msg.getData().getString("xxId");
			map.put("xxId", xxId);
			map.put("cbId", SjfwConstant.CBID);
			GetServerPostByHttpService request1 = new GetServerPostByHttpService(url, map, null,new ResultCallback(){
				@Override
				public void onSuccess(Object obj) throws JSONException {
					TCache cache_not_read = database.getCacheByType("DXX_NOT_READ" + SjfwConstant.CBID);
					if(cache_not_read!=null){
						JSONArray array = JSON.parseArray(cache_not_read.getContent().toString());
						for(int i=0;i<array.size();i++){
							JSONObject obj_not_read = JSON.parseObject(array.get(i).toString());
							String xxId_cache = obj_not_read.getString("xxId");
							// Decrementing i after removal rechecks the element that shifted into
							// index i. For [A, A, B] with id A, both A entries are removed and B
							// stays.
							if(xxId_cache.equals(xxId)){
								array.remove(i--);
							}
						}
						// The remaining entries are written back as JSON text into the same row.
						cache_not_read.setContent(array.toString());
						database.updateCache(cache_not_read);
					}
				}
				@Override
				public void onFail(int errorCode) {
					// On failure the cache is left as it was, so the entry stays unread locally
					// and is reported again when the page is next opened.
					Log.e("error getTsMsgByZdId", String.valueOf(errorCode));
				}
			});
			mDefaultThreadPool.execute(request1);
		}
		super.handleMyMessage(msg);
	}

	/**
	 * 返回键时重定向到点对点消息列表DxxMessage
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is Android's back key, and returning true consumes it after DxxMessage is
		// started so the list reloads.
		if(keyCode == 4)
		{
			ActivityManager.finishActivityByName(MsgXiangQing.class.getName());
			//点击返回上一页刷新点对点消息列表
			Intent intent = new Intent(this,DxxMessage.class);
			startActivity(intent);
			return true;
		}
		else
			return super.onKeyDown(keyCode, event);
	}
}
