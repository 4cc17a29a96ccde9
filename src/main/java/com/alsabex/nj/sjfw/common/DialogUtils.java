/*
 * Groups short toasts and one shared progress dialog behind static methods; the dialog reference
 * lives in a static field, so showProgressDialog, dismissProgressDialog and isShowingDialog all
 * act on whichever dialog was shown last.
 */
package com.alsabex.nj.sjfw.common;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Dialog管理一处
 *
 *
 */
public class DialogUtils {

	private static final String TAG = "DialogUtils";
	/**
	 * Replaced on each showProgressDialog call and never reset to null, so after a dismiss it
	 * still holds the old dialog.
	 */
	protected static ProgressDialog progressDialog;

	/**
	 * 显示短时提示
	 * */
	@SuppressLint("WrongConstant")
	public static void show(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 取消进度条
	 *
	 */
	public static void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 创建进度条显示数据加载
	 *
	 * @param context  数据加载异步处理作用域
	 */
	public static void showProgressDialog(Context context, String title, String content) {
		Log.d(TAG, "showProgressDialog: content=" + content);
		// The two flags make the dialog indeterminate and not cancelable by the user, so it stays
		// up until dismissProgressDialog runs.
		progressDialog = ProgressDialog.show(context, title, content, true, false);
		progressDialog.show();
	}

	/** 判断加载框是否显示 */
	public static boolean isShowingDialog() {
		// Returns false when no dialog was ever shown or the last one has been dismissed.
		if (progressDialog != null && progressDialog.isShowing()) {
			return true;
		} else {
			return false;
		}
	}
}
