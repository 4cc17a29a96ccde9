package com.alsabex.nj.sjfw.activity.logistics;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.sjfw.R;

/**
 * 物流信息中心-发布历史: hosts the fragment InfoWlzxCyfbLs under a navigation bar. InfoWlzxCyfb
 * and InfoWlzxCyxx start it with no extras.
 */
public class InfoWlzxfbLs extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_wlzx_fb_ls);
		// The navigation bar's back button finishes this screen by name through ActivityManager.
		ActivityManager.addActivity(this);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.wlzx_fbls_content, new InfoWlzxCyfbLs()).commit();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.removeActivity(this);
	}
}
