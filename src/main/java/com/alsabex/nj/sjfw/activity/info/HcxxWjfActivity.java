/*
 * Shows a static screen with one button, which starts GuozhaTrack and then closes this screen
 * through ActivityManager.
 */
package com.alsabex.nj.sjfw.activity.info;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.sjfw.R;

public class HcxxWjfActivity extends AppBaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.hcxx_wjf;
	}

	@Override
	protected void setupView() {
		Button hcxx_gzgl = (Button) findViewById(R.id.hcxx_gzgl);
		hcxx_gzgl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HcxxWjfActivity.this,GuozhaTrack.class);
				startActivity(intent);
				// This runs after startActivity, so the next screen is launched before this one is
				// closed by class name.
				ActivityManager.finishActivityByName(HcxxWjfActivity.class.getName());
			}
		});
	}

	@Override
	protected void initializData() {
	}

}
