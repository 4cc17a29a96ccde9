/*
 * Shows the current ship's arrival status at a lock by chaining server queries through
 * handleMyMessage. Message 1001 posts the ship id and hands the reply to 1000, which fills the
 * labels and keeps the parsed reply in result. For dzFlag "1" or "2", 1000 then sends
 * QUERY_HOME_SFYZC. That query yields either an expected arrival time (QUERY_HOME_SFYZC_SUCCESS)
 * or, on a literal "null" reply, sends MSG_PJDZSJ to fetch an average waiting time. Both follow-up
 * handlers read result, so they need 1000 to have run first, and failed main and average-time
 * requests retry through the shared index counter.
 */
package com.alsabex.nj.sjfw.activity.info;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.ResultCallback;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.widget.DropLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面功能，到站情况
 */
@SuppressLint("CutPasteId")
public class InfoDzqk extends AppBaseActivity {

	/**
	 * Message codes for handleMyMessage; each must differ from the others and from 1000, 1001 and
	 * -99, which this class also uses as codes.
	 */
	private  int DZQK_NULL = 2017111801;
	private static final int MSG_QUERY_NETWORK_FAIL = 2017111802;
	public static final int QUERY_HOME_SFYZC = 2017111803;
	public static final int QUERY_HOME_SFYZC_SUCCESS = 2017111804;
	private static final int MSG_PJDZSJ = 2017111805;
	private static final int MSG_PJDZSJ_SUCCESS = 2017111806;
	/**
	 * Retry counter shared by the 1001 and MSG_PJDZSJ requests. A failure retries while it is at
	 * most 2, so starting from 0 a request is tried four times (index 0, 1, 2, 3) before giving
	 * up, and any success resets it to 0. It also keeps the progress dialog from showing again on
	 * 1001 retries.
	 */
	private int index = 0;
	
	/**
	 * Parsed reply of the main query, set in the 1000 branch; the expected-time and average-time
	 * branches read "dwh" and "sfcd" from it.
	 */
	private JSONObject result;
	
	@Override
	protected int getLayoutId() {
		return R.layout.info_info_dzqk;
	}

