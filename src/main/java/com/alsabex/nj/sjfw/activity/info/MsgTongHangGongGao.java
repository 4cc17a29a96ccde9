/*
 * Shows a notice passed as a JSON string in the "DETAIL" intent extra, with its title in the
 * navigation bar, its time, and its HTML content rendered as styled text.
 */
package com.alsabex.nj.sjfw.activity.info;

import android.text.Html;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.widget.NavigationBar;

/**
 * @NAME: MsgTongHangGongGao.java
 * @Description: 通航公告查看详情
 */
public class MsgTongHangGongGao extends AppBaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.msg_xiangqing;
	}

	@Override
	protected void setupView() {
		JSONObject thgg = JSON.parseObject(this.getIntent().getStringExtra("DETAIL"));
		//设置标题、时间、内容详情
		NavigationBar navbar = (NavigationBar) findViewById(R.id.msg_title);
		// Titles longer than 9 characters are cut, so a 12-character ggbt shows its first 9
		// characters followed by "...".
		if(thgg.getString("ggbt").length()>9){
			String ggbt = thgg.getString("ggbt").substring(0, 9)+"...";
			navbar.setTitle(ggbt);
		}
		else
			navbar.setTitle(thgg.getString("ggbt"));
		TextView mTextView = (TextView) findViewById(R.id.msg_lbl_time);
		mTextView.setText(thgg.getString("ggsj"));
		TextView mTextView1 = (TextView) findViewById(R.id.msg_lbl_neirong);
		// ggnr goes through Html.fromHtml so its markup renders instead of showing as tags.
		mTextView1.setText(Html.fromHtml(thgg.getString("ggnr")));
	}

	@Override
	protected void initializData() {
	}
}
