package com.alsabex.nj.sjfw.widget;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.sjfw.R;

/**
 * Asks whether to remove a barge from the declared fleet (the "content" extra). Both buttons
 * return RESULT_OK with "flag": "yes" to remove it, "no" to keep it.
 */
public class RemoveBcDialog extends AppBaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.remove_bc_dialog;
	}

	@Override
	protected void setupView() {
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		TextView show_info_txt = (TextView) findViewById(R.id.show_info_txt);
		show_info_txt.setText(getIntent().getStringExtra("content"));

		TextView qd_btn = (TextView) findViewById(R.id.qd_btn);
		qd_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishWith("yes");
			}
		});

		TextView qx_btn = (TextView) findViewById(R.id.qx_btn);
		qx_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishWith("no");
			}
		});
		this.setFinishOnTouchOutside(false);
	}

	private void finishWith(String flag) {
		Intent intent = new Intent();
		intent.putExtra("flag", flag);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void initializData() {

	}

}
