/*
 * Holds what the three base screens share. handler binds its Handler to the main looper, so a
 * message sent from a worker thread has its callback run on the main thread. show and dismiss go
 * through runOnUiThread, so any thread may call them. networkError turns a network error code into
 * a text, and returns null for any code a screen keeps for itself.
 */
package com.alsabex.nj.androidFramework.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.alsabex.nj.androidFramework.common.Constant;
import com.alsabex.nj.sjfw.R;

/**
 * What the three base screens share: the main-thread message handler, toasts and the progress
 * dialog.
 */
final class ScreenHelper {

    private ScreenHelper() {
    }

    static Handler handler(Handler.Callback callback) {
        return new Handler(Looper.getMainLooper(), callback);
    }

    /**
     * data may be null; Message.getData then gives an empty Bundle, so the receiver still gets a
     * Bundle.
     */
    static void sendMessage(Handler handler, int what, Bundle data) {
        Message msg = handler.obtainMessage(what);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    static void show(final Activity activity, final String text, final int duration) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, duration).show();
            }
        });
    }

    /**
     * Dismisses the earlier dialog first, so at most one stays open. This one shows the dialog
     * directly, not through runOnUiThread, so it belongs on the main thread. Passing false makes
     * the dialog not cancelable, so it stays until dismiss.
     */
    static ProgressDialog showProgressDialog(Activity activity, ProgressDialog old, String message) {
        dismiss(activity, old);
        return ProgressDialog.show(activity, activity.getString(R.string.app_ts), message, true, false);
    }

    static void dismiss(Activity activity, final ProgressDialog dialog) {
        // Null when no dialog has been shown yet.
        if (dialog == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The isShowing check lets dismiss run again on a dialog that is already closed.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * The text for a network error code of Constant, or null for any other code.
     */
    static String networkError(Activity activity, int what) {
        switch (what) {
            case Constant.NETWORK_REQUEST_IOEXCEPTION_CODE:
                return activity.getString(R.string.net_error_io);
            case Constant.NETWORK_REQUEST_RETUN_NULL:
                return activity.getString(R.string.net_error_null);
            case Constant.NETWORK_REQUEST_RESULT_PARSE_ERROR:
                return activity.getString(R.string.net_error_parse);
            case Constant.NETWORK_REQUEST_PASS_TIME:
                return activity.getString(R.string.net_error_connect_time);
            case Constant.NETWORK_REQUEST_GERDATA_TIME:
                return activity.getString(R.string.net_error_read_time);
            case Constant.NETWORK_HSREQUEST_QUERY:
            // Both codes give the same general network error text.
            case Constant.NETWORK_REQUEST_ERROR:
                return activity.getString(R.string.net_error);
            default:
                return null;
        }
    }
}
