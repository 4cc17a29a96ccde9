/*
 * Builds a page with one image button per "CZS" dictionary entry from the local database, each
 * opening CzzxDetail with that entry's id and name. Data loading posts message 1001, whose handler
 * shows a progress dialog and sends cbId to a server endpoint on the thread pool. The callback
 * posts 1000 with the response text, or -99 when the server answers "-1". Handling 1000 parses the
 * text as a JSON array and sets a status image for each element by its djzt value, while -99 shows
 * an invalid-terminal notice. View ids are resolved at runtime from a prefix plus the pinyin of a
 * name, so layout ids must follow that pattern.
 */
package com.alsabex.nj.sjfw.activity.info;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.ResultCallback;
import com.alsabex.nj.androidFramework.utils.ResourceUtil;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.common.SjfwDatabase;
import com.alsabex.nj.sjfw.common.SjfwUtil;
import com.alsabex.nj.sjfw.entity.TXtzd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @NAME:MainCzzx.java
 * @Description: 情报中心主页面
 */
public class MainCzzx extends AppBaseActivity {
	//本地数据库
	private SjfwDatabase database;
	/**
	 * Each CZS dictionary entry needs a view in this layout whose id is "info_lbl_zx" plus the
	 * pinyin of its name. Otherwise mImageBtn below is null.
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.info_main_czzx;
	}

	@Override
	protected void setupView() {
		database = SjfwDatabase.getDatabase(this);
		//绑定点击事件
		List<TXtzd> list = database.getXtzdSByKey("CZS");
		for(int i=0;i<list.size();i++){
			TXtzd czs = list.get(i);
			// The id name is "info_lbl_zx" followed directly by the pinyin of the entry's name,
			// with no separator.
			ImageButton mImageBtn = (ImageButton)findViewById(getIdByCzsmc("info_lbl_zx",czs.getXtzdMc()));
			// The id and name travel on the view's tag as a two-element array, and onClick reads
			// index 0 as orgId and index 1 as orgName.
			mImageBtn.setTag(new String[]{czs.getXtzdId(),czs.getXtzdMc()});
			mImageBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					String[] czs = (String[]) v.getTag();
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),CzzxDetail.class);
					intent.putExtra("orgId", czs[0]);
					intent.putExtra("orgName", czs[1]);
					startActivity(intent);
				}
			});
		}
	}

	@Override
	protected void initializData() {
		// The request is started through the message handler instead of being run here, so the
		// dialog and the network call both begin in handleMyMessage.
		sendMessage(1001, null);
	}

	@Override
	protected void handleMyMessage(Message msg) {
		// Message codes: 1001 starts the request, 1000 carries the result, -99 marks a "-1" reply,
		// and failure codes from onFail are passed on as they are.
		if(msg.what==1001){
			showProgressDialog(this);
			String url = "/sbController!getDzsbZtByCbId.a";
			Map<String, String> map = new HashMap<String, String>();
			map.put("cbId", SjfwConstant.CBID);
			GetServerPostByHttpService parameter = new GetServerPostByHttpService(url,map,null,new ResultCallback(){

				@Override
				public void onSuccess(Object obj) throws JSONException {
					if("-1".equals(obj))
						sendMessage(-99, null);
					else{
						Bundle bd = new Bundle();
						// The raw response is handed over in the Bundle under "CBGZZT" and is only
						// parsed when message 1000 is handled.
						bd.putString("CBGZZT", (String)obj);
						sendMessage(1000,bd);
					}
				}

				@Override
				public void onFail(int errorCode) {
					Log.e("error", String.valueOf(errorCode));
					// The error code itself becomes the message code and is left to
					// super.handleMyMessage.
					sendMessage(errorCode,null);
				}
			});
			mDefaultThreadPool.execute(parameter);
		}
		if(msg.what==1000){ 
			JSONArray jsona = JSON.parseArray(msg.getData().getString("CBGZZT"));
			for(int i=0;i<jsona.size();i++){
				JSONObject jso = jsona.getJSONObject(i);
				// The prefix here ends with an underscore, unlike the button prefix, so a name
				// with pinyin "abc" resolves "info_lbl_gzzt_abc".
				ImageView mImageView = (ImageView)findViewById(getIdByCzsmc("info_lbl_gzzt_",jso.getString("organiseSimpleName")));
				String djzt = jso.getString("djzt");
				// Only djzt values "0", "1" and "2" select an image, and any other value leaves
				// that view's background unchanged.
				if("0".equals(djzt)){
					mImageView.setBackgroundResource(R.mipmap.lbl_czzx_ytg);
				}else if("1".equals(djzt)){
					mImageView.setBackgroundResource(R.mipmap.lbl_czzx_zztg);
				}else if("2".equals(djzt)){
					mImageView.setBackgroundResource(R.mipmap.lbl_czzx_jjtg);
				}
			}
			dismissProgressDialog();
		}
		if(msg.what==-99){
			dismissProgressDialog();
			show(R.string.INVALID_TERMINAL,1);
		}
		// The base handler is called for every message, including the ones handled above.
		super.handleMyMessage(msg);
	}
	/**
	 * 根据前缀和下属船闸名称获取Id
	 * @param prefix
	 * @param czs
	 * @return
	 */
	private int getIdByCzsmc(String prefix,String czs){
		// For example, prefix "info_lbl_zx" and a name whose pinyin is "abc" look up the id named
		// "info_lbl_zxabc".
		return ResourceUtil.getId(getApplicationContext(),prefix+SjfwUtil.getPinYin(czs));		
	}
}
