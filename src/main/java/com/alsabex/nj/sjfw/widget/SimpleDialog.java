/*
 * Activity shown as a message dialog: setupView fills the send time, title and HTML-formatted body
 * from the starting intent and wires two buttons. The confirm text button first opens HomeMenu
 * when the flag extra is "1", then closes this screen through ActivityManager; the close icon just
 * finishes.
 */
package com.alsabex.nj.sjfw.widget;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.login.HomeMenu;

public class SimpleDialog extends AppBaseActivity {

	private Intent intent ;
	private String flag = "" ;
	private String title = "" ;
	private String fssj = "" ;
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.common_dialog;
	}

	@Override
	protected void setupView() {
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		intent = this.getIntent() ;
		String content = intent.getStringExtra("content") ;
		// getStringExtra returns null for a missing extra, which replaces the empty-string
		// defaults of these fields.
		flag = intent.getStringExtra("flag") ;
		title = intent.getStringExtra("title") ;
		fssj = intent.getStringExtra("fssj") ;
		
		TextView message_sj = (TextView)findViewById(R.id.message_sj);
		message_sj.setText(fssj);
		TextView message_title = (TextView)findViewById(R.id.message_title);
		message_title.setText(title);
		
		TextView mTextView = (TextView)findViewById(R.id.show_info_txt);
		// The body is parsed as HTML, so markup in content is rendered rather than shown as text.
		mTextView.setText(Html.fromHtml(content));
		
		TextView show_info_btn = (TextView)findViewById(R.id.show_info_btn);
		show_info_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Comparing from the literal side keeps a null flag from throwing; any other value
				// only closes the dialog.
				if("1".equals(flag)){
					Intent intent = new Intent(SimpleDialog.this,HomeMenu.class);
					SimpleDialog.this.startActivity(intent);
				}
				ActivityManager.finishActivityByName(SimpleDialog.class.getName()) ;
			}
		});
		
		ImageView show_info_del = (ImageView)findViewById(R.id.show_info_del);
		show_info_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SimpleDialog.this.finish();
			}
		});
		
	}

	@Override
	protected void initializData() {
		
		
	}

}
