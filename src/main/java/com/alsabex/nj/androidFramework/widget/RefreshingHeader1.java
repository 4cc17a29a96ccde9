/*
 * A header view that shows a spinning icon and a status line for a pull-style refresh. init
 * inflates the layout, builds an endlessly repeating rotation and stores a date string in time. A
 * click on refreshingLayout, or startRefreshing, shows the refreshing text, starts the spin and
 * notifies the registered OnRefreshingListener. The caller must then end the cycle with
 * refreshed(), which stops the spin and shows the last-update text built from time, or with
 * refreshFailed().
 */
package com.alsabex.nj.androidFramework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsabex.nj.androidFramework.utils.CommonUtil;
import com.alsabex.nj.androidFramework.utils.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 正在刷新中...
 *
 */
public class RefreshingHeader1 extends LinearLayout {

	/**
	 * The clickable area whose click listener drives the start of every refresh cycle.
	 */
	private LinearLayout refreshingLayout ;

    private Context mContext;

    private Animation operatingAnim;

    private ImageView refreshing;

    private TextView refreshDate;

    private SimpleDateFormat simpleDateFormat;

    private LinearInterpolator linearInterpolator;

    private OnRefreshingListener onRefreshingListener;
    
    /**
     * Last-update text saved by refreshed(), so that refreshFailed() can show it again.
     */
    private String previousRefresh;

    private Date startDate, endDate;

    /**
     * Date string produced once in init by dateCalc and put into the last-update message by
     * refreshed().
     */
    public String time;

    public RefreshingHeader1(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public RefreshingHeader1(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Returns a one-element array holding a date string shifted by value units of field, or an
     * empty string when field is neither 0 nor Calendar.DATE. currDate is the current time
     * converted to a string and back by MdUtil.
     */
    public String[] dateCalc(int field, int value) {
        String[] s = { "" };
        String str = MdUtil.convertDateToString(new Date());
        Date currDate = MdUtil.convertStringToDate(str);

        // This local hides the startDate field and is set to the current instant, so the else
        // branches below are the ones taken in cases 0 and Calendar.DATE.
        Date startDate = new Date(System.currentTimeMillis()); // 开始日期
        switch (field) {
            case 0:
                if (startDate == null) {
                    startDate = currDate;
                } else {
                    // Example: dateCalc(0, -1) from init moves now back one day; the result is
                    // replaced by currDate only if it falls after currDate, then converted to a
                    // string by MdUtil.
                    Date tmpDate = MdUtil.addDate(startDate, Calendar.DATE, value);
                    if (tmpDate.after(currDate)) tmpDate = currDate;
                    startDate = tmpDate;
                }
                s[0] = MdUtil.convertDateToString(startDate);
                break;
            case Calendar.DATE:
                if (startDate == null) {
                    startDate = MdUtil.addDate(currDate, field, value);
                } else {
                    // 不晚于昨天
                    Date yesterday = MdUtil.addDate(currDate, Calendar.DATE, -1);
                    Date tmpDate = MdUtil.addDate(startDate, field, value);
                    if (tmpDate.after(yesterday)) tmpDate = yesterday;
                    startDate = tmpDate;
                }
                s[0] = MdUtil.convertDateToString(startDate);
                break;
            // Other fields only move the endDate field (and the local startDate) and leave s[0] as
            // the empty string.
            default:
                if (startDate == null || endDate == null) {
                    endDate = new Date();
                    endDate = MdUtil.addDate(endDate, field, value);
                } else {
                    Date tmpDate = MdUtil.addDate(endDate, field, value);
                    if (tmpDate.after(currDate)) tmpDate = currDate;
                    endDate = tmpDate;

                    tmpDate = MdUtil.addDate(startDate, field, value);
                    if (tmpDate.compareTo(endDate) < 0) tmpDate = startDate;
                    startDate = tmpDate;
                }
                break;
        }

        return s;
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "refresh_header"), this, true);
        refreshingLayout = (LinearLayout) findViewById(ResourceUtil.getId(mContext, "refreshing_layout"));
        refreshing = (ImageView) findViewById(ResourceUtil.getId(mContext, "refreshing_img"));
        refreshDate = (TextView) findViewById(ResourceUtil.getId(mContext, "refreshing_update_time"));
        refreshDate.getPaint().setFakeBoldText(true);
        // Turns 0 to 359 degrees around the image's centre; with 800 ms per turn, infinite repeats
        // and a linear interpolator, it spins at a steady speed until clearAnimation is called.
        operatingAnim = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        operatingAnim.setDuration(800);
        operatingAnim.setRepeatCount(Animation.INFINITE);
        linearInterpolator = new LinearInterpolator();
        operatingAnim.setInterpolator(linearInterpolator);
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String[] array = dateCalc(0,-1);
        time = array[0];

        refreshingLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshDate.setText(ResourceUtil.getStringId(mContext, "app_list_header_refreshing"));
                if (operatingAnim != null) {
                    refreshing.startAnimation(operatingAnim);
                }
                if (onRefreshingListener != null) {
                    onRefreshingListener.onRefreshing();
                }
            }
        });
    }

    public void startRefreshing() {
    	// Goes through the same click listener as a tap, so a refresh started in code and one
    	// started by the user behave the same.
    	refreshingLayout.performClick();
    }

    public void refreshed() {
        refreshing.clearAnimation();
        // The string resource is used as a format with time as its argument, and the result is
        // kept in previousRefresh as well as shown.
        previousRefresh = mContext.getString(ResourceUtil.getStringId(mContext, "app_list_header_refresh_last_update"), time);
        refreshDate.setText(previousRefresh);
    }
    
    public void refreshFailed(){
    	// Before any refreshed() call previousRefresh is unset, so the fixed failure text is
    	// shown; later failures show the last successful update again.
    	if(CommonUtil.isNull(previousRefresh)){
    		refreshDate.setText("更新失败");
    	}else{
    		refreshDate.setText(previousRefresh);
    	}
    	refreshing.clearAnimation();
    }

    public void setOnRefreshingListener(OnRefreshingListener onRefreshingListener) {
        this.onRefreshingListener = onRefreshingListener;
    }

    public interface OnRefreshingListener {
        void onRefreshing();
    }

}
