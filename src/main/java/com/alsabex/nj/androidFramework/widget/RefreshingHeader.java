/*
 * Header view that shows refresh progress by spinning an icon and showing status text. A tap on
 * the layout, or startRefreshing, starts the spin, shows the refreshing text and calls the
 * listener. The caller must then call refreshed or refreshFailed to stop the spin. The last
 * success text is kept in previousRefresh so that a later failure can show it again.
 */
package com.alsabex.nj.androidFramework.widget;

import android.annotation.SuppressLint;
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
import java.util.Date;

public class RefreshingHeader extends LinearLayout {

    private LinearLayout refreshingLayout;
    private ImageView refreshing;
    private TextView refreshDate;
    private Context mContext;
    private Animation operatingAnim;
    private LinearInterpolator linearInterpolator;
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat simpleDateFormat;
    private String previousRefresh;
    private OnRefreshingListener onRefreshingListener;

    public interface OnRefreshingListener{

        /**
         * 开始刷新
         */
        public void onRefreshing();
    }

    public RefreshingHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public RefreshingHeader(Context context) {
        super(context);
        mContext = context;
        init();
    }

    @SuppressLint("SimpleDateFormat")
    private void init(){
        // Child views are found by resource name through ResourceUtil, so the inflated layout must
        // contain views named refreshing_layout, refreshing_img and refreshing_update_time.
        LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "refresh_header"), this, true);

        refreshingLayout = (LinearLayout)findViewById(ResourceUtil.getId(mContext, "refreshing_layout"));
        refreshing = (ImageView)findViewById(ResourceUtil.getId(mContext, "refreshing_img"));
        refreshDate = (TextView)findViewById(ResourceUtil.getId(mContext, "refreshing_update_time"));
        refreshDate.getPaint().setFakeBoldText(true);

        // Turns the icon about its own centre, one 0-to-359-degree pass every 800 ms, repeated
        // until clearAnimation. The linear interpolator keeps the speed even.
        operatingAnim = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        operatingAnim.setDuration(800);
        operatingAnim.setRepeatCount(Animation.INFINITE);
        linearInterpolator = new LinearInterpolator();
        operatingAnim.setInterpolator(linearInterpolator);

        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        refreshingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshDate.setText(ResourceUtil.getStringId(mContext, "app_list_header_refreshing"));
                if(operatingAnim != null){
                    refreshing.startAnimation(operatingAnim);
                }
                if(onRefreshingListener != null){
                    onRefreshingListener.onRefreshing();
                }
            }
        });
    }

    /**
     * 开始刷新动画
     */
    public void startRefreshing(){
        // performClick runs the click listener set in init, so refreshes started from code and by
        // a tap take the same path.
        refreshingLayout.performClick();
    }

    /**
     * 刷新结束
     */
    public void refreshed(){
        refreshing.clearAnimation();
        // Fills the last-update string resource with the current time in yyyy-MM-dd HH:mm:ss form,
        // and keeps the result for refreshFailed.
        previousRefresh = mContext.getString(ResourceUtil.getStringId(mContext,
                "app_list_header_refresh_last_update"),

                simpleDateFormat.format(new Date()));
        refreshDate.setText(previousRefresh);
    }

    public void refreshFailed(){
        // Until one refresh has succeeded, previousRefresh is null, so a fixed failure message is
        // shown. After that, the last success time stays visible.
        if(CommonUtil.isNull(previousRefresh)){
            refreshDate.setText("更新失败");
        }else{
            refreshDate.setText(previousRefresh);
        }
        refreshing.clearAnimation();
    }

    public void setOnRefreshingListener(
            OnRefreshingListener onRefreshingListener) {
        this.onRefreshingListener = onRefreshingListener;
    }
}
