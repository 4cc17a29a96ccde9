/*
 * Shows one button that opens SbcTel and one image button per "CZS" dictionary entry that opens
 * CzsTel with the entry's id and name. After binding those buttons, initializData posts 1001,
 * which sends cbId to a server endpoint on the thread pool. A reply other than "-1" is parsed into
 * the dgczs field and followed by message 1000, while "-1" posts -99. Handling 1000 reads
 * organiseSimpleName from dgczs and replaces the matching button's background with a mipmap named
 * from the pinyin of that name. Both the button ids and the images are derived from names, so the
 * layout and resources must follow the "info_lbl_czs_" and "ico_phone_passing_" naming.
 */
package com.alsabex.nj.sjfw.activity.info;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.ResultCallback;
import com.alsabex.nj.androidFramework.utils.CommonUtil;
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
 * @NAME:MainTh.java
 */
public class MainTh extends AppBaseActivity {
	//本地数据库
	private SjfwDatabase database;
	//当前管辖船闸
	private JSONObject dgczs;
	
	@Override
	protected int getLayoutId() {
		return R.layout.info_main_thua;
	}

	@Override
	protected void setupView() {
		//绑定点击事件
		ImageButton mImageBtn = (ImageButton)findViewById(R.id.info_lbl_czs_subeichu);
		mImageBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),SbcTel.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initializData() {
		database = SjfwDatabase.getDatabase(this);
		//加载周边船闸
		List<TXtzd> list = database.getXtzdSByKey("CZS");
		for(int i=0;i<list.size();i++){
			TXtzd czs = list.get(i);
			// The id is "info_lbl_czs_" plus the pinyin of the entry's name, the same pattern
			// getIdByCzsmc uses for the highlight in message 1000.
			ImageButton mImageBtn = (ImageButton)findViewById(getIdByCzsmc(czs.getXtzdMc()));
			// The id and name ride on the tag, and onClick passes index 0 as orgId and index 1 as
			// orgName.
			mImageBtn.setTag(new String[]{czs.getXtzdId(),czs.getXtzdMc()});
			mImageBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					String[] czs = (String[]) v.getTag();
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),CzsTel.class);
					intent.putExtra("orgId", czs[0]);
					intent.putExtra("orgName", czs[1]);
					startActivity(intent);
				}
			});
		}
		//获取当前管辖船闸
		sendMessage(1001, null);
	}

	@Override
	protected void handleMyMessage(Message msg) {
		if(msg.what==1001){
			showProgressDialog(this);
			String url = "/sbController!getDgczsByCbId.a";
			Map<String, String> map = new HashMap<String, String>();
			map.put("cbId", SjfwConstant.CBID);
			GetServerPostByHttpService parameter = new GetServerPostByHttpService(url,map,null,new ResultCallback(){

				@Override
				public void onSuccess(Object obj) throws JSONException {
					if("-1".equals(obj))
						sendMessage(-99, null);
					else{
						// dgczs is assigned before 1000 is posted because the 1000 branch reads it
						// without any further check.
						dgczs =  JSON.parseObject((String) obj);
						sendMessage(1000,null);
					}
				}

				@Override
				public void onFail(int errorCode) {
					Log.e("error", String.valueOf(errorCode));
					sendMessage(errorCode,null);
				}
			});
			mDefaultThreadPool.execute(parameter);
		}
		if(msg.what==1000){
			//将管辖船闸对应Button的背景换成通行中图片
			String waitOrg = dgczs.getString("organiseSimpleName");
			// When CommonUtil.isNull reports the name as empty, no button is changed, but the
			// dialog is still dismissed.
			if(!CommonUtil.isNull(waitOrg)){
				ImageButton mImageBtn1 = (ImageButton)findViewById(getIdByCzsmc(waitOrg));
				// For a name with pinyin "abc", button "info_lbl_czs_abc" gets the mipmap
				// "ico_phone_passing_abc" as its background.
				mImageBtn1.setBackgroundResource(getImgByCzsmc(waitOrg));
			}
			dismissProgressDialog();
		}
		if(msg.what==-99){
			dismissProgressDialog();
			show(R.string.INVALID_TERMINAL,1);
		}
		super.handleMyMessage(msg);
	}
	/**
	 * 根据下属船闸名称获取Id
	 * @param czs
	 * @return
	 */
	private int getIdByCzsmc(String czs){
		return ResourceUtil.getId(getApplicationContext(),"info_lbl_czs_"+SjfwUtil.getPinYin(czs));		
	}
	/**
	 * 根据下属船闸名称获取通行中图片资源Id
	 * @param czs
	 * @return
	 */
	private int getImgByCzsmc(String czs){
		String imageName = "ico_phone_passing_"+SjfwUtil.getPinYin(czs);
		return getResourceId(imageName);		
	}
	public int getResourceId(String imageName) {  
        Context ctx = getApplicationContext();  
        // getIdentifier looks the name up in this package's mipmap resources and returns 0 when no
        // resource has that name.
        int resId = getResources().getIdentifier(imageName, "mipmap", ctx.getPackageName());  
        return resId;  
    } 
}
