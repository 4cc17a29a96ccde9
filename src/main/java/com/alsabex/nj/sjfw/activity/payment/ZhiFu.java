/*
 * Shows a payment summary screen and its payment choices. Startup posts message 1001, whose branch
 * sends the cbId request on the thread pool. The callback posts 1000 with the reply text, -99 for
 * a "-1" reply, or the error status on failure. The 1000 branch parses that JSON, stores the
 * account id in a shared static field, fills the labels and appends one inflated row per fee item.
 * Three buttons open the electronic wallet screen, the online bank screen or the main menu.
 */
package com.alsabex.nj.sjfw.activity.payment;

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
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.common.SjfwUtil;

import java.util.HashMap;
import java.util.Map;

public class ZhiFu extends AppBaseActivity {

    @Override
    protected int getLayoutId() {
	return R.layout.payment_payment_zhifu;
    }

    @Override
    protected void setupView() {

	// 电子钱包buttton
	ImageButton dzqbButton = (ImageButton) findViewById(R.id.payment_zhifu_dzqb);
	dzqbButton.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), ZhaFeiKouJiao.class);
		startActivity(intent);
		// The new screen is started first, then this activity is finished by its class name.
		ActivityManager.finishActivityByName(ZhiFu.class.getName());
	    }
	});

	// 网上银行buttton
	ImageButton wsyhButton = (ImageButton) findViewById(R.id.payment_zhifu_wsyh);
	wsyhButton.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), WsyhZhaFeiKouJiao.class);
		startActivity(intent);
		ActivityManager.finishActivityByName(ZhiFu.class.getName());
	    }
	});

	// 返回主菜单
	ImageButton zbfkButton = (ImageButton) findViewById(R.id.payment_zhifu_zbfk);
	zbfkButton.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		Intent intent = new Intent();
		// Unlike the two payment buttons, this one does not finish ZhiFu.
		intent.setClass(ZhiFu.this, MainMenu.class);
		startActivity(intent);
	    }
	});
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initializData() {
	// The request itself is built and started in the 1001 branch of handleMyMessage.
	sendMessage(1001, null); // 发消息以获取后台数据
    }

    /**
     * 消息处理
     * 
     * @param msg
     *            消息对象
     */
    @Override
    protected void handleMyMessage(final Message msg) {
	if (msg.what == 1001) {
	    String url = "/jfcontroller!getZfjlXx.a";
	    Map<String, String> map = new HashMap<String, String>();
	    map.put("cbId", SjfwConstant.CBID);
	    GetServerPostByHttpService request = new GetServerPostByHttpService(
		    url, map, null, new ResultCallback() {
			@Override
			public void onSuccess(Object result)
				throws JSONException {
			    // A literal "-1" reply becomes message -99; any other result is cast to String and
			    // passed under the PAYZHIFU key.
			    if ("-1".equals(result)) {
				sendMessage(-99, null);
			    } else {
				Bundle bd = new Bundle();
				bd.putString("PAYZHIFU", (String) result);
				sendMessage(1000, bd);
			    }
			}

			@Override
			public void onFail(int errorStatus) {
			    Log.e("error", String.valueOf(errorStatus));
			    // The HTTP error status itself becomes the message code, so it falls through to
			    // the superclass handler below.
			    sendMessage(errorStatus, null);
			}
		    });
	    // The callbacks only post messages, so every view update below happens in handleMyMessage.
	    mDefaultThreadPool.execute(request);
	}
	if (msg.what == 1000) {

	    Bundle bd = msg.getData();
	    JSONObject data = JSON.parseObject(bd.getString("PAYZHIFU"));

	    // initialize basic info
	    // 电子钱包
	    JSONObject dzqbXx = data.getJSONObject("dzqbXx");
	    // 将jfzhId保存到SjfwConstant中
	    SjfwConstant.JFZHID = dzqbXx.getString("jfzhId");

	    // 设置电子钱包显示
	    TextView dqyeCount = (TextView) findViewById(R.id.payment_zhifu_detail_dqye);
	    dqyeCount.setText(dzqbXx.getString("dzqbye") + "元");

	    // 最近一次缴费
	    JSONObject lastJfXx = data.getJSONObject("lastJfXx");
	    TextView gzf = (TextView) findViewById(R.id.payment_zhifu_gzf);
	    gzf.setText(SjfwUtil.getCzsAbbr(lastJfXx.getString("jfczs"))
		    + "船闸所过闸费：");
	    TextView dqzycount = (TextView) findViewById(R.id.payment_zhifu_detail_gzf);
	    dqzycount.getPaint().setFakeBoldText(true); // 设置为粗体
	    dqzycount.setText(lastJfXx.getString("jfze") + "元");
	    TextView sj = (TextView) findViewById(R.id.payment_zhifu_sj);
	    sj.setText(lastJfXx.getString("sj"));
	    TextView sjDetail = (TextView) findViewById(R.id.payment_zhifu_detail_sj);
	    sjDetail.setText("[截至" + lastJfXx.getString("sj") + "]");

	    // 设置缴费状态 （根据sfjf）
	    ImageView img = (ImageView) findViewById(R.id.payment_zfjn_detail_jfzt);
	    // An sfjf of "0" or "2" hides the status image; any other value leaves the layout's
	    // default visibility.
	    if ("0".equals(lastJfXx.getString("sfjf"))) {
		img.setVisibility(View.GONE);
	    } else if ("2".equals(lastJfXx.getString("sfjf"))) {
		img.setVisibility(View.GONE);
	    }

	    JSONArray jfDataArray = lastJfXx.getJSONArray("jflxEdArr");

	    // 动态给图层添加控件
	    LinearLayout linelayout = (LinearLayout) findViewById(R.id.payment_zhifu_layout_detail);
	    LayoutInflater inflater = getLayoutInflater(); // 调用Activity的getLayoutInflater()
	    // Rows are appended to whatever the container already holds; an empty jflxEdArr adds none.
	    for (int i = 0; i < jfDataArray.size(); i++) {
		JSONObject jfObj = jfDataArray.getJSONObject(i);
		ViewGroup linear = (ViewGroup) inflater.inflate(
			R.layout.payment_detail_item, null);
		// Only the final row gets item_last: with three items, indexes 0 and 1 use item and index
		// 2 uses item_last.
		if (i != jfDataArray.size() - 1) {
		    linear.setBackgroundResource(R.drawable.item);
		} else {
		    linear.setBackgroundResource(R.drawable.item_last);
		}
		TextView fylx = (TextView) linear
			.findViewById(R.id.payment_detail_fylx);
		fylx.setText(jfObj.getString("jflx"));
		TextView fyje = (TextView) linear
			.findViewById(R.id.payment_detail_fyje);
		fyje.setText(jfObj.getString("sfje") + "元");
		linelayout.addView(linear);
	    }
	}

	if (msg.what == -99) {
	    // Only the -99 path dismisses the progress dialog here.
	    dismissProgressDialog();
	    show(R.string.INVALID_TERMINAL,
		    Toast.LENGTH_LONG);
	}
	// Every message, handled above or not, is also passed to the superclass handler.
	super.handleMyMessage(msg);
    }
}
