/*
 * Loads the ship's latest fee record and lets the user pay it by entering a password.
 * initializData posts 1001, whose request returns either "-1" (message -99, invalid terminal) or
 * record JSON (message 1000), which fills the views and stores zfje and lsh. The confirm button
 * calls doConfirm, which posts the hashed password with those two fields. Its reply comes back as
 * SRMM_MSG_SAVE and, on success, closes this screen and MainMenu.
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
import java.util.Set;

public class ZhaFeiKouJiao extends AppBaseActivity{
    /**
     * Both are set only when message 1000 is handled; doConfirm does nothing while zfje is still
     * null.
     */
    private String zfje;
    private String lsh;

    /**扣缴支付结果的msg*/
    private static final int SRMM_MSG_SAVE = 11;
	@Override
	protected int getLayoutId() {
		return R.layout.payment_srmm;
	}

	@Override
	protected void setupView() {
		ImageButton mImageButton = (ImageButton) findViewById(R.id.payment_qrmm_srmm_ok);
		mImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doConfirm();
			}
		});
	}

	@Override
	protected void initializData() {
		sendMessage(1001, null);
	}

	@Override
	protected void handleMyMessage(Message msg) {
    	if(msg.what == 1001){
			String url = "/jfcontroller!getZfjlXx.a";
			//定义参数
			Map<String, String> paramValueMap = new HashMap<String, String>();
			paramValueMap.put("cbId", SjfwConstant.CBID);
			GetServerPostByHttpService parameter = new GetServerPostByHttpService(url, paramValueMap, null, new ResultCallback() {
				@Override
				public void onSuccess(Object data) throws JSONException {
					// The string "-1" is the server's rejection marker; any other reply is treated
					// as record JSON.
					if("-1".equals(data)){
						sendMessage(-99,null);
					}else{
						Bundle bundle = new Bundle();
						bundle.putString("PAYZHIFU",(String)data);
						sendMessage(1000,bundle);
					}
				}
				@Override
				public void onFail(int loginState) {
					Log.e("error",String.valueOf(loginState));
					// The failure state itself becomes the message code, so it is passed on to the
					// base class handler.
					sendMessage(loginState,null);
				}
			});
	        mDefaultThreadPool.execute(parameter);
		}
		//处理交费信息
        if(msg.what == 1000){
            Bundle bundle = msg.getData();
            JSONObject object = JSON.parseObject(bundle.getString("PAYZHIFU"));
            //获取交费记录信息
            JSONObject dzqb = object.getJSONObject("lastJfXx");
            String jfzhId = dzqb.getString("jfzhId");
            // Kept in a static constant so that other screens can read the fee account id.
            SjfwConstant.JFZHID = jfzhId;
            String jfczs = dzqb.getString("jfczs");
            String czs = SjfwUtil.getCzsAbbr(jfczs);
            // Stored as the server sent it; any thousands commas are stripped only when it is
            // submitted.
            zfje = dzqb.getString("jfze");
            lsh= dzqb.getString("lsh");
            TextView mTextView = (TextView)findViewById(R.id.payment_czcx_dengjihao1);
            mTextView.setText(dzqb.getString("djh"));
            TextView mTextView1 = (TextView)findViewById(R.id.payment_czcx_koujiaozhafei1);
            mTextView1.setText(dzqb.getString("jfze") + "元");
            JSONArray jfArray = dzqb.getJSONArray("jflxEdArr");
            Date sj = dzqb.getDate("sj");
            // The pattern gives year-month-day hour:minute, with Chinese unit characters after
            // each part.
            SimpleDateFormat  simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分");
            //日期
            TextView mTextView2 = (TextView)findViewById(R.id.payment_zfkj_common);
            mTextView2.setText("您的船舶已于"+simpleDateFormat.format(sj)+"在"+czs+"船闸所进行了登记");
            LinearLayout detail = (LinearLayout)findViewById(R.id.payment_srmm_layout_detail);
            LayoutInflater inflater = getLayoutInflater();
            ViewGroup viewGroup ;
            // Each entry of jflxEdArr adds one fee-type and amount row to the detail layout, after
            // whatever it already holds.
            for(int i = 0;i<jfArray.size();i++){
                JSONObject obj = jfArray.getJSONObject(i);
                viewGroup = (ViewGroup)inflater.inflate(R.layout.payment_detail_srmm_item,null);
                TextView mTextView3 = (TextView) viewGroup.findViewById(R.id.payment_detail_fylx);
                mTextView3.setText(obj.getString("jflx"));
                TextView mTextView4 = (TextView) viewGroup.findViewById(R.id.payment_detail_fyje);
                mTextView4.setText(obj.getString("sfje")+"元");
                detail.addView(viewGroup);
            }
        }
		//扣缴支付结果
		if(msg.what == SRMM_MSG_SAVE){
			String result  = msg.getData().getString("RESULT");
			if("-1".equals(result)){
				dismissProgressDialog();
				show(R.string.payment_xgmm_srmm_error,Toast.LENGTH_SHORT);
			}else{
				JSONObject obj = JSON.parseObject(result);
				// The loop keeps only the value of the last key iterated; for a single-key reply
				// this is that one message, which is then shown as a toast.
				Set<String> keys = obj.keySet();
				Iterator<String> array = keys.iterator();
				String msg2 = "";
				while(array.hasNext()){
					String key = array.next();
					msg2 = obj.getString(key);
				}
				dismissProgressDialog();
				show(msg2,Toast.LENGTH_SHORT);
				// After a non-"-1" reply, both this screen and the main menu are closed.
				ActivityManager.finishActivityByName(ZhaFeiKouJiao.class.getName());
				ActivityManager.finishActivityByName(MainMenu.class.getName());
			}
		}
		if(msg.what == -99){
		    dismissProgressDialog();
            show(R.string.INVALID_TERMINAL, Toast.LENGTH_LONG);
        }
		super.handleMyMessage(msg);
	}

	private void doConfirm(){
		EditText mEditText = (EditText)findViewById(R.id.payment_qrmm_srmm);
		String srmm = mEditText.getText().toString();
		if(CommonUtil.isNull(srmm)){
			show(R.string.payment_xgmm_srmm_null,Toast.LENGTH_SHORT);
		}else{
			// A silent return covers a confirm tap made before the fee record has loaded.
			if(zfje == null){
				return;
			}
			// Only the hashed password is sent, never the typed text.
			srmm = CommonUtil.hash(srmm);
			//提交扣缴支付
			String url = "/jfcontroller!zfKj.a";
			//定义参数
			JSONObject s = new JSONObject();
			s.put("zffs","6");//支付方式
			s.put("jydd","2");//交费地点
			s.put("yhkh","");//银行卡号
			// Commas are removed so the amount is plain; for example, "1,234.50" becomes
			// "1234.50".
			s.put("zfje",zfje.replaceAll(",",""));//支付金额
			s.put("password",srmm);//密码
			s.put("zdId",SjfwConstant.CBID);//终端ID
			s.put("lsh",lsh);
			// The dialog stays open until SRMM_MSG_SAVE or -99 dismisses it.
			showProgressDialogWithCustomMessage(this,getString(R.string.SAVING));
			Map<String, String> paramValueMap = new HashMap<String, String>();
			paramValueMap.put("saveInfo", s.toString());
			GetServerPostByHttpService param = new GetServerPostByHttpService(url, paramValueMap,null, new ResultCallback() {
				@Override
				public void onSuccess(Object data) throws JSONException {
					Bundle b = new Bundle();
					b.putString("RESULT", (String) data);
					sendMessage(SRMM_MSG_SAVE, b);
				}
				@Override
				public void onFail(int loginState) {
					Log.e("error save",String.valueOf(loginState));
					sendMessage(loginState,null);
				}
			});
			mDefaultThreadPool.execute(param);
		}
	}
}
