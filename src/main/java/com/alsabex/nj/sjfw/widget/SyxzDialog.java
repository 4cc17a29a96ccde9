/*
 * Dialog activity that shows a title and an HTML body from the starting intent in a scroll view.
 * The text button and the close icon both close it, the first through ActivityManager and the
 * second by finish. Before filling the text, it may fix the scroll view's height based on the
 * display height.
 */
package com.alsabex.nj.sjfw.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.sjfw.R;

public class SyxzDialog extends AppBaseActivity {

	private Intent intent ;
	private String title = "" ;
	@Override
	protected int getLayoutId() {
		return R.layout.syxz_dialog;
	}

	@Override
	protected void setupView() {
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight();
		ScrollView show_info_scroll = (ScrollView)findViewById(R.id.show_info_scroll);
		ViewGroup.LayoutParams params = show_info_scroll.getLayoutParams();
		// Only a display exactly 1920 pixels high gets a fixed scroll height of 1000 pixels; on
		// any other the layout's own height is kept and the params are set back unchanged.
		if(height==1920){
			params.height = 1000;
		}
		show_info_scroll.setLayoutParams(params);
		intent = this.getIntent() ;
		String content = intent.getStringExtra("content") ;
		title = intent.getStringExtra("title") ;
		TextView message_title = (TextView)findViewById(R.id.message_title);
		message_title.setText(title);
		TextView mTextView = (TextView)findViewById(R.id.show_info_txt);
		// The body is parsed as HTML, so its markup is rendered.
		mTextView.setText(Html.fromHtml(content));
		
		TextView show_info_btn = (TextView)findViewById(R.id.show_info_btn);
		show_info_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityManager.finishActivityByName(SyxzDialog.class.getName()) ;
			}
		});
		
		ImageView show_info_del = (ImageView)findViewById(R.id.show_info_del);
		show_info_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SyxzDialog.this.finish();
			}
		});
		
	}

	@Override
	protected void initializData() {
		
		
	}

}
