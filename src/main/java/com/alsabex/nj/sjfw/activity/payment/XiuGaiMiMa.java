/*
 * Lets the user change the payment password of the vessel's account. initializData posts 1001,
 * which POSTs cbId to the record endpoint. The reply returns as 1000, which stores the account id
 * and number in SjfwConstant and shows the number. The confirm button calls doConfirm, which
 * checks the three inputs, hashes the old and new passwords and POSTs them. That reply returns as
 * PSW_MSG_SAVE, whose code picks the toast and, on success, returns to Login.
 */
package com.alsabex.nj.sjfw.activity.payment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.ResultCallback;
import com.alsabex.nj.androidFramework.utils.CommonUtil;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.login.Login;
import com.alsabex.nj.sjfw.common.SjfwConstant;

import java.util.HashMap;
import java.util.Map;

public class XiuGaiMiMa extends AppBaseActivity {
	/**
	 * Message code for the save reply.
	 */
	private static final int PSW_MSG_SAVE = 11;
	
	@Override
	protected int getLayoutId() {
		return R.layout.payment_xgzfmm;
	}

	@Override
	protected void setupView() {
		Button payment_xgzfmm_qd = (Button)findViewById(R.id.payment_xgzfmm_qd);
		payment_xgzfmm_qd.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				doConfirm();
			}
		});
	}

	@Override
	protected void initializData() {
		sendMessage(1001,null);
	}
	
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
					// Only "-1" is mapped to -99. Every other reply goes to step 1000.
					if("-1".equals(datajson)){
						sendMessage(-99,null);
					}else{
						Bundle bundle = new Bundle();
						bundle.putString("PAYINFO", datajson);
						sendMessage(1000,bundle);
					}
				}
			    @Override
			    public void onFail(int errorCode){
			    	Log.e("error", String.valueOf(errorCode));
			    	// The error code becomes the message code and reaches the base class handler.
			    	sendMessage(errorCode,null);
			    }
			});
			mDefaultThreadPool.execute(getPostByHttp);
		}
		if (msg.what == 1000){
			android.os.Bundle responsebundle = msg.getData();
			JSONObject payinfo =  JSON.parseObject(responsebundle.getString("PAYINFO"));
			JSONObject dzqbxx = payinfo.getJSONObject("dzqbXx");
			SjfwConstant.JFZHID = dzqbxx.getString("jfzhId");
			// Both the account id and the account number are stored globally.
			SjfwConstant.JFZH = dzqbxx.getString("jfzh");
			TextView payment_xgzfmm_zhanghu = (TextView)findViewById(R.id.payment_xgzfmm_zhanghu);
			payment_xgzfmm_zhanghu.setText(dzqbxx.getString("jfzh"));
	    }
		//保存返回
		if (msg.what == PSW_MSG_SAVE){
			dismissProgressDialog();
			// Result "1" means success and opens Login with FLAG_ACTIVITY_CLEAR_TOP, so activities
			// above an existing Login in the task are cleared. "0" and "-1" show their failure
			// toasts, and any other value only closes the dialog.
			if ("1".equals(msg.getData().getString("RESULT"))){
				show(R.string.payment_xgzfmm_success,Toast.LENGTH_SHORT);
				Intent intent = new Intent(this, Login.class); 
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}else if ("0".equals(msg.getData().getString("RESULT"))){
				show(R.string.payment_xgzfmm_fail,Toast.LENGTH_SHORT);
			}else if ("-1".equals(msg.getData().getString("RESULT"))){
				show(R.string.payment_xgzfmm_jmm_fail,Toast.LENGTH_SHORT);
			}
		}
		// -99 means the record request was rejected.
		if(msg.what == -99){
			dismissProgressDialog();
			show(R.string.INVALID_TERMINAL, Toast.LENGTH_LONG);
		}
		super.handleMyMessage(msg);
	}
	
	/**
	 * The checks run in order and stop at the first failure. Old, new and confirmation must each
	 * be non-empty, and then the confirmation must equal the new password.
	 */
	private void doConfirm() {
		EditText payment_xgzfmm_jiumima = (EditText)findViewById(R.id.payment_xgzfmm_jiumima);
		String jiumima = payment_xgzfmm_jiumima.getText().toString();
		EditText payment_xgzfmm_xinmima = (EditText)findViewById(R.id.payment_xgzfmm_xinmima);
		String xinmima = payment_xgzfmm_xinmima.getText().toString();
		EditText payment_xgzfmm_querenmima = (EditText)findViewById(R.id.payment_xgzfmm_querenmima);
		String querenmima = payment_xgzfmm_querenmima.getText().toString();
		
		if (CommonUtil.isNull(jiumima)){
			show(R.string.payment_xgzfmm_jmm_null,Toast.LENGTH_SHORT);
		}else if(CommonUtil.isNull(xinmima)){
			show(R.string.payment_xgzfmm_xmm_null,Toast.LENGTH_SHORT);
		}else if(CommonUtil.isNull(querenmima)){
			show(R.string.payment_xgzfmm_qrmm_null,Toast.LENGTH_SHORT);
		}else if(!querenmima.equals(xinmima)){
			show(R.string.payment_xgzfmm_xjmm_error,Toast.LENGTH_SHORT);
		}else{
			// Both passwords are hashed with CommonUtil.hash before sending. The confirmation is
			// only compared locally and is never sent.
			jiumima = CommonUtil.hash(jiumima);
            xinmima = CommonUtil.hash(xinmima);
			// The dialog is closed in the PSW_MSG_SAVE step or in onFail.
			showProgressDialogWithCustomMessage(this, getString(R.string.SAVING));
			String saveUrl="/zhController!updatePassWord.a";
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("cbId",SjfwConstant.CBID);
			parameters.put("oldPassWord",jiumima);
			parameters.put("newPassWord",xinmima);

			GetServerPostByHttpService param = new GetServerPostByHttpService(saveUrl, parameters, null,new ResultCallback() {
				@Override
				public void onSuccess(Object resultData) throws JSONException{
					Bundle response = new Bundle();
					response.putString("RESULT", (String)resultData);
					sendMessage(PSW_MSG_SAVE,response);
				}
			    @Override
			    public void onFail(int errorCode){
			    	// The dialog is closed here too, because this path sends the error code
			    	// instead of PSW_MSG_SAVE.
			    	dismissProgressDialog();
			    	Log.e("error save", String.valueOf(errorCode));
			    	sendMessage(errorCode,null); 
			    }
			});
			mDefaultThreadPool.execute(param);
		}

	}

}
