/*
 * Adapts a file download callback to a progress dialog and one abstract callback. onStart sends a
 * "now updating" message and onLoading drives the bar as a percentage. onSuccess or onFailure
 * dismisses the dialog and reports code 100 with a message bundle, or code 92 with a bundle
 * holding the downloaded file and its path.
 */
package com.alsabex.nj.sjfw.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 回调提取到新的类中
 */
public abstract class LoadingCallBack extends AjaxCallBack<File> {

	private ProgressDialog dialog_;
	private String version;
	private Activity activity;

	public LoadingCallBack(ProgressDialog dialog, String version,
			Activity activity) {
		dialog_ = dialog;
		this.version = version;
		this.activity = activity;
	}

	@Override
	public void onLoading(long count, long current) {
		dialog_.setMax(100);
		// Example: current 512 of count 2048 gives 0.25 × 100 = 25 on a bar whose max is fixed at
		// 100.
		int cu = (int) ((double) current / count * 100);
		dialog_.setProgress(cu);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Turns on progress callbacks at a rate of 100, replacing any rate the caller set before
		// the download started.
		this.progress(true, 100);
		Bundle bundle = new Bundle();
		bundle.putString("msg",
				String.format("当前版本版本(%s)，正在更新", version));
		callback(100,bundle);
	}

	@Override
	public void onSuccess(final File f) {
		// An empty file counts as a failed update: the caller gets a code-100 message instead of
		// the file.
		if (f.length() <= 0) {
			Bundle bundle = new Bundle();
			bundle.putString("msg", "版本更新异常，请稍后再试");
			callback(100,bundle);
			dialog_.dismiss();
			return;
		}
		dialog_.dismiss();
		Bundle bundle = new Bundle();
		bundle.putSerializable("file", f);
		bundle.putString("filePath",f.getPath());
		callback(92,bundle);
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		dialog_.dismiss();
		Bundle bundle = new Bundle();
		bundle.putString("msg", strMsg);
		callback(100,bundle);
	}

	protected abstract void callback(int what, Bundle bundle);
}
