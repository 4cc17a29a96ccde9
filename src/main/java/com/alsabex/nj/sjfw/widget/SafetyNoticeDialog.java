package com.alsabex.nj.sjfw.widget;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.sjfw.R;

/**
 * Safety notice shown before a declaration at the lock in the "czsId" extra. 同意 returns RESULT_OK
 * with an Intent, so the caller goes on with the declaration; 取消 returns nothing.
 */
public class SafetyNoticeDialog extends AppBaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.safety_notice_dialog;
	}

	@Override
	protected void setupView() {
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		TextView show_info_btn = (TextView) findViewById(R.id.show_info_btn);
		show_info_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent());
				ActivityManager.finishActivityByName(SafetyNoticeDialog.class.getName());
			}
		});

		TextView show_cancel_btn = (TextView) findViewById(R.id.show_cancel_btn);
		show_cancel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityManager.finishActivityByName(SafetyNoticeDialog.class.getName());
			}
		});
		this.setFinishOnTouchOutside(false);
	}

	@Override
	protected void initializData() {

	}

}
