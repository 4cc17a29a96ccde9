/*
 * Splash screen. initializData splits a fixed host-and-port string into NetConfiguration, then
 * schedules FLAG_CHANGE_IMAGE after delayMillis. Handling that flag swaps the background image and
 * schedules FLAG_TO_LOGIN after another delayMillis, which starts Login and finishes this
 * activity, about 5 seconds in total.
 */
package com.alsabex.nj.sjfw.activity.temp;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.androidFramework.net.NetConfiguration;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.login.Login;

public class StartPage extends AppBaseActivity {
    private ImageView image;
    /**
     * Holds the delayed runnables, so onDestroy can cancel them.
     */
    private Handler handler = new Handler();
    static final long delayMillis = 2500;
    static final long durationMillis = 500;
    static final int FLAG_CHANGE_IMAGE = 1001;
    static final int FLAG_TO_LOGIN = 1002;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void setupView() {
    }

    @Override
    protected void initializData() {
        image = (ImageView) this.findViewById(R.id.s_back_image);
        String ipPort = "portal.example_8080";
        // The part before "_" becomes ServerIP and the part after becomes PortNumber. A string
        // without "_" would make s[1] throw.
        String[] s = ipPort.split("_");
        NetConfiguration.ServerIP = s[0];
        NetConfiguration.PortNumber = s[1];
        doHandler(FLAG_CHANGE_IMAGE);
    }

    @Override
    protected void handleMyMessage(Message msg) {
        switch (msg.what) {
            case FLAG_CHANGE_IMAGE:
                image.setBackgroundResource(R.drawable.s_back_img_2);
                // Chains the second delay, so the login step always follows the image change.
                doHandler(FLAG_TO_LOGIN);
                break;
            case FLAG_TO_LOGIN:
                Intent intent = new Intent(this, Login.class);
                this.startActivity(intent);
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending runnables so a flag cannot be sent after this activity is destroyed, which
        // would otherwise start Login from a dead screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Waits delayMillis, then passes the flag to sendMessage with no data.
     */
    private void doHandler(final int flag) {
        handler.postDelayed(new Runnable() {
            public void run() {
                sendMessage(flag, null);
            }
        }, delayMillis);

    }

    /**
     * Fades the image from fully opaque to transparent over durationMillis. When the animation
     * ends, it passes the flag to sendMessage.
     */
    private void doAnimation(final int flag) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
//      设置动画显示时间
        alphaAnimation.setDuration(durationMillis);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            //          动画结束时调用
            @Override
            public void onAnimationEnd(Animation animation) {
                sendMessage(flag, null);

            }
            //            动画开始时调用
            @Override
            public void onAnimationStart(Animation animation) {
            }

            //            动画重复时调用
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        image.startAnimation(alphaAnimation);

    }
}
