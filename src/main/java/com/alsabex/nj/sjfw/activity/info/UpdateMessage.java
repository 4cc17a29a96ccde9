/*
 * Shows version update notes. The title joins two string resources, the body renders the
 * "update_content" intent extra as HTML, and the OK button opens HomeMenu.
 */
package com.alsabex.nj.sjfw.activity.info;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.login.HomeMenu;

/**
 * 版本更新信息
 * 
 */
public class UpdateMessage extends AppBaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.update_message;
	}

	@Override
	protected void setupView() {
		String update_content = getIntent().getStringExtra("update_content");
		//标题显示为版本号加更新标题
		TextView update_message_title = (TextView) findViewById(R.id.update_message_title);
		update_message_title.setText(getString(R.string.login_logo_version)
				+ getString(R.string.update_title));
		//更新内容设置
		TextView update_message_content = (TextView) findViewById(R.id.update_message_content);
		update_message_content.setText(Html.fromHtml(update_content));
		//操作按钮----
		ImageButton update_message_btn_ok = (ImageButton) findViewById(R.id.update_message_btn_ok);
		update_message_btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This screen is not finished, so it stays beneath HomeMenu on the back stack.
				Intent intent = new Intent(UpdateMessage.this, HomeMenu.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Nothing is loaded here; all content comes from the launching intent.
	 */
	@Override
	protected void initializData() {

	}

}
