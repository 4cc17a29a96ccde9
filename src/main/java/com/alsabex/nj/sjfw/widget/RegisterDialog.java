package com.alsabex.nj.sjfw.widget;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.androidFramework.utils.CommonUtil;
import com.alsabex.nj.sjfw.R;

/**
 * Plain message dialog: the "content" extra as plain text, an optional "title" extra (the layout's
 * "提示" otherwise) and one OK button that closes it. It returns no result.
 */
public class RegisterDialog extends AppBaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.register_dialog;
	}

	@Override
	protected void setupView() {
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		String title = getIntent().getStringExtra("title");
		if (!CommonUtil.isNull(title)) {
			TextView message_title = (TextView) findViewById(R.id.message_title);
			message_title.setText(title);
		}
		TextView show_info_txt = (TextView) findViewById(R.id.show_info_txt);
		show_info_txt.setText(getIntent().getStringExtra("content"));

		TextView show_info_btn = (TextView) findViewById(R.id.show_info_btn);
		show_info_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityManager.finishActivityByName(RegisterDialog.class.getName());
			}
		});
	}

	@Override
	protected void initializData() {

	}

}
