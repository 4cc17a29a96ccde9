/*
 * Message dialog like SimpleDialog, but the body is shown as plain text and two known titles get
 * special handling. When the title contains one of two fixed phrases, a matching fixed sentence is
 * cut out of the body and shown instead in the separate message_blue_info view, with txt1 made
 * visible beside it. The buttons behave as in SimpleDialog: confirm opens HomeMenu for flag "1"
 * and then closes, while the close icon only finishes.
 */
package com.alsabex.nj.sjfw.widget;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.login.HomeMenu;

public class SimpleDialogyjf extends AppBaseActivity {

	private Intent intent ;
	private String flag = "" ;
	private String title ;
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
		flag = intent.getStringExtra("flag") ;
		title = intent.getStringExtra("title") ;
		fssj = intent.getStringExtra("fssj") ;
		
		TextView message_sj = (TextView)findViewById(R.id.message_sj);
		message_sj.setText(fssj);
		TextView mTextView = (TextView)findViewById(R.id.show_info_txt);
		// Only the first matching title is handled; with neither phrase the body stays whole and
		// the extra views keep their layout visibility.
		if (title.contains("您船已成功出票")) {
			// replace removes every copy of the sentence from the body, so it appears only once,
			// in the highlighted view.
			content = content.replace("请在待闸停泊区按序停靠,等待调度指令。", "");
			
			TextView txt1 = (TextView)findViewById(R.id.txt1);
			txt1.setVisibility(View.VISIBLE);
			TextView message_blue_info = (TextView)findViewById(R.id.message_blue_info);
			message_blue_info.setVisibility(View.VISIBLE);
			message_blue_info.setText("请在待闸停泊区按序停靠,等待调度指令。");
		}else if (title.contains("您船未能及时出票")) {
			content = content.replace("请联系船闸工作人员及时人工出票,否则将会影响您的调度!", "");

			TextView txt1 = (TextView)findViewById(R.id.txt1);
			txt1.setVisibility(View.VISIBLE);
			TextView message_blue_info = (TextView)findViewById(R.id.message_blue_info);
			message_blue_info.setVisibility(View.VISIBLE);
			message_blue_info.setText("请联系船闸工作人员及时人工出票,否则将会影响您的调度!");
		}
		// Plain setText, unlike SimpleDialog's Html.fromHtml, so tags in content appear literally.
		mTextView.setText(content);
		TextView message_title = (TextView)findViewById(R.id.message_title);
		message_title.setText(title);
		
		TextView show_info_btn = (TextView)findViewById(R.id.show_info_btn);
		show_info_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if("1".equals(flag)){
					Intent intent = new Intent(SimpleDialogyjf.this,HomeMenu.class);
					SimpleDialogyjf.this.startActivity(intent);
				}
				ActivityManager.finishActivityByName(SimpleDialogyjf.class.getName()) ;
			}
		});
		
		ImageView show_info_del = (ImageView)findViewById(R.id.show_info_del);
		show_info_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SimpleDialogyjf.this.finish();
			}
		});
		
	}

	@Override
	protected void initializData() {
		
		
	}

}
