package com.alsabex.nj.androidFramework.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alsabex.nj.androidFramework.net.DefaultThreadPool;
import com.alsabex.nj.sjfw.R;

/**
 * Base of the app's screens. onCreate sets the layout of getLayoutId, then runs setupView and
 * initializData. sendMessage may be called from any thread; the message reaches handleMyMessage
 * on the main thread.
 */
public abstract class AppBaseActivity extends Activity {

    protected DefaultThreadPool mDefaultThreadPool = DefaultThreadPool.getInstance();
    protected Context mContext;
    protected ProgressDialog progressDialog;

    private final Handler handler = ScreenHelper.handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            handleMyMessage(msg);
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ActivityManager.addActivity(this);
        setContentView(getLayoutId());
        setupView();
        initializData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity(this);
    }

    protected abstract int getLayoutId();

    protected abstract void setupView();

    protected abstract void initializData();

    /**
     * Answers the network error codes of Constant (1002-1008): closes the progress dialog and says
     * what went wrong. Other codes are the subclasses' own.
     */
    protected void handleMyMessage(Message msg) {
        String error = ScreenHelper.networkError(this, msg.what);
        if (error != null) {
            dismissProgressDialog();
            show(error, Toast.LENGTH_SHORT);
        }
    }

    protected void sendMessage(int what, Bundle data) {
        ScreenHelper.sendMessage(handler, what, data);
    }

    protected void show(String text, int duration) {
        ScreenHelper.show(this, text, duration);
    }

    protected void show(int resId, int duration) {
        show(getString(resId), duration);
    }

    protected void showProgressDialog(Context context) {
        showProgressDialogWithCustomMessage(context, getString(R.string.app_sjjz));
    }

    protected void showProgressDialogWithCustomMessage(Context context, String message) {
        progressDialog = ScreenHelper.showProgressDialog(this, progressDialog, message);
    }

    protected void dismissProgressDialog() {
        ScreenHelper.dismiss(this, progressDialog);
    }

    protected Context getContext() {
        return this;
    }
}
