package com.alsabex.nj.sjfw.activity.ship;

import android.view.View;
import android.widget.TextView;

import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.sjfw.R;

/**
 * Shows the ship's name and credit level that HomeMenu passes as the "message" extra when the ship
 * name is tapped; the close button ends it.
 */
public class ShipInfo extends AppBaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.ship_info_dialog;
	}

	@Override
	protected void setupView() {
		TextView message = (TextView) findViewById(R.id.ship_info_message);
		message.setText(getIntent().getStringExtra("message"));
		findViewById(R.id.ship_info_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initializData() {

	}
}
