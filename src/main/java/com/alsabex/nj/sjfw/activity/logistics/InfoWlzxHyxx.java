/*
 * Shows the details of one cargo listing fetched from the server by the id in the launching
 * intent, and lets the user dial the listed contact. initializData reads the id and posts message
 * 1001. handleMyMessage then runs the query on the thread pool, and the success callback posts the
 * raw JSON back as message 1000. That branch fills every label and value view and dismisses the
 * progress dialog. A failed request only dismisses the dialog, message -99 shows an
 * invalid-terminal toast, and the phone view filled from the response is the one the click handler
 * reads.
 */
package com.alsabex.nj.sjfw.activity.logistics;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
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
import com.alsabex.nj.sjfw.common.SjfwConstant;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Layout, views, progress dialog and message loop come from AppBaseActivity; hyxxId must be set
 * before message 1001 is handled.
 */
public class InfoWlzxHyxx extends AppBaseActivity {
    /**
     * Listing id from the HYXXID extra, sent as the hyxxId request parameter.
     */
    private String hyxxId ;
    /**
     * Contact number view, written from lxdh in the 1000 branch and read back when the contact row
     * is tapped.
     */
    private TextView phoneTextView;
    @Override
    protected int getLayoutId() {
        return R.layout.info_wlzx_hy_item_xx;
    }

