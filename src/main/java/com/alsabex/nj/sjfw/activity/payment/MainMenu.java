/*
 * Payment home screen: four buttons open JiaoFeiChaXun, ChongZhiChaXun, XiuGaiMiMa and ZhiFu, and
 * on start it loads a summary for SjfwConstant.CBID. Message 1001 posts the request on the thread
 * pool. A "-1" or "-2" reply becomes -99, any other reply is passed on as message 1000, and
 * failures forward their status. Message 1000 stores the wallet's jfzhId in SjfwConstant.JFZHID
 * and fills either the single-wallet layout or the last-payment layout. It then shows either the
 * paid mark or the payment button.
 */
package com.alsabex.nj.sjfw.activity.payment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.ResultCallback;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.common.SjfwUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 缴费软件首页
 * 
 */
public class MainMenu extends AppBaseActivity {
	@Override
	protected int getLayoutId() {
		return R.layout.payment_main_menu;
	}

	@Override
	protected void setupView() {
		// 缴费记录查询
		ImageButton imgBtn = (ImageButton) findViewById(R.id.payment_main_menu_jfcx);
		imgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainMenu.this, JiaoFeiChaXun.class);
				startActivity(intent);
			}
		});
		// 充值查询
		ImageButton imgBtn1 = (ImageButton) findViewById(R.id.payment_main_menu_czcx);
		imgBtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainMenu.this, ChongZhiChaXun.class);
				startActivity(intent);
			}
		});
		// 修改支付密码
		ImageButton imgBtn2 = (ImageButton) findViewById(R.id.payment_main_menu_xgzfmm);
		imgBtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainMenu.this, XiuGaiMiMa.class);
				startActivity(intent);
			}
		});
		// 付款
		ImageButton imgBtn3 = (ImageButton) findViewById(R.id.payment_main_menu_fk);
		// 选择支付方式
		imgBtn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainMenu.this, ZhiFu.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initializData() {
		// The summary load starts through the handler as message 1001, like the other request
		// steps.
		sendMessage(1001, null);
	}

	@Override
	protected void handleMyMessage(Message msg) {
		// 加载页面首页数据
		if (msg.what == 1001) {
			// 显示进度
			showProgressDialog(MainMenu.this);
			// 地址
			String url = "/jfcontroller!getZfjlXx.a";
			// 设置参数
			Map<String, String> map = new HashMap<String, String>();
			map.put("cbId", SjfwConstant.CBID);
			// 创建请求任务
			GetServerPostByHttpService parameter = new GetServerPostByHttpService(
					url, map, null, new ResultCallback() {
						@Override
						public void onSuccess(Object object)
								throws JSONException {
							String result = (String) object;
							// "-1" and "-2" are treated alike and end as message -99, which closes
							// the progress dialog and shows the toast.
							if ("-1".equals(result) || "-2".equals(result)) {
								// 返回错误标识时
								sendMessage(-99, null);
							} else {
								Bundle bundle = new Bundle();
								bundle.putString("PAYINFO", result);
								sendMessage(1000, bundle);
							}
						}

						@Override
						public void onFail(int status) {
							// 打印调用失败日志
							Log.e("error", String.valueOf(status));
							// There is no cache fallback here; only the status is forwarded, and
							// the summary views are left as they were.
							sendMessage(status, null);
						}
					});
			mDefaultThreadPool.execute(parameter);
		}
		// 请求成功
		if (msg.what == 1000) {
			// 解析首页数据
			JSONObject firstJSON = JSON.parseObject(msg.getData().getString(
					"PAYINFO"));
			// 电子钱包账户信息
			JSONObject dzqbXx = firstJSON.getJSONObject("dzqbXx");
			// A shared static that JiaoFeiChaXunXx also writes, so it holds the value from
			// whichever of the two screens handled a reply last.
			SjfwConstant.JFZHID = dzqbXx.getString("jfzhId");
			// 最近一次缴费信息
			JSONObject lastJfXx = firstJSON.getJSONObject("lastJfXx");
			
			// 无最近缴费信息时只显示电子钱包
			if(lastJfXx.size() == 0){
				//隐藏电子钱包，支付相关页面
				RelativeLayout dzqbLayout = (RelativeLayout)findViewById(R.id.payment_layout_dzqb);
				// With an empty lastJfXx, the wallet and payment blocks are hidden and the
				// standalone block shows the balance and its time instead.
				dzqbLayout.setVisibility(View.GONE);
				RelativeLayout czLayout = (RelativeLayout)findViewById(R.id.payment_layout_zhifu);
				czLayout.setVisibility(View.GONE);
				//显示单独的电子钱包布局
				RelativeLayout dzqbSingleLayout = (RelativeLayout)findViewById(R.id.payment_layout_dzqb_single);
				dzqbSingleLayout.setVisibility(View.VISIBLE);
				
				TextView mTextView1 = (TextView)findViewById(R.id.payment_zfjn_detail_dqye_single);
				mTextView1.setText(dzqbXx.getString("dzqbye") + "元");
				TextView mTextView2 =(TextView)findViewById(R.id.payment_zfjn_sj_single);
				// The balance time is shown in brackets after the fixed prefix, around the yehqsj
				// value.
				mTextView2.setText("["+"截至" + dzqbXx.getString("yehqsj") +"]");
				
				
			}else{
				//设置缴费船闸所
				TextView mTextView = (TextView)findViewById(R.id.payment_zfjn_gzf);
				// The jfczs value passes through SjfwUtil.getCzsAbbr before the fixed suffix is
				// appended.
				mTextView.setText(SjfwUtil.getCzsAbbr(lastJfXx.getString("jfczs"))+"船闸所过闸费：");
				// 设置本次缴费金额
				TextView mTextView1 = (TextView) findViewById(R.id.payment_zfjn_detail_gzf);
				// Fake bold is set on the paint, so the amount is drawn bold without needing a
				// bold typeface.
				mTextView1.getPaint().setFakeBoldText(true);
				mTextView1.setText(lastJfXx.getString("jfze")+ "元");
				// 设置本次缴费时间
				TextView mTextView2 = (TextView) findViewById(R.id.payment_zfjn_detail_sj);
				mTextView2.setText(lastJfXx.getString("sj"));
				// 设置当前电子钱包余额
				TextView mTextView3 = (TextView) findViewById(R.id.payment_zfjn_detail_dqye);
				mTextView3.setText(dzqbXx.getString("dzqbye") + "元");
				//设置时间
				TextView mTextView4 = (TextView)findViewById(R.id.payment_zfjn_sj);
				mTextView4.setText("[" + "截至" + dzqbXx.getString("yehqsj") +"]" );
			}
			//缴费状态：为空或1、3时显示已缴费，否则显示付款按钮
			ImageButton imgBtn = (ImageButton)findViewById(R.id.payment_main_menu_fk);
			ImageView img = (ImageView)findViewById(R.id.payment_zfjn_detail_jfzt);
			String sfjf = lastJfXx.getString("sfjf");
			// An empty lastJfXx has no sfjf, so getString returns null and the paid mark is shown;
			// only other values, such as "2", make the payment button visible.
			if(sfjf == null || "1".equals(sfjf) || "3".equals(sfjf)){
				img.setBackgroundResource(R.mipmap.payed);
			}else{
				imgBtn.setVisibility(View.VISIBLE);
			}
			// 关闭进度
			dismissProgressDialog();
		}
		// 报错信息
		if (msg.what == -99) {
			dismissProgressDialog();
			show(R.string.INVALID_TERMINAL, Toast.LENGTH_LONG);
		}
		// Every message, including the failure statuses forwarded by onFail, is also passed to the
		// base handler.
		super.handleMyMessage(msg);
	}
}
