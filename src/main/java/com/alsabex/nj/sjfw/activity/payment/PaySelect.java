/*
 * Loads the latest lock fee record for the vessel in SjfwConstant.CBID, shows its total, time and
 * fee items, and lets the user pay it through the UPPayAssistEx plugin. All work runs through
 * handleMyMessage. initializData posts 1001, and that request's POST reply comes back as 1000 to
 * fill the screen. The ylzf button posts QUERY_GETTN, and that GET reply comes back as
 * QUERY_GETTN_SUCCESS, which starts the plugin with the returned tn. The plugin's outcome arrives
 * in onActivityResult, which shows a dialog and then returns to HomeMenu.
 */
package com.alsabex.nj.sjfw.activity.payment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.androidFramework.net.GetServerDataByHttpService;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.ResultCallback;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.login.HomeMenu;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.common.SjfwUtil;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.HashMap;
import java.util.Map;

public class PaySelect extends AppBaseActivity{
	/**
	 * jfzhId, lsh and jfze are assigned only in the 1000 step when lastJfXx is non-empty, and the
	 * QUERY_GETTN step reads them to build the order URL.
	 */
	private String jfzhId;
	private String lsh;
	private String jfze;
	/**
	 * Passed as the last argument of UPPayAssistEx.startPayByJAR.
	 */
	private final String mMode = "01";
    /**
     * Message codes for the order request and its reply. handleMyMessage tests every code with
     * separate if blocks, so these must differ from 1000, 1001 and any error code passed to
     * sendMessage.
     */
    private static final int QUERY_GETTN = 1010;
    private static final int QUERY_GETTN_SUCCESS = 1011;
    private static final String TN_URL  = "http://203.0.113.6/ipay-servlet/PurchaseServlet";

