/*
 * Confirmation dialog. Tapping tv_confirm sends a message with what 12 to Register's main handler,
 * sets RESULT_OK with an empty intent, and finishes itself through ActivityManager.
 */
package com.alsabex.nj.sjfw.activity.ship;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.login.Register;

public class SwitchStatusDialog extends AppBaseActivity {
	
	private TextView tv_confirm;

	@Override
	protected int getLayoutId() {
		return R.layout.switch_status_dialog;
	}

	@Override
	protected void setupView() {
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 12;
				Register.getMainHandler().sendMessage(msg);
				Intent mIntent = new Intent();
				SwitchStatusDialog.this.setResult(RESULT_OK, mIntent);
				ActivityManager
						.finishActivityByName(SwitchStatusDialog.class.getName());
				
			}
		});
		// Touches outside the window do not close it, so the confirm tap is the way out that sends
		// the message and result.
		setFinishOnTouchOutside(false);
	}

	@Override
	protected void initializData() {

	}

}
