/*
 * Compound view for a scale mark: it inflates the staff layout, shows a meter value as text and
 * can switch to the tip_down background. When built from XML, the styled attributes give the
 * initial text at index 0 and, at index 1, whether to use the down background.
 */
package com.alsabex.nj.sjfw.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsabex.nj.sjfw.R;

public class StaffView extends RelativeLayout {

	private Context context;
	private TextView meter;
	private RelativeLayout layout;
	public StaffView(Context context) {
		super(context);
		this.context = context;
		this.init();
	}

	public StaffView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.init(attrs);
	}
	
	private void init() {

		LayoutInflater.from(context).inflate(R.layout.staff, this,
				true);
		
		this.layout = (RelativeLayout) this.findViewById(R.id.staff_layout);
		this.meter = (TextView)this.findViewById(R.id.staff_meter);
	}
	
	private void init(AttributeSet attrs){
		
		// Inflates first, since the attribute values are applied to the meter and layout views
		// found there.
		this.init();
		
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StaffView);
		meter.setText(ta.getString(0));
		if(ta.getBoolean(1, false))
			this.setDownBackground();
		ta.recycle();
	}

	public void setMeterContent(int strMeter) {
		meter.setText(String.valueOf(strMeter));
	}
	
	public void setDownBackground(){
		
		this.layout.setBackgroundResource(R.mipmap.tip_down);
		
	}
	
}
