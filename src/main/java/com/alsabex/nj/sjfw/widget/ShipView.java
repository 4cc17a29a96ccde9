/*
 * Compound view for one ship: it inflates the ship_ship layout into itself and lets callers set
 * the name label, show a draft text above or below, pick the background drawable by name and
 * resize the inner layout. Both constructors run init, so the child views are looked up before any
 * setter can run.
 */
package com.alsabex.nj.sjfw.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsabex.nj.androidFramework.utils.ResourceUtil;
import com.alsabex.nj.sjfw.R;

public class ShipView extends LinearLayout {

	private Context context;
	private TextView up;
	private TextView down;
	private TextView cmch;
	private RelativeLayout layout;
	public ShipView(Context context) {
		super(context);
		this.context = context;
		this.init();
	}

	public ShipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.init();
	}
	
	private void init(){
		
		LayoutInflater.from(context).inflate(R.layout.ship_ship, this,
				true);
		
		this.up = (TextView)this.findViewById(R.id.ship_lbl_up);
		this.down = (TextView)this.findViewById(R.id.ship_lbl_down);
		this.cmch = (TextView)this.findViewById(R.id.ship_cmch);
		this.layout = (RelativeLayout)this.findViewById(R.id.ship_layout);
	}

	public void setStrCmch(String strCmch) {
		cmch.setText(strCmch);
	}
	
	public void changeTextColor(){
		this.cmch = (TextView)this.findViewById(R.id.ship_cmch);
		this.cmch.setTextColor(this.getResources().getColor(R.color.red));
	}
	
	public void setDwh(boolean isUp, String dwh){
		if( isUp ){
			// Only the chosen label is filled and shown; nothing here hides a label again.
			up.setText(dwh);
			up.setVisibility(VISIBLE);
		} else {
			down.setText(dwh);
			down.setVisibility(VISIBLE);
		}
			
	}
	
	/**
	 * 设置船形背景图片，资源名为 ship_{loading}_{hx}
	 * @param hx 船形规格
	 * @param loading 载货状态
	 */
	public void setAppearence(String hx, String loading){
		// For example, hx "a" and loading "b" look up the drawable named ship_b_a.
		layout.setBackgroundResource(
				ResourceUtil.getDrawableId(context, "ship_" + loading + "_" + hx));
	}
	
	public void setShip(int length,int width){
		// length becomes the layout width and width its height, both in pixels.
		LinearLayout.LayoutParams layoutParams =
				new LinearLayout.LayoutParams(length,width);
		layout.setLayoutParams(layoutParams);
	}
}
