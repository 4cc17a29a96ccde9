/*
 * Runs an app self-update: a version check is posted to the server, the caller shows the outcome
 * with showUpdateDialog, and a confirmed update is queued with the system DownloadManager. The
 * constructor registers a receiver for finished downloads. When the finished id matches the one
 * stored by startDownloading, the receiver looks up the local file and opens it with the package
 * installer. setResultCallback must be called before checkUpdate, and setUpdateUri and setFileName
 * before startDownloading, because those fields are read at call time. The single progressDialog
 * field is opened by the check and the forced-update button, and closed by showUpdateDialog,
 * dismissCheckingDialog or the completion receiver.
 */
package com.alsabex.nj.androidFramework.activity;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.Toast;

import com.alsabex.nj.androidFramework.common.Constant;
import com.alsabex.nj.androidFramework.net.DefaultThreadPool;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.ResultCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：软件更新
 */
public class UpdateManager {
	/**
	 * Used for dialogs, toasts, registering the receiver and starting the installer activity.
	 */
	private Context context;
	// 弹出框
	private AlertDialog updateDialog;
	private String url;
	/**
	 * Serves both as the file name inside the public Downloads directory and as the title shown
	 * for the download.
	 */
	private String fileName;
	private BroadcastReceiver receiver;
	// 进度条
	private ProgressDialog progressDialog;

	/**
	 * Handed to the request in checkUpdate and receives either the server reply or a Constant
	 * failure code.
	 */
	private ResultCallback resultCallback;

	/**
	 * Parsed only when startDownloading runs, so it can be set after construction.
	 */
	private String updateUri;
	/**
	 * Overwritten by each enqueue, so only the most recently queued download triggers the
	 * installer.
	 */
	private long downloadId;
	private DownloadManager downloadManager;
	/**
	 * Reset on each matching completion and stays null when the download row has no local URI.
	 */
	private String fileUri;

	private DefaultThreadPool mDefaultThreadPool;

	/**
	 * 有参数的构造函数
	 *
	 * @param context
	 * @param url
	 */
	public UpdateManager(Context context, String url) {
		this.context = context;
		this.url = url;
		// The shared pool runs the version-check request off the calling thread.
		mDefaultThreadPool = DefaultThreadPool.getInstance();
		// 获取下载的系统服务
		downloadManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		// 检查sdcard是否存在及是否可用
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			// Creates the Downloads folder if it is absent, so the download destination set in
			// startDownloading has a directory to go into.
			Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DOWNLOADS).mkdir();
		} else {
			Toast.makeText(context, "请插入SD卡", Toast.LENGTH_SHORT).show();
		}

		IntentFilter filter = new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Completion broadcasts for every download on the device arrive here, and only the
				// one whose id equals downloadId is acted on.
				long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

				if (downloadId == id) {
					if(progressDialog!=null)
					{
						progressDialog.dismiss();
					}

					Toast.makeText(context, "更新下载完成", Toast.LENGTH_SHORT).show();
					DownloadManager.Query query = new DownloadManager.Query();
					query.setFilterById(downloadId);
					Cursor c = downloadManager.query(query);
					fileUri = null;
					// moveToFirst is false when the download row no longer exists, which leaves
					// fileUri null and skips the installer.
					if (c.moveToFirst()) {
						int columnIndex = c
								.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
						fileUri = c.getString(columnIndex);
					}
					c.close();
					if (fileUri == null) {
						return;
					}

					Intent mIntent = new Intent(Intent.ACTION_VIEW);
					// This MIME type makes the system hand the file to the package installer.
					mIntent.setDataAndType(Uri.parse(fileUri),
							"application/vnd.android.package-archive");
					context.startActivity(mIntent);
				}
			}
		};
		// Registration lasts until unregisterReceiver is called.
		context.registerReceiver(receiver, filter);
	}

	public void checkUpdate(String version, String methodName) {

		// Shows a spinner the user cannot cancel, then posts the version as form field "b" and
		// returns at once. The spinner stays up until showUpdateDialog or dismissCheckingDialog
		// closes it.
		progressDialog = ProgressDialog.show(context, "提示",
				"正在检查更新...", true, false);
		progressDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("b", version);
		String str = "/ab!x.a";
		GetServerPostByHttpService param = new GetServerPostByHttpService(str, params, null, resultCallback);
		mDefaultThreadPool.execute(param);

	}

	public void dismissCheckingDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	public void showUpdateDialog(boolean NewVer, final String rfqzgxFlag,
								 final boolean showDialog) {
		// NewVer true shows only a close button. Otherwise rfqzgxFlag "0" gives a dialog whose
		// only button is "立即更新", and any other value, null included, adds "下次再说". With showDialog
		// false, only the spinner is closed.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (showDialog) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setCancelable(false);
			builder.setTitle("软件版本更新");
			if (NewVer) {
				// 关闭
				builder.setMessage("您当前是最新版本");
				builder.setPositiveButton("关闭",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
							}
						});
			} else {
				if ("0".equals(rfqzgxFlag)) {// 强制更新
					builder.setMessage("存在新的版本，请更新?");
					builder.setPositiveButton("立即更新",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									dialog.dismiss();
									// Reuses a spinner that is still showing instead of stacking a
									// second one. The completion receiver dismisses it when the
									// download finishes.
									if (progressDialog == null || !progressDialog.isShowing()) {
										progressDialog = ProgressDialog
												.show(context, "提示", "更新中...",
														true, false);
										progressDialog.show();
									}
									startDownloading();
								}
							});
				} else {
					builder.setMessage("存在新的版本，是否更新?");
					builder.setPositiveButton("立即更新",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									dialog.dismiss();
									// The optional path starts the download without a progress
									// spinner.
									startDownloading();
								}
							});
					builder.setNegativeButton("下次再说",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									dialog.dismiss();

								}
							});
				}
			}
			updateDialog = builder.create();
			updateDialog.show();
		}
	}

	/**
	 * 按返回键退出程序
	 *
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking for a repeat count of 0 means a held back key acts only once, and System.exit
		// ends the whole process.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			System.exit(0);
			return true;
		}
		return false;
	}

	public void startDownloading() {

		// Reads updateUri and fileName as they are at this moment.
		Uri uri = Uri.parse(updateUri);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		// 允许wifi和移动网络下载
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
				| DownloadManager.Request.NETWORK_MOBILE);
		// 指定下载文件的存放位置
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
		// 设置文件显示名称为fileName
		request.setTitle(fileName);
		// 是否在下载管理界面可见
		request.setVisibleInDownloadsUi(true);
		// 进入下载队列，返回一个下载任务ID
		downloadId = downloadManager.enqueue(request);
		Toast.makeText(context, "开始下载更新", Toast.LENGTH_SHORT).show();
		// Stores "0" in the shared Constant.sfgxFlag once the download has been queued.
		Constant.sfgxFlag = "0";

	}

	public String getUpdateResult() {
		// Returns the shared static value, which is null until something assigns it.
		return Constant.updateResult;
	}

	public void unregisterReceiver() {
		// A second call throws IllegalArgumentException, because the receiver is then no longer
		// registered.
		context.unregisterReceiver(receiver);
	}

	public void setUpdateUri(String updateUri) {
		this.updateUri = updateUri;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setResultCallback(ResultCallback resultCallback) {
		this.resultCallback = resultCallback;
	}
}
