/*
 * Shows a two-button prompt with text from the content extra. Confirm opens Register with flag "1"
 * and closes this dialog, while cancel and the close icon only close it. Taps outside the dialog
 * do not dismiss it.
 */
package com.alsabex.nj.sjfw.widget;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.login.Register;

public class DoubleSelectDialog extends AppBaseActivity{

	@Override
	protected int getLayoutId() {
		return R.layout.double_select_dialog;
	}

	@Override
	protected void setupView() {
		// The content extra must be present, since toString() is called on it directly.
		String content = this.getIntent().getStringExtra("content").toString();
		TextView show_info_txt=(TextView)findViewById(R.id.show_info_txt);
		
		show_info_txt.setText(content);
		
		ImageView show_info_del =(ImageView)findViewById(R.id.show_info_del);
		show_info_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DoubleSelectDialog.this.finish();
				
			}
		});
		
		TextView qd_btn = (TextView)findViewById(R.id.qd_btn);
		qd_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Register is started and then this dialog finishes, so going back from Register
				// does not return to this prompt.
				Intent intent = new Intent(DoubleSelectDialog.this,Register.class);
				intent.putExtra("flag", "1");
				DoubleSelectDialog.this.startActivity(intent);
				DoubleSelectDialog.this.finish();
			}
		});
		
		TextView qx_btn = (TextView)findViewById(R.id.qx_btn);
		qx_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DoubleSelectDialog.this.finish();
				
			}
		});
		//禁止点击时取消 
		this.setFinishOnTouchOutside(false);
	}

	@Override
	protected void initializData() {
		
	}
	
}
