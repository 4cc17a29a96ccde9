/*
 * Blocking countdown dialog: a Timer ticks once a second, and each tick updates the text on the UI
 * thread and decrements timeLen. When timeLen reaches 0 the dialog sets RESULT_OK and closes
 * itself. Outside touches and the back key cannot dismiss it, so the caller waits out the full
 * count.
 */
package com.alsabex.nj.sjfw.widget;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.sjfw.R;

import java.util.Timer;
import java.util.TimerTask;

public class TimerCountDialog extends AppBaseActivity {
    private static final String TAG = "TimerCountDialog";

    private TextView tv_time;
    private Timer timer = new Timer();
    /**
     * Seconds left; the first tick runs at once and shows 10, so the close comes about ten seconds
     * later, on the eleventh tick.
     */
    private int timeLen = 10;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_timer_count_dialog;
    }

    @Override
    protected void setupView() {
        Log.d(TAG, "setupView: ");
        tv_time = (TextView) this.findViewById(R.id.tv_time);
        this.timer.schedule(task, 0, 1000);
        // 设置点击屏幕外 不会被销毁
        this.setFinishOnTouchOutside(false);
    }

    @Override
    protected void initializData() {

    }

    @Override
    protected void onDestroy() {
        // Cancelled here so ticks stop if the activity is destroyed before the count ends.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }

    private TimerTask task = new TimerTask() {
        public void run() {
            // The TimerTask runs on the Timer's own thread, so view updates are posted to the UI
            // thread.
            runOnUiThread(new Runnable() { // UI thread
                @Override
                public void run() {
                    Log.d(TAG, "run: timeLen= " + timeLen);
                    tv_time.setText("\t正在保存定位\n" + timeLen + "s后可重新定位");
                    if (timeLen == 0) {
                        Log.d(TAG, "run:  timer=" + timer);
                        if (timer != null)
                            timer.cancel();
                        Intent intent = new Intent();
                        // 设置返回的数据
                        setResult(RESULT_OK, intent);
                        ActivityManager.finishActivityByName(TimerCountDialog.class.getName());
                        Log.d(TAG, "run: timer is over ...");

                    }
                    timeLen--;
                }
            });
        }
    };

    /**
     * 该方法用来捕获系统back事件
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consuming every back key event means the back button never closes the dialog.
        if(event.getKeyCode()== KeyEvent.KEYCODE_BACK)
            return true;
        return super.dispatchKeyEvent(event);
    }
}