	/**
	 * Each block tests msg.what on its own. Every message, handled here or not, is then passed to
	 * the base class handler.
	 */
	protected void handleMyMessage(Message msg) {
		//初始化数据
		if (msg.what == 1001){
			showProgressDialog(this);
			String url = "/jfcontroller!getZfjlXx.a";
			Map<String, String> parameter = new HashMap<String, String>();
			parameter.put("cbId",SjfwConstant.CBID);
			GetServerPostByHttpService getPostByHttp = new GetServerPostByHttpService(url, parameter,null,new ResultCallback() {
				@Override
				public void onSuccess(Object resultData) throws JSONException{
					String datajson = (String)resultData;
					// Both "-1" and "-2" count as a rejected request and become message -99. Any
					// other reply is treated as the record JSON and carried as PAYINFO.
					if("-1".equals(datajson) || "-2".equals(datajson)){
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
			    	// The raw error code becomes the message code, so unless it equals one of the
			    	// codes above, only the base class handler sees it.
			    	sendMessage(errorCode,null);
			    }
			});
			mDefaultThreadPool.execute(getPostByHttp);
		}
		if (msg.what == 1000){
			JSONObject payinfojson =  JSON.parseObject(msg.getData().getString("PAYINFO"));
			JSONObject dzqbxxjson = payinfojson.getJSONObject("dzqbXx");
			// The account id from dzqbXx is stored globally, so the reply must contain a dzqbXx
			// object.
			SjfwConstant.JFZHID = dzqbxxjson.getString("jfzhId");
			JSONObject lastjfxxjson = payinfojson.getJSONObject("lastJfXx");
			// An empty lastJfXx means there is no record. The detail area and both pay buttons are
			// hidden, and jfzhId, lsh and jfze stay null.
			if(lastjfxxjson.size() == 0){
				RelativeLayout mRelativeLayout = (RelativeLayout)findViewById(R.id.payment_layout_zhifu_select);
				mRelativeLayout.setVisibility(View.GONE);
				ImageButton payment_dzqbzf = (ImageButton)findViewById(R.id.payment_dzqbzf);
				payment_dzqbzf.setVisibility(View.GONE);
				ImageButton payment_ylzf = (ImageButton)findViewById(R.id.payment_ylzf);
				payment_ylzf.setVisibility(View.GONE);
			}else{
				TextView payment_zfjn_gzf = (TextView)findViewById(R.id.payment_zfjn_gzf);
				payment_zfjn_gzf.setText(SjfwUtil.getCzsAbbr(lastjfxxjson.getString("jfczs"))+"船闸所过闸费：");
				TextView payment_zfjn_detail_gzf = (TextView)findViewById(R.id.payment_zfjn_detail_gzf);
				payment_zfjn_detail_gzf.getPaint().setFakeBoldText(true);
				payment_zfjn_detail_gzf.setText(lastjfxxjson.getString("jfze")+"元");
				TextView payment_zfjn_detail_sj = (TextView)findViewById(R.id.payment_zfjn_detail_sj);
				payment_zfjn_detail_sj.setText(lastjfxxjson.getString("sj"));
				jfzhId = SjfwConstant.JFZHID;
				lsh = lastjfxxjson.getString("lsh");
				jfze = lastjfxxjson.getString("jfze");
			}
			// sfjf decides whether the record can be paid. For example "2" shows both buttons,
			// while "1", "3" or a missing value set the paid image and hide them. The value is
			// always missing when lastJfXx is empty.
			String zfzt = lastjfxxjson.getString("sfjf");
			ImageView payment_zfjn_detail_jfzt = (ImageView)findViewById(R.id.payment_zfjn_detail_jfzt);
			ImageButton payment_dzqbzf = (ImageButton)findViewById(R.id.payment_dzqbzf);
			ImageButton payment_ylzf = (ImageButton)findViewById(R.id.payment_ylzf);
			if(zfzt != null && !"1".equals(zfzt) && !"3".equals(zfzt)){
				payment_dzqbzf.setVisibility(View.VISIBLE);
				payment_ylzf.setVisibility(View.VISIBLE);
			}else{
				payment_zfjn_detail_jfzt.setBackgroundResource(R.mipmap.payed);
				payment_dzqbzf.setVisibility(View.GONE);
				payment_ylzf.setVisibility(View.GONE);
			}
			// An absent jflxEdArr skips the rows, which is always the case when lastJfXx is empty.
			JSONArray jflxarr = lastjfxxjson.getJSONArray("jflxEdArr");
			if (jflxarr != null){
				LinearLayout payment_hiddenlayout = (LinearLayout)findViewById(R.id.payment_zhifu_layout_detail);
				LayoutInflater layoutInflater = getLayoutInflater();
				// Each fee item becomes an inflated row appended to the detail layout. With 3
				// items, rows 0 and 1 get the item background and row 2 gets item_last.
				for(int i=0;i<jflxarr.size();i++){
					JSONObject itemjson = jflxarr.getJSONObject(i);
					ViewGroup paymentView = (ViewGroup) layoutInflater.inflate(R.layout.payment_detail_item, null);
					if (i != jflxarr.size()-1){
						paymentView.setBackgroundResource(R.drawable.item);
					}else{
						paymentView.setBackgroundResource(R.drawable.item_last);
					}
					TextView payment_detail_fylx = (TextView)paymentView.findViewById(R.id.payment_detail_fylx);
					payment_detail_fylx.setText(itemjson.getString("jflx"));
					TextView payment_detail_fyje = (TextView)paymentView.findViewById(R.id.payment_detail_fyje);
					payment_detail_fyje.setText(itemjson.getString("sfje")+"元");
					payment_hiddenlayout.addView(paymentView);
				}
			}
			// Closes the dialog opened in the 1001 step. A rejected or failed load does not pass
			// through here.
			dismissProgressDialog();
	    }
		if (msg.what == QUERY_GETTN){
			// The amount is sent in hundredths. For example, jfze "12.5" gives 1250.0, which
			// rounds to "1250".
			String payAmount = String.valueOf(Math.round(Double.parseDouble(jfze)*100));
			// The order request is a GET with the record's ids in the query string. It relies on
			// the 1000 step having filled the three fields, which holds whenever the pay buttons
			// are visible.
			String PAY_REQUEST_URL_STR = TN_URL + "?zfddId=" + jfzhId + "&orderNumber=" + lsh + "&payAmount=" + payAmount;
			GetServerDataByHttpService getDataByHttp = new GetServerDataByHttpService(PAY_REQUEST_URL_STR,null, new ResultCallback() {
			@Override
			public void onSuccess(Object resultData) throws JSONException {
				String datajson = (String)resultData;
				JSONObject resultXml = JSON.parseObject(datajson);
				Bundle bundle = new Bundle();
				// The parsed object is serialized again so it can travel as a Bundle string.
				bundle.putString("result", resultXml.toString());
				sendMessage(QUERY_GETTN_SUCCESS,bundle);
			}
			@Override
			public void onFail(int errorCode){
				Log.e("error", String.valueOf(errorCode));
				sendMessage(errorCode,null);
			}
		});
		mDefaultThreadPool.execute(getDataByHttp);
		}
		if (msg.what == QUERY_GETTN_SUCCESS){
			String  responseCode = null;
			JSONObject resultXml = JSON.parseObject(msg.getData().getString("result"));
			responseCode = resultXml.getString("status");
			// Status 0, 2 and 3 only show a toast. Any other value, including a missing status,
			// starts the plugin with the returned tn.
			if ("0".equals(responseCode)) {
				show(R.string.ylzf_qmwx,Toast.LENGTH_SHORT);
			} else if ("2".equals(responseCode)) {
				show(R.string.ylzf_response_error,Toast.LENGTH_SHORT);
			} else if("3".equals(responseCode)){
				show(R.string.ylzf_request_error,Toast.LENGTH_SHORT);
			}else {
				// 其他状态：用返回的交易流水号启动银联支付
				Class<PayActivity> clazz = PayActivity.class;
				String tn = resultXml.getString("tn");
				// The plugin's result comes back through onActivityResult.
				UPPayAssistEx.startPayByJAR(PaySelect.this, clazz, null, null, tn, mMode);
			}
		}
		super.handleMyMessage(msg);
	}
	@Override
	protected void setupView() {
		ImageButton payment_dzqbzf = (ImageButton)findViewById(R.id.payment_dzqbzf);
		payment_dzqbzf.setBackgroundResource(R.mipmap.btn_dzqbzf_gray);
		ImageButton payment_ylzf = (ImageButton)findViewById(R.id.payment_ylzf);
		payment_ylzf.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				sendMessage(QUERY_GETTN, null);
			}
		});
	}
	@Override
	protected int getLayoutId() {
		return R.layout.payment_select;
	}
	@Override
	protected void initializData() {
		sendMessage(1001,null);
	}
	/**
	 * Reads pay_result from the plugin's reply, ignoring case. "success", "fail" and "cancel" each
	 * map to a message, and any other value leaves the message empty. requestCode and resultCode
	 * are not checked, so any returning intent with data shows the dialog.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    /*************************************************
	     * 获取银联支付响应码
	     *************************************************/
	    if( data == null ){
	    	// With no data there is no pay_result to read, so no dialog appears.
	    	return;
	    }
	    String mResult = null;
	    String msg = "";
	    String str = data.getExtras().getString("pay_result");
        if(str.equalsIgnoreCase("success")){
        	mResult = "支付成功！";
           msg = mResult;
        }else if(str.equalsIgnoreCase("fail")){
        	mResult = "支付失败！";
           msg = mResult;
        }else if(str.equalsIgnoreCase("cancel")){
        	mResult = "用户取消了支付";
            msg = mResult;
        }
	    android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("支付结果通知");
        builder.setMessage(msg);
        builder.setInverseBackgroundForced(true);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener(){
        	public void onClick(DialogInterface dialog, int which){
        		dialog.dismiss();
        		Intent mainintent = new Intent(PaySelect.this, HomeMenu.class);
        		startActivity(mainintent);
        		// The OK button opens HomeMenu, then finishes this screen by class name through
        		// ActivityManager.
        		ActivityManager.finishActivityByName(PaySelect.class.getName());
        	}
        });
        builder.create().show();
	}
}