    @Override
    protected void setupView() {
        phoneTextView = (TextView) findViewById(R.id.hyxxxx_lxrdh);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.line_lxrdh);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            // ACTION_CALL dials without asking the user, which needs the CALL_PHONE permission;
            // the annotation only silences the lint check for it.
            @SuppressLint("MissingPermission")
            @Override
            public void onClick(View v) {
                // Removes the contact-phone label prefix if the text carries one, leaving the bare
                // number; text without the prefix passes through unchanged.
                String phone = phoneTextView.getText().toString().replace("联系电话 : ","");
                // Blank text, such as before the response has arrived, makes the tap do nothing.
                if (phone !=null && phone.trim().length()>0){
                    Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone.trim()));
                    startActivity(it);
                }
            }
        });
    }

    @Override
    protected void initializData() {
        // The id must be read before message 1001 is handled, since that branch puts it into the
        // request map.
        hyxxId = getIntent().getExtras().getString("HYXXID");
        sendMessage(1001,null);
    }

    @SuppressWarnings("deprecation")
	@Override
    protected void handleMyMessage(Message msg) {
        if(msg.what ==1001){
            // Shown before the request; the 1000 branch, the -99 branch and onFail each dismiss
            // it.
            showProgressDialog(InfoWlzxHyxx.this);
            final String url = "/wlController!getHyxxxxByhyxxId.a";
            final Map<String,String> map = new HashMap<String, String>();
            map.put("hyxxId",hyxxId);
            // Built with the endpoint path and the single hyxxId parameter, then run on the
            // inherited thread pool rather than on the handler's thread.
            GetServerPostByHttpService getServerPost = new GetServerPostByHttpService(url, map, null, new ResultCallback() {
                @Override
                public void onSuccess(Object response) throws JSONException {
                    // The response is taken as JSON text and relayed as message 1000 in a Bundle
                    // under RESULT, so the view updates happen in handleMyMessage rather than in
                    // this callback.
                    String rt = (String)response;
                    Bundle data = new Bundle();
                    data.putString("RESULT",rt);
                    sendMessage(1000,data);
                }

                @Override
                public void onFail(int code) {
                    // Failure leaves the views as laid out and shows no message; only the dialog
                    // is closed.
                    dismissProgressDialog();
                }
            });
            mDefaultThreadPool.execute(getServerPost);
        }
        if(msg.what == 1000){
            JSONObject jsonObj = JSON.parseObject(msg.getData().getString("RESULT"));
            SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
            TextView tView =(TextView) findViewById(R.id.hyxxxx_hwmc);
            // When hzmc equals the hyxx_hz_qt string, the name is hzmc, a dash, then hwmc if
            // present, cut to 10 characters plus an ellipsis; e.g. a 3-character hzmc and an
            // 8-character hwmc make 12 characters, shown as the first 10 and "...". Any other hzmc
            // is shown as is.
            if(jsonObj.getString("hzmc").equals(getString(R.string.hyxx_hz_qt))){
              String  hwmc =  jsonObj.getString("hzmc")+"-";
              if(!CommonUtil.isNull(jsonObj.getString("hwmc"))){
                  hwmc +=jsonObj.getString("hwmc");
              }
              if(hwmc.length()>10){
                  tView.setText(hwmc.substring(0,10)+"...");
              }else{
                  tView.setText(hwmc);
              }
            }else{
                tView.setText(jsonObj.getString("hzmc"));
            }

            TextView tvText = (TextView) findViewById(R.id.hyxxxx_hwdw_text);
            tView = (TextView) findViewById(R.id.hyxxxx_hwdw);
            // Container listings (hzmc equal to info_cyfb_jzx) show the box count jzxsl with the
            // box unit; all others show the tonnage hwdw with the ton unit. The same test picks
            // the divisor for the unit freight below.
            if(jsonObj.getString("hzmc").equals(getString(R.string.info_cyfb_jzx))){
                tvText.setText("集装箱数：");
                tView.setText(jsonObj.getString("jzxsl")+"箱");
            }else{
                tvText.setText("货物吨位：");
                tView.setText(jsonObj.getString("hwdw")+"吨");
            }
            tView = (TextView) findViewById(R.id.hyxxxx_zhrq_text);
            tView.setText("装货日期：");
            tView = (TextView) findViewById(R.id.hyxxxx_zhrq);
            // Loading date gets the "before" suffix; an empty or null value shows blank.
            if(!CommonUtil.isNull(jsonObj.getString("zhrq"))){
                tView.setText(new StringBuilder().append(jsonObj.getString("zhrq")).append("前").toString());
            }else{
                tView.setText("");
            }
            tView = (TextView) findViewById(R.id.hyxxxx_zhdd_text);
            tView.setText("装货地点：");
            tView = (TextView) findViewById(R.id.hyxxxx_zhdd);
            if(!CommonUtil.isNull(jsonObj.getString("zhdd"))){
                tView.setText(jsonObj.getString("zhdd"));
            }else{
                tView.setText("");
            }

            tView = (TextView) findViewById(R.id.hyxxxx_yssx_text);
            tView.setText("运输时限：");
            tView = (TextView) findViewById(R.id.hyxxxx_yssx);
            // A missing transport limit is shown as 0 days rather than blank.
            if(!CommonUtil.isNull(jsonObj.getString("yssx"))){
                tView.setText(new StringBuilder().append(jsonObj.getString("yssx")).append("天").toString());
            }else{
                tView.setText("0天");
            }


            tView = (TextView) findViewById(R.id.hyxxxx_cxyq_text);
            tView.setText("船型要求：");
            tView = (TextView) findViewById(R.id.hyxxxx_cxyq);
            if(!CommonUtil.isNull(jsonObj.getString("cxyq"))){
                tView.setText(jsonObj.getString("cxyq"));
            }else{
                tView.setText("");
            }


            tView = (TextView) findViewById(R.id.hyxxxx_cbsx_text);
            tView.setText("船舶属性：");
            tView = (TextView) findViewById(R.id.hyxxxx_cbsx);
            if(!CommonUtil.isNull(jsonObj.getString("cbsx"))){
                tView.setText(jsonObj.getString("cbsx"));
            }else{
                tView.setText("");
            }

            tView = (TextView) findViewById(R.id.hyxxxx_xhdd_text);
            tView.setText("卸货地点：");
            tView = (TextView) findViewById(R.id.hyxxxx_xhdd);
            if(!CommonUtil.isNull(jsonObj.getString("xhdd"))){
                tView.setText(jsonObj.getString("xhdd"));
            }else{
                tView.setText("");
            }

            tView = (TextView) findViewById(R.id.hyxxxx_yf_text);
            tView.setText("运费：");
            tView = (TextView) findViewById(R.id.hyxxxx_yf);
            if(!CommonUtil.isNull(jsonObj.getString("ysfy"))){
                // At most one fraction digit, always rounded up, in the default locale's number
                // style.
                NumberFormat nFormat = NumberFormat.getNumberInstance();
                nFormat.setMaximumFractionDigits(1);
                nFormat.setRoundingMode(RoundingMode.UP);

                // Containers are priced per box (jzxsl), other cargo per ton (hwdw).
                boolean isJzx = jsonObj.getString("hzmc").equals(getString(R.string.info_cyfb_jzx));
                // parseOrZero turns a missing or non-numeric count into 0, which takes the branch
                // without a unit price instead of dividing by zero.
                double sl = parseOrZero(jsonObj.getString(isJzx ? "jzxsl" : "hwdw"));
                if(sl != 0){
                    // Unit price is total freight divided by the count; e.g. ysfy 1000 and hwdw 3
                    // give 333.33…, formatted as 333.4 and shown as 1000元（333.4元/吨）.
                    Double dj = Double.parseDouble(jsonObj.getString("ysfy"))/sl;
                    tView.setText(jsonObj.getString("ysfy")+"元（"+ nFormat.format(dj)+(isJzx ? "元/箱）" : "元/吨）"));
                }else{
                    tView.setText(jsonObj.getString("ysfy")+"元");
                }
            }else{
                tView.setText("");
            }


            tView = (TextView) findViewById(R.id.hyxxxx_cblx_text);
            tView.setText("船舶类型：");
            tView = (TextView) findViewById(R.id.hyxxxx_cblx);
            // cblx equal to SjfwConstant.Str_ONE shows 货轮; any other value shows 船队.
            if(jsonObj.get("cblx").equals(SjfwConstant.Str_ONE)){
                tView.setText("货轮");
            }else{
                tView.setText("船队");
            }

            tView = (TextView) findViewById(R.id.hyxxxx_xxly_text);
            tView.setText("信息来源：");
            tView = (TextView) findViewById(R.id.hyxxxx_xxly);
            if(!CommonUtil.isNull(jsonObj.getString("xxly"))){
                tView.setText(jsonObj.getString("xxly"));
            }else{
                tView.setText("");
            }

            tView = (TextView) findViewById(R.id.hyxxxx_fbsj_text);
            tView.setText("发布时间：");
            tView = (TextView) findViewById(R.id.hyxxxx_fbsj);
            if(!CommonUtil.isNull(jsonObj.getString("fbrq"))){
                tView.setText(jsonObj.getString("fbrq"));
            }else{
                tView.setText("");
            }

            tView = (TextView) findViewById(R.id.hyxxxx_yxqz_text);
            tView.setText("有效期止：");
            tView = (TextView) findViewById(R.id.hyxxxx_yxqz);
            if(!CommonUtil.isNull(jsonObj.getString("yxqz"))){
                tView.setText(jsonObj.getString("yxqz"));
            }else{
                tView.setText("");
            }

            TextView tView2 = (TextView) findViewById(R.id.hyxxxx_lxr);
             tView2.setText("联系人："+jsonObj.getString("lxr"));
            tView2 = (TextView) findViewById(R.id.hyxxxx_lxrdh);
            // Written without a label, so the call handler reads back just the number.
            tView2.setText(jsonObj.getString("lxdh"));

            tView = (TextView) findViewById(R.id.cb_fb_xx_bh);
            if(!CommonUtil.isNull(jsonObj.getString("xh"))){
                tView.setText("编号："+jsonObj.getString("xh"));
            }else{
                tView.setText("编号：");
            }

            // The dialog is closed only after every view has been filled.
            dismissProgressDialog();
        }
        // Code -99 closes the dialog and shows the invalid-terminal message for the long duration.
        if (msg.what == -99) {
            dismissProgressDialog();
            show(R.string.INVALID_TERMINAL, Toast.LENGTH_LONG);
        }
        // Every message, including the codes handled above, is also passed on to the base class
        // handler.
        super.handleMyMessage(msg);
    }

    /**
     * Returns the trimmed string as a double, or 0 when it is null (trim throws) or not a number,
     * since any exception is mapped to 0.
     */
    private static double parseOrZero(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
