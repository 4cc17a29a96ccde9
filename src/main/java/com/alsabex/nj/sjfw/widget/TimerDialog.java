/*
 * Runs a countdown dialog that starts at 3, ticks once a second and closes itself at 0, returning
 * a "flag" extra of "cancel". The cancel button returns the same flag sooner, and the confirm
 * button returns "confirm" with the "data" extra the dialog was started with. One Timer drives one
 * TimerTask whose body runs on the UI thread. Each exit path cancels that Timer, and onDestroy
 * cancels it again.
 */
package com.alsabex.nj.sjfw.widget;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.sjfw.R;

import java.util.Timer;
import java.util.TimerTask;

public class TimerDialog extends AppBaseActivity {
    private static final String TAG = "TimerDialog";
    private TextView tv_time;
    private TextView tv_cancel;
    private TextView tv_confirm;
    private Timer timer = new Timer();
    /**
     * Seconds left, shown before it is decremented, so the screen reads 3s, 2s, 1s and 0s at about
     * 0, 1, 2 and 3 seconds.
     */
    private int timeLen =3;
    @Override
    protected int getLayoutId() {
        return R.layout.timer_dialog;
    }

    @Override
    protected void initializData() {

    }

    /**
     * Runs on the Timer's own thread, so view updates are posted to the UI thread.
     */
    private  TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "run: timeLen= "+timeLen);
                    tv_time.setText(timeLen +"s");
                    // Reaching 0 ends the same way as the cancel button: stop ticking, return
                    // "cancel" and close.
                    if (timeLen ==0){
                        Log.d(TAG, "run:  timer="+String.valueOf(timer) );
                        if (timer!=null){
                            timer.cancel();
                        }
                        Intent intent = new Intent();
                        intent.putExtra("flag", "cancel");
                        // -1 is Activity.RESULT_OK, so the caller tells cancel from confirm by the
                        // "flag" extra, not by the result code.
                        setResult(-1, intent);
                        ActivityManager.finishActivityByName(TimerDialog.class.getName());
                        Log.d(TAG, "run: timer is over ...");
                    }
                    timeLen--;
                }
            });

        }
    };
    @Override
    protected void setupView() {
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        // A delay of 0 shows the first value at once, then the task repeats every 1000 ms.
        timer.schedule(task,0,1000);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timer.cancel();
                //新建一个内容为空的Intent对象
                Intent intent = new Intent();
                //putExtra的第一个参数是键，第二个参数是值
                intent.putExtra("flag", "cancel");
                //将数据放入Intent对象中后，调用该方法返回结果
                setResult(-1, intent);
                ActivityManager.finishActivityByName(TimerDialog.class.getName());
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timer.cancel();
                //新建一个内容为空的Intent对象
                Intent intent = new Intent();
                //putExtra的第一个参数是键，第二个参数是值
                intent.putExtra("flag", "confirm");
                // Passes the starting intent's "data" extra through unchanged, or null if it was
                // absent.
                intent.putExtra("data" ,getIntent().getStringExtra("data"));
                //将数据放入Intent对象中后，调用该方法返回结果
                setResult(-1, intent);
                ActivityManager.finishActivityByName(TimerDialog.class.getName());

            }
        });
        setFinishOnTouchOutside(false);//点击提示框区域以外不能关闭
    }
    @Override
    protected void onDestroy() {
        // Cancelling an already cancelled Timer has no effect, so this is harmless after a button
        // or the countdown has stopped it.
        timer.cancel();
        super.onDestroy();
    }
}
