/*
 * Shows the vessel's latest lock fee record and submits it for payment with a mobile number the
 * user enters. initializData posts 1001, which POSTs cbId to the record endpoint. The reply
 * returns as 1000, which stores zfje and lsh and fills in the registration text and the fee rows.
 * The confirm button calls doConfirm, which POSTs the amount, mobile number and order number. That
 * reply returns as SRMM_MSG_SAVE, which shows the server's text and closes this screen and
 * MainMenu.
 */
package com.alsabex.nj.sjfw.activity.payment;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.common.SjfwUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WsyhZhaFeiKouJiao extends AppBaseActivity {
	/**
	 * zfje and lsh are null until the 1000 step runs. doConfirm does nothing while zfje is null.
	 */
	private String zfje;
	private String lsh;
	/**
	 * Message code for the submit reply.
	 */
	private static final int SRMM_MSG_SAVE = 18;
	
	@Override
	protected void handleMyMessage(Message msg) {
		//初始化数据
		if (msg.what == 1001){
			String url = "/jfcontroller!getZfjlXx.a";
			Map<String, String> parameter = new HashMap<String, String>();
			parameter.put("cbId",SjfwConstant.CBID);
			GetServerPostByHttpService getPostByHttp = new GetServerPostByHttpService(url, parameter,null,new ResultCallback() {
				@Override
				public void onSuccess(Object resultData) throws JSONException{
					String datajson = (String)resultData;
					// Only "-1" is mapped to -99 here. Any other reply, "-2" included, goes to
					// step 1000.
					if("-1".equals(datajson)){
						sendMessage(-99,null);
					}else{
						Bundle bundle = new Bundle();
						bundle.putString("PAYZHIFU", datajson);
						sendMessage(1000,bundle);
					}
				}
			    @Override
			    public void onFail(int errorCode){
			    	Log.e("error", String.valueOf(errorCode));
			    	sendMessage(errorCode,null);
			    }
			});
			mDefaultThreadPool.execute(getPostByHttp);
		}
		if (msg.what == 1000){
			android.os.Bundle responsebundle = msg.getData();
			JSONObject payresultjson =  JSON.parseObject(responsebundle.getString("PAYZHIFU"));
			JSONObject lastjfxxjson = payresultjson.getJSONObject("lastJfXx");
			// On this screen the account id is taken from lastJfXx rather than dzqbXx and stored
			// globally.
			SjfwConstant.JFZHID = lastjfxxjson.getString("jfzhId");
			String jfczs = SjfwUtil.getCzsAbbr(lastjfxxjson.getString("jfczs"));
			zfje = lastjfxxjson.getString("jfze");
			lsh = lastjfxxjson.getString("lsh");
			TextView payment_czcx_dengjihao1 = (TextView)findViewById(R.id.payment_czcx_dengjihao1);
			payment_czcx_dengjihao1.setText(lastjfxxjson.getString("djh"));
			TextView payment_czcx_koujiaozhafei1 = (TextView)findViewById(R.id.payment_czcx_koujiaozhafei1);
			payment_czcx_koujiaozhafei1.setText(lastjfxxjson.getString("jfze")+"元");
			JSONArray jflxarr = lastjfxxjson.getJSONArray("jflxEdArr");
			Date sjdate = lastjfxxjson.getDate("sj");
			// sj is read as a Date and shown as year, month, day, hour and minute, with Chinese
			// unit labels.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分");
			TextView payment_zfkj_common = (TextView)findViewById(R.id.payment_zfkj_common);
			payment_zfkj_common.setText("您的船舶已于"+sdf.format(sjdate)+"在"+jfczs+"船闸所进行了登记"); 
			
			LinearLayout payment_hiddenlayout = (LinearLayout)findViewById(R.id.payment_srmm_layout_detail);
			LayoutInflater layoutInflater = getLayoutInflater();
			// One inflated row is added per fee item. This loop needs jflxEdArr to be present in
			// the reply.
			for(int i=0;i<jflxarr.size();i++){
				JSONObject itemjson = jflxarr.getJSONObject(i);
				ViewGroup paymentView = (ViewGroup) layoutInflater.inflate(R.layout.payment_detail_srmm_item, null);
				TextView payment_detail_fylx = (TextView)paymentView.findViewById(R.id.payment_detail_fylx);
				payment_detail_fylx.setText(itemjson.getString("jflx"));
				TextView payment_detail_fyje = (TextView)paymentView.findViewById(R.id.payment_detail_fyje);
				payment_detail_fyje.setText(itemjson.getString("sfje")+"元");
				payment_hiddenlayout.addView(paymentView);
			}
	    }
		
		if (msg.what == SRMM_MSG_SAVE){
			JSONObject saveresultbean = JSON.parseObject(msg.getData().getString("RESULT"));
			// The toast shows the value of the last key in the object's iteration order. For
			// example, {"msg":"ok"} shows "ok", and an empty object shows an empty toast.
			Iterator<String> iterator = saveresultbean.keySet().iterator();
			String tips="";
			while (iterator.hasNext()) {
				String key = iterator.next();
				String value = saveresultbean.getString(key);
				tips = value;
			}
			dismissProgressDialog();
			show(tips,Toast.LENGTH_SHORT);
			// After the toast, this screen and MainMenu are finished by class name.
			ActivityManager.finishActivityByName(WsyhZhaFeiKouJiao.class.getName());
			ActivityManager.finishActivityByName(MainMenu.class.getName());
		}
		// -99 is sent when the record request is rejected.
		if(msg.what == -99){
			dismissProgressDialog();
			show(R.string.INVALID_TERMINAL, Toast.LENGTH_LONG);
		}
		super.handleMyMessage(msg);
	}
	@Override
	protected void setupView() {
		ImageButton payment_qrmm_srmm_ok = (ImageButton)findViewById(R.id.payment_qrmm_srmm_ok);
		payment_qrmm_srmm_ok.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				doConfirm();
			}
		});
	}
	private void doConfirm() {
		// Ignores taps made before the record has loaded.
		if (zfje == null) {
			return;
		}
		EditText payment_wsyh_sjhm = (EditText)findViewById(R.id.payment_wsyh_sjhm);
		String sjhm = payment_wsyh_sjhm.getText().toString();

		// The mobile number must be non-empty by CommonUtil.isNull; otherwise only a toast is
		// shown.
		if (CommonUtil.isNull(sjhm)){
			show(R.string.payment_sjhm_srmm_null,Toast.LENGTH_SHORT);
		}else{
			String url = "/jfcontroller!wszf.a";
			Map<String, String> parameter = new HashMap<String, String>();
			// Thousands separators are removed, so "1,234.50" is sent as "1234.50".
			parameter.put("payAmount",zfje.replaceAll(",", ""));
			parameter.put("mobile",sjhm);
			parameter.put("orderNumber",lsh);
			// The dialog is closed in the SRMM_MSG_SAVE step.
			showProgressDialogWithCustomMessage(this, getString(R.string.SAVING));
			GetServerPostByHttpService param = new GetServerPostByHttpService(url, parameter, null,new ResultCallback() {
				@Override
				public void onSuccess(Object saveinfo) throws JSONException{
					Bundle response = new Bundle();
					response.putString("RESULT", (String)saveinfo);
					sendMessage(SRMM_MSG_SAVE,response);
				}
			    @Override
			    public void onFail(int errorCode){
			    	Log.e("error save", String.valueOf(errorCode));
			    	// The error code becomes the message code and reaches the base class handler.
			    	sendMessage(errorCode,null);
			    }
			});
			mDefaultThreadPool.execute(param);
		}
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.payment_wsyh;
	}
	@Override
	protected void initializData() {
		sendMessage(1001,null);
	}

}
