/*
 * A reusable title bar that inflates its layout into itself and reads its title and back-button
 * visibility from XML attributes. Both the back button and its surrounding layout close the
 * hosting activity through ActivityManager by name, and both home controls call
 * ActivityManager.goMenu.
 */
package com.alsabex.nj.sjfw.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.utils.CommonUtil;
import com.alsabex.nj.sjfw.R;

public class NavigationBar extends RelativeLayout {
	private ImageButton back;
	private ImageButton home;
	private TextView tvTitle;
	private String title;
	private View root;
	private boolean showBackButton;
	private RelativeLayout btn_back_layout;
	private RelativeLayout btn_home_layout;
	private Context context;
	private String activityName;

	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(attrs);
	}

	/**
	 * 初始化
	 */
	private void init(AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.NavigationBar);
		// Attributes are read by position in R.styleable.NavigationBar: index 0 is the title and
		// index 2 the back-button flag, which defaults to true.
		title = ta.getString(0);
		showBackButton = ta.getBoolean(2, true);
		ta.recycle();
		// With the default Object.toString of "class@hash", this yields the activity's fully
		// qualified class name, the same key other screens pass to finishActivityByName.
		activityName = context.toString().split("@")[0];
		root = LayoutInflater.from(context).inflate(R.layout.navigationbar,
				this, true);
		btn_back_layout = (RelativeLayout) root
				.findViewById(R.id.btn_back_layout);
		btn_home_layout = (RelativeLayout) root
				.findViewById(R.id.btn_home_layout);
		back = (ImageButton) root.findViewById(R.id.btn_back);
		home = (ImageButton) root.findViewById(R.id.btn_home);
		tvTitle = (TextView) root.findViewById(R.id.txt_title);
		// The surrounding layout and the button share one action, so a tap anywhere in the layout
		// area closes the screen.
		btn_back_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ActivityManager.finishActivityByName(activityName);
				
			}
		});
		
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ActivityManager.finishActivityByName(activityName);
			}
		});

		btn_home_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ActivityManager.goMenu();
			}
		});
		home.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityManager.goMenu();
			}
		});
		if (!CommonUtil.isNull(title)) {
			tvTitle.setText(title);

		}
		if (!showBackButton) {
			// INVISIBLE keeps the button's space in the bar, whereas hideBackButton uses GONE and
			// frees it.
			back.setVisibility(View.INVISIBLE);
		}
	}

	public void hideHomeButton() {
		home.setVisibility(View.GONE);
	}

	public void hideBackButton() {
		back.setVisibility(View.GONE);
	}

	public void setTitle(int resId) {
		tvTitle.setText(resId);
	}

	public void setTitle(String str) {
		tvTitle.setText(str);
	}

}
