/*
 * Shows a version-update prompt and, on confirmation, downloads the APK with FinalHttp into a
 * per-version folder under the app's files directory while a horizontal progress dialog tracks it.
 * Results from LoadingCallBack go to the subclass's finsh, and installAPK starts the system
 * installer for a given file. A single AlertDialog.Builder is reused across update calls, so each
 * call resets the builder settings it relies on.
 */
package com.alsabex.nj.sjfw.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;

import java.io.File;

import net.tsz.afinal.FinalHttp;

public abstract class UpdateManager {

	/**
	 * Only the exact string "1" marks an update as mandatory; null or any other value keeps the
	 * "later" button.
	 */
	private static final String                NECESSARY_UPDATE = "1";
	// 弹出更新提示消息进度条
	private ProgressDialog dialog           = null;
	private AlertDialog.Builder builder     = null;
	private android.app.AlertDialog updateDialog =null;

	private Activity activity;

	public UpdateManager(final Activity activity) {
		this.activity = activity;
		if(builder==null)builder = new AlertDialog.Builder(activity);
		if(dialog==null){
			dialog = new ProgressDialog(activity);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setCancelable(false);
		}
	}

	public void update(final String url, final String version,
			final String fileName, final String necessary, final String desc) {
		// Closes a prompt left from an earlier call so only one is on screen.
		if(updateDialog!=null&&updateDialog.isShowing()){
			updateDialog.dismiss();
			updateDialog=null;
		}
		builder.setCancelable(false);
		builder.setTitle("软件版本更新");
		builder.setMessage(desc);
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					download(url,version, fileName);
				}
		});
		if(!NECESSARY_UPDATE.equals(necessary)){
			builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}else{
			// Clears a negative button set by an earlier optional update, since the builder is
			// shared between calls.
			builder.setNegativeButton(null, null);
		}
		updateDialog = builder.create();
		updateDialog.show();
	}

	/**
	 * 下载APK文件
	 * @param url
	 * @param version
	 * @param fileName
	 */
	private void download(final String url, final String version,final String fileName) {
		dialog.show();
		String target = activity.getApplicationContext().getFilesDir()+"/"
				+ version;//获取上下文本地目录
		final File targetDir = new File(target);
		if (!targetDir.exists()) {
			targetDir.mkdirs();
		}
		// Example: version "2.1" and fileName "app.apk" give <filesDir>/2.1/app.apk.
		File targetFile = new File(targetDir.getPath() + "/" + fileName);
		// An old file at the same path is removed first so the download writes a fresh copy.
		if (targetFile.exists()) {
			targetFile.delete();
		}
		final String targetPath = targetFile.getPath();
		FinalHttp fh = new FinalHttp();
		LoadingCallBack callBack = new LoadingCallBack (dialog, version,activity) {
			@Override
			protected void callback(int code, Bundle bundle) {
				finsh(code,bundle);
			}
		};
		// Sets a rate of 500, but LoadingCallBack.onStart later sets it to 100.
		callBack.progress(true, 500);
		fh.download(url, targetPath, callBack);
	}

	public static void installAPK(final File f, final int flag,
			final Activity activity) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){// android 7.0
			Uri apkUri =FileProvider.getUriForFile(activity,"com.alsabex.nj.sjfw.activity.temp",f);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		}else{
			// Below API 24 the installer reads the file by path, so the file is made
			// world-readable and its folder world-executable.
			f.setReadable(true, false);
			f.getParentFile().setExecutable(true, false);
			intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// flag is passed as the request code.
		activity.startActivityForResult(intent, flag);
	}
	protected abstract void finsh(int code, Bundle bundle);
}