	@Override
	protected void setupView() {
		DropLayout linear=(DropLayout) findViewById(R.id.dropView); 
		// Pull-to-refresh reruns the main query through the same 1001 path as the first load.
		linear.setRefreshCallBack(new DropLayout.RefreshCallBack() {
			
			@Override
			public void doInBackground() {
				sendMessage(1001,null);
				
			}
			@Override
			public void complete() {
			}
		});
		linear.onRefreshComplete();
		
		//全部到站情况按钮
		Button qbdz = (Button)findViewById(R.id.dzqk_btn_qbdzqk);
		// Opens the page with the full arrival list.
		qbdz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(InfoDzqk.this,
						InfoqbDzqk.class);
				startActivity(intent);
			}
		});
		//其他船闸到站情况按钮
		Button qbdz1 = (Button)findViewById(R.id.dzqk_btn_qtdzqk);
		// Opens the arrival page for the other locks.
		qbdz1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(InfoDzqk.this,
						InfoqtczDzqk.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initializData() {
		// Starts the first load; index is 0 here, so 1001 shows the progress dialog.
		sendMessage(1001, null);
	}

	@Override
	protected void handleMyMessage(Message msg) {
		if (msg.what == 1001) {
			// Only the first attempt shows the dialog; retries arrive with index 1 to 3.
			if(index<1) {
				showProgressDialog(this); 
			}
			String url="/tjController!getDzxxByCbId.a";
			Map<String, String> map = new HashMap<String, String>();
			// The cbId parameter carries the ship id with ",2" appended, e.g. an id of 88 is sent
			// as "88,2".
			map.put("cbId", SjfwConstant.CBID+","+2);
			GetServerPostByHttpService param = new GetServerPostByHttpService(url, map, null,  new ResultCallback() {
				public void onSuccess(Object o) throws JSONException {
					index =0;
					String result = (String)o;
					// The reply is a plain string: "-1" leads to the invalid-terminal notice, "-2"
					// to the empty-state reset, and anything else is taken as the JSON body and
					// passed on under "RESULT".
					if("-1".equals(result)) {
						sendMessage(-99, null);
					}else if("-2".equals(result)) {
						sendMessage(DZQK_NULL, null);
					}else {
						Bundle bundle = new Bundle();
						bundle.putInt("MSG_DZQK", 0);
						bundle.putString("RESULT", (String)o);
						sendMessage(1000,bundle);
					}

				}
				@Override
				public void onFail(int errorCode) {
					// The dialog is dismissed on every failure, but retries do not reopen it
					// because index is then above 0; after the fourth failure the network-failure
					// notice is shown.
					dismissProgressDialog();
					if(index<=2){
						index++;
						sendMessage(1001,null);
					}else{
						sendMessage(MSG_QUERY_NETWORK_FAIL, null);
					}

				}
			});
			mDefaultThreadPool.execute(param);
		}
		if (msg.what == 1000) {
			Bundle bundle = msg.getData();
			// Kept in the field rather than a local because the later expected-time and
			// average-time messages read it.
			result = JSON.parseObject(bundle.getString("RESULT"));
			JSONObject dgczxx = result.getJSONObject("dgcz");
			String hx;
			// An "hx" equal to SjfwConstant.Str_ONE means upstream (上行); any other value,
			// including a missing key, means downstream.
			if(SjfwConstant.Str_ONE.equals(result.getString("hx"))) {
				hx = "(上行)";
			}else {
				hx = "(下行)";
			}
			TextView mTextView = (TextView)findViewById(R.id.dzqk_detail_dgcz);
			mTextView.setText(dgczxx.getString("orgSimpleName")+"船闸" + hx);
			TextView mTextView1 = (TextView)findViewById(R.id.dzqk_detail_djh);
			mTextView1.setText(result.getString("cbdjho"));
			TextView mTextView2 = (TextView)findViewById(R.id.dzqk_detail_ssdl);
			mTextView2.setText(result.getString("ssdlmc"));
			// Only the first entry of the "dccdxtj" array is used for the fleet and single-ship
			// counts.
			JSONObject dccdxtj=result.getJSONArray("dccdxtj").getJSONObject(0);
			String strHx;
			if(SjfwConstant.Str_ONE.equals(result.getString("hx"))) {
				strHx = "上行";
			}else {
				strHx = "下行";
			}
			TextView mTextView3 = (TextView)findViewById(R.id.info_lbl_cd);
			mTextView3.setText("船队"+ strHx +"：");
			TextView mTextView4 = (TextView)findViewById(R.id.dzqk_detail_dqddh);
			JSONObject ddqkObject=result.getJSONObject("ddqk");
			// "ddqk" is optional; without it the current dispatch field is blanked.
			if (ddqkObject!=null) {
				mTextView4.setText(ddqkObject.get("ydddjhs").toString());
			}else {
				mTextView4.setText("");
			}
			TextView mTextView5 = (TextView)findViewById(R.id.dzqk_detail_cd);
			mTextView5.setText(dccdxtj.getString("cdtj"));
			TextView mTextView6 = (TextView)findViewById(R.id.info_lbl_dc);
			mTextView6.setText("单船"+ strHx +"：");
			TextView mTextView7 = (TextView)findViewById(R.id.dzqk_detail_dc);
			mTextView7.setText(dccdxtj.getString("dctj"));
			// String.valueOf turns a missing key into the text "null", so the equals checks below
			// do not throw; no branch runs then, and the layout stays as it was.
			String dzFlag = String.valueOf(result.getString("dzFlag"));
			// Flag 1: show the waiting-ahead count, then go on to fetch the expected arrival time.
			if (dzFlag.equals("1")) {
				TextView dzqk_info=(TextView)findViewById(R.id.dzqk_info);
				dzqk_info.setVisibility(View.GONE);
				RelativeLayout layout_dqddcb=(RelativeLayout)findViewById(R.id.layout_dqddcb);
				layout_dqddcb.setVisibility(RelativeLayout.VISIBLE);
				View view1=findViewById(R.id.view1);
				view1.setVisibility(View.VISIBLE);
				TextView info_lbl_dqddcb=(TextView)findViewById(R.id.info_lbl_dqddcb);
				info_lbl_dqddcb.setText("在您之前等待"+result.getString("sfcd")+"：");
				TextView dzqk_lbl_dhcbs=(TextView)findViewById(R.id.dzqk_lbl_dhcbs);
				dzqk_lbl_dhcbs.setText(result.getString("dhcbs"));
				sendMessage(QUERY_HOME_SFYZC, null);
			}else if (dzFlag.equals("2")) {
				TextView dzqk_info=(TextView)findViewById(R.id.dzqk_info);
				dzqk_info.setVisibility(View.VISIBLE);
				RelativeLayout layout_dqddcb=(RelativeLayout)findViewById(R.id.layout_dqddcb);
				layout_dqddcb.setVisibility(RelativeLayout.GONE);
				View view1=findViewById(R.id.view1);
				view1.setVisibility(View.GONE);
				RelativeLayout layout_pjdzsj=(RelativeLayout)findViewById(R.id.layout_pjdzsj);
				layout_pjdzsj.setVisibility(RelativeLayout.GONE);
				View view2=findViewById(R.id.view2);
				view2.setVisibility(View.GONE);
				sendMessage(QUERY_HOME_SFYZC, null);
			}else if (dzFlag.equals("3")) {
				TextView dzqk_info=(TextView)findViewById(R.id.dzqk_info);
				dzqk_info.setVisibility(View.VISIBLE);
				RelativeLayout layout_dqddcb=(RelativeLayout)findViewById(R.id.layout_dqddcb);
				layout_dqddcb.setVisibility(RelativeLayout.GONE);
				View view1=findViewById(R.id.view1);
				view1.setVisibility(View.GONE);
				RelativeLayout layout_pjdzsj=(RelativeLayout)findViewById(R.id.layout_pjdzsj);
				layout_pjdzsj.setVisibility(RelativeLayout.GONE);
				View view2=findViewById(R.id.view2);
				view2.setVisibility(View.GONE);
				RelativeLayout layout_yjddsj=(RelativeLayout)findViewById(R.id.layout_yjddsj);
				layout_yjddsj.setVisibility(RelativeLayout.GONE);
				View view3=findViewById(R.id.view3);
				view3.setVisibility(View.GONE);

				RelativeLayout layout_ddsj=(RelativeLayout)findViewById(R.id.layout_ddsj);
				layout_ddsj.setVisibility(RelativeLayout.VISIBLE);
				TextView dzqk_detail_ddsj=(TextView)findViewById(R.id.dzqk_detail_ddsj);
				dzqk_detail_ddsj.setText(result.getString("ddsj"));
				View view4=findViewById(R.id.view4);
				view4.setVisibility(View.VISIBLE);

				RelativeLayout relDwh = (RelativeLayout)findViewById(R.id.layout_dwh);
				relDwh.setVisibility(View.VISIBLE);
				TextView textDwh=(TextView)findViewById(R.id.dzqk_detail_dwh);
				textDwh.setText(result.getString("dwh"));
				findViewById(R.id.view5).setVisibility(View.VISIBLE);
			}
			// Dismissed here even when QUERY_HOME_SFYZC has just been queued, so that follow-up
			// query runs without the dialog.
			dismissProgressDialog();
			}
		if (msg.what == QUERY_HOME_SFYZC) {
			String url="/ddController!checkCbzcxxBy.a";
			Map<String, String> map = new HashMap<String, String>();
			// Unlike the main query, only the bare ship id is sent.
			map.put("cbId", SjfwConstant.CBID);
			GetServerPostByHttpService param = new GetServerPostByHttpService(url, map, null,  new ResultCallback() {
				public void onSuccess(Object O) throws JSONException {
					String result=(String)O;
					//没有预计到闸时间，调用接口获取平均到站时间
					if(result.equals("null")){
						sendMessage(MSG_PJDZSJ, null);
					}else {
						Bundle bundle = new Bundle();
						JSONObject jo_result=JSON.parseObject(result);
						bundle.putString("RESULT",jo_result.getString("YJDDSJ"));
						sendMessage(QUERY_HOME_SFYZC_SUCCESS,bundle);
					}
				}
				@Override
				public void onFail(int errorCode) {
					// No retry here; the page keeps what 1000 already showed.
					dismissProgressDialog();
				}
			});
			mDefaultThreadPool.execute(param);
		}
		if (msg.what == QUERY_HOME_SFYZC_SUCCESS)  {
			dismissProgressDialog();
			Bundle bundle=msg.getData();
			String strZcjh=bundle.getString("RESULT");
			RelativeLayout relYjddsj=(RelativeLayout)findViewById(R.id.layout_yjddsj);
			relYjddsj.setVisibility(View.VISIBLE);
			TextView textYjddsj=(TextView) findViewById(R.id.dzqk_detail_yjddsj);
			textYjddsj.setText(strZcjh);
			View view3=findViewById(R.id.view3);
			view3.setVisibility(View.VISIBLE);

			RelativeLayout relDwh = (RelativeLayout)findViewById(R.id.layout_dwh);
			relDwh.setVisibility(View.VISIBLE);
			TextView textDwh=(TextView)findViewById(R.id.dzqk_detail_dwh);
			// Reads the field set in 1000, so this message must not arrive before a successful
			// main query.
			textDwh.setText(result.getString("dwh"));
			findViewById(R.id.view5).setVisibility(View.VISIBLE);
		}
		if (msg.what == MSG_PJDZSJ) {
			String url="/tjController!getPjdzsjBycbId.a";
			Map<String, String> map = new HashMap<String, String>();
			map.put("cbId", SjfwConstant.CBID);
			GetServerPostByHttpService param = new GetServerPostByHttpService(url, map, null,  new ResultCallback() {
				public void onSuccess(Object O) throws JSONException {
					// index was reset by the main query's success, so this request gets its own
					// full set of retries.
					index=0;
					String result = (String)O;
					Bundle bundle = new Bundle();
					bundle.putString("PJDZSJ", result);
					sendMessage(MSG_PJDZSJ_SUCCESS,bundle);
				}
				@Override
				public void onFail(int errorCode) {
					// Retries share index with 1001; after the last failure only the dialog is
					// dismissed and the average row stays hidden.
					if(index<=2){
						index++;
						sendMessage(MSG_PJDZSJ,null);
					}else{
						dismissProgressDialog();
					}
				}
			});
			mDefaultThreadPool.execute(param);
		}
		if (msg.what == MSG_PJDZSJ_SUCCESS) {
			dismissProgressDialog();
			Bundle bundle = msg.getData();
			String pjdzsj = bundle.getString("PJDZSJ");
			RelativeLayout layout_pjdzsj=(RelativeLayout)findViewById(R.id.layout_pjdzsj);
			layout_pjdzsj.setVisibility(RelativeLayout.VISIBLE);
			View view2=findViewById(R.id.view2);
			view2.setVisibility(View.VISIBLE);
			TextView info_lbl_pjdzsj=(TextView)findViewById(R.id.info_lbl_pjdzsj);
			// The label prefix comes from "sfcd" of the stored reply, and the value is shown in
			// hours, e.g. a reply of 3.5 reads "3.5小时".
			info_lbl_pjdzsj.setText(result.getString("sfcd")+"平均待闸时间：");
			TextView dzqk_detail_pjdzsj=(TextView)findViewById(R.id.dzqk_detail_pjdzsj);
			dzqk_detail_pjdzsj.setText(pjdzsj+"小时");
		}
		// Sent when the main query returns "-1".
		if (msg.what == -99) {
			dismissProgressDialog();
			show(R.string.INVALID_TERMINAL,1);
		}
		// Sent for "-2": clears every filled field and restores the upstream labels, without
		// changing row visibility.
		if (msg.what == DZQK_NULL) {
			dismissProgressDialog();
			TextView mTextView = (TextView)findViewById(R.id.dzqk_detail_dgcz);
			mTextView.setText("");
			TextView mTextView1 = (TextView)findViewById(R.id.dzqk_detail_djh);
			mTextView1.setText("");
			TextView mTextView2 = (TextView)findViewById(R.id.dzqk_detail_ssdl);
			mTextView2.setText("");
			TextView mTextView3 = (TextView)findViewById(R.id.info_lbl_cd);
			mTextView3.setText("船队上行");
			TextView mTextView5 = (TextView)findViewById(R.id.dzqk_detail_cd);
			mTextView5.setText("");
			TextView mTextView6 = (TextView)findViewById(R.id.info_lbl_dc);
			mTextView6.setText("单船上行");
			TextView mTextView7 = (TextView)findViewById(R.id.dzqk_detail_dc);
			mTextView7.setText("");
			TextView mTextView8 = (TextView)findViewById(R.id.dzqk_lbl_dhcbs);
			mTextView8.setText("");
			TextView mTextView4 = (TextView)findViewById(R.id.dzqk_detail_dqddh);
			mTextView4.setText("");
			show(R.string.info_dzqk_msg_null, 0);
		}
		if (msg.what == MSG_QUERY_NETWORK_FAIL) {
			dismissProgressDialog();
			show(R.string.query_network_fail, 0);
		}
		// Every message, handled here or not, is also passed to the base class, because the
		// branches above are separate ifs rather than an else chain.
		super.handleMyMessage(msg);
	}
}
