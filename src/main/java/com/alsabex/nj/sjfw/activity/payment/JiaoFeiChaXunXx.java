/*
 * Shows one payment record's detail, identified by the djId and pjh extras that JiaoFeiChaXun
 * sets. Message 1001 posts the detail request on the thread pool. The callback posts -99 for a
 * "-1" reply, forwards any other reply string as message 1000, or forwards the failure status.
 * Message 1000 parses the reply, fills the summary fields, records jfzhId in SjfwConstant.JFZHID
 * and adds one row per entry of jfArr.
 */
package com.alsabex.nj.sjfw.activity.payment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.ResultCallback;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.common.SjfwConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * 缴费详细信息页面
 *
 */
public class JiaoFeiChaXunXx extends AppBaseActivity {
	/**
	 * Holds the launching intent; handleMyMessage reads the djId and pjh extras from it when
	 * building the request.
	 */
	private Intent mIntent;
	@Override
	protected int getLayoutId() {
		return R.layout.payment_jfcx_xx;
	}

	@Override
	protected void setupView() {}

	@Override
	protected void initializData() {
		sendMessage(1001, null);
		mIntent = getIntent();
	}
	
	@Override
	protected void handleMyMessage(Message msg) {
		// 查询缴费信息
		if (msg.what == 1001) {
			// 地址
			String url = "/jfcontroller!getJfXxDetail.a";
			// 设置参数
			Map<String,String> map = new HashMap<String,String>();
			map.put("cbdjId", mIntent.getStringExtra("djId"));
			map.put("pjh", mIntent.getStringExtra("pjh"));
			// 创建请求任务
			GetServerPostByHttpService parameter = new GetServerPostByHttpService(url, map, null,
					new ResultCallback() {
				@Override
				public void onSuccess(Object object) throws JSONException {
					if("-1".equals(object)){
						sendMessage(-99,null);
					}else{
						Bundle bundle = new Bundle();
						// The reply is passed on unparsed, so parsing and all view updates happen
						// when the handler processes message 1000.
						bundle.putString("PAYJFXX", (String) object);
						sendMessage(1000,bundle);
					}
				}
				@Override
				public void onFail(int status) {
					Log.e("error", String.valueOf(status));
					sendMessage(status, null);
				}
			});
			// Runs on the shared pool; the callbacks return results only through sendMessage, so
			// view changes stay in handleMyMessage.
			mDefaultThreadPool.execute(parameter);
		}
		// 成功返回
		if (msg.what == 1000) {
			// 解析缴费详细信息
			JSONObject jfjlXx = JSON.parseObject(msg.getData().getString("PAYJFXX"));
			// 记录缴费账户ID
			SjfwConstant.JFZHID = jfjlXx.getString("jfzhId");
			// 设置缴费总金额
			TextView mTextView = (TextView)findViewById(R.id.payment_jfcxxx_jfje);
			mTextView.setText(jfjlXx.getString("fyzj") + "元");
			// 设置缴费方式
			TextView mTextView1 = (TextView)findViewById(R.id.payment_jfcxxx_jffs);
			mTextView1.setText(jfjlXx.getString("sklx"));
			// 设置缴费时间
			TextView mTextView2 = (TextView)findViewById(R.id.payment_jfcxxx_jfsj);
			mTextView2.setText(jfjlXx.getString("sfsj"));
			// 设置缴费船闸所
			TextView mTextView3 = (TextView)findViewById(R.id.payment_jfcxxx_jfczs);
			mTextView3.setText(jfjlXx.getString("jfczs"));
			// 设置登记号
			TextView mTextView4 = (TextView)findViewById(R.id.payment_jfcxxx_djh);
			mTextView4.setText(jfjlXx.getString("djh"));
			// 设置经办人员
			TextView mTextView5 = (TextView)findViewById(R.id.payment_jfcxxx_djr);
			mTextView5.setText(jfjlXx.getString("djczr"));
			// 设置经办时间
			TextView mTextView6 = (TextView)findViewById(R.id.payment_jfcxxx_djsj);
			mTextView6.setText(jfjlXx.getString("djczsj"));
			// 设置缴费信息
			JSONArray jfArray = jfjlXx.getJSONArray("jfArr");
			// 遍历所有对象
			LinearLayout detail = (LinearLayout)findViewById(R.id.payment_jfcx_layout_detail);
			// Each entry of jfArr is inflated from payment_detail_item and appended to the detail
			// layout in array order.
			LayoutInflater inflater = getLayoutInflater();  
			for(int i=0;i<jfArray.size();i++){
				JSONObject obj = jfArray.getJSONObject(i);
				//初始化布局文件 .
				ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.payment_detail_item, null);
				// 最后一条数据使用不同的背景
				if(i!=jfArray.size()-1){
					viewGroup.setBackgroundResource(R.drawable.item);
				}else{
					viewGroup.setBackgroundResource(R.drawable.item_last);
				}
				// 填充数据
				TextView mTextView7 = (TextView)viewGroup.findViewById(R.id.payment_detail_fylx);
				mTextView7.setText(obj.getString("jflx"));
				TextView mTextView8 = (TextView)viewGroup.findViewById(R.id.payment_detail_fyje);
				mTextView8.setText(obj.getString("sfje") + "元");
				detail.addView(viewGroup);
			}
		}
		// 用户未绑定到缴费平台
		if (msg.what == -99) {
			dismissProgressDialog();
			show(R.string.INVALID_TERMINAL, Toast.LENGTH_LONG);
		}
		// Every message, including failure statuses forwarded by onFail, is also passed to the
		// base handler.
		super.handleMyMessage(msg);
	}
}
