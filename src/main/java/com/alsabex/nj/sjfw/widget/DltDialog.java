/*
 * Shows a confirm/cancel prompt whose text comes from the content extra and returns the choice to
 * the caller through setResult. On confirm, the result is -1 with isFleet "1" when the flag extra
 * is "1", and 0x002 otherwise. Cancel and the close icon finish without setting a result, and taps
 * outside the dialog do not dismiss it.
 */
package com.alsabex.nj.sjfw.widget;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.sjfw.R;

public class DltDialog extends AppBaseActivity{

	private String flag;

	@Override
	protected int getLayoutId() {
		return R.layout.dlt_dialog;
	}

	@Override
	protected void setupView() {
		flag = this.getIntent().getStringExtra("flag");
		// The content extra must be present, since toString() is called on it directly.
		String content = this.getIntent().getStringExtra("content").toString();
		TextView show_info_txt=(TextView)findViewById(R.id.show_info_txt);
		
		show_info_txt.setText(content);
		
		ImageView show_info_del =(ImageView)findViewById(R.id.show_info_del);
		show_info_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DltDialog.this.finish();
				
			}
		});
		
		TextView qd_btn = (TextView)findViewById(R.id.qd_btn);
		qd_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if("1".equals(flag))
				{
				Intent intent = new Intent();
				intent.putExtra("isFleet", "1");
				// -1 equals Activity.RESULT_OK, and the caller can read isFleet from the returned
				// intent.
				DltDialog.this.setResult(-1,intent);
				DltDialog.this.finish();
				}
				else
				{
					Intent intent = new Intent();
					DltDialog.this.setResult(0x002,intent);
					DltDialog.this.finish();
				}
				
			}
		});
		
		// Cancel, like the close icon, leaves the result unset, so the caller receives
		// Activity.RESULT_CANCELED.
		TextView qx_btn = (TextView)findViewById(R.id.qx_btn);
		qx_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DltDialog.this.finish();
				
			}
		});
		//禁止点击时取消 
		this.setFinishOnTouchOutside(false);
	}

	@Override
	protected void initializData() {
		
	}
	
}
