/*
 * Runs an app update in three steps: checkUpdateInfo shows a yes-or-no prompt, showDownloadDialog
 * opens a progress dialog and starts a worker thread, and downloadApk streams the file to tyjy.apk
 * in the app folder. The worker touches no views; it posts DOWN_UPDATE, DOWN_OVER or DOWN_FAIL to
 * mHandler, which updates the progress, dismisses the dialog and launches the installer on the
 * thread that created the manager. interceptFlag is the only signal that passes from the cancel
 * button to the worker.
 */
package cn.solvelia.tyjy.pub.util.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import cn.solvelia.tyjy.pub.constants.Constants;
import cn.solvelia.tyjy.pub.ui.views.MyDialogUpdate;
import cn.solvelia.tyjy.pub.util.AppInfoUtil;
import cn.solvelia.tyjy.pub.util.NormalUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 新版本提示：询问用户，同意后下载安装包并显示进度，下载完成后打开安装界面。
 */
public class UpdateManager {
	/**
	 * Message codes for mHandler; DOWN_UPDATE carries the percentage in arg1.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_FAIL = 3;

	private Context mContext;
	private String apkUrl;
	private MyDialogUpdate.Builder2 progressBuilder;
	private MyDialogUpdate progressDialog;
	/** 用户取消了下载 */
	private boolean interceptFlag;
	private File apkFile;

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this
	 * UpdateManager, so it must be created on the main thread for the dialog calls in
	 * handleMessage to be legal.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				progressBuilder.update(msg.arg1);
				break;
			case DOWN_OVER:
				progressDialog.dismiss();
				// Reached only after a download that finished without cancel, since downloadApk
				// sends DOWN_OVER only then.
				installApk();
				break;
			case DOWN_FAIL:
				progressDialog.dismiss();
				NormalUtil.showToast(mContext, "下载失败，请稍后再试");
				break;
			}
		}
	};

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/** 提示有新版本 */
	public void checkUpdateInfo(String url) {
		// Stores the url for later; nothing is fetched unless the user presses the positive
		// button.
		this.apkUrl = url;
		MyDialogUpdate.Builder2 builder = new MyDialogUpdate.Builder2(mContext, 1);
		builder.setPositiveButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		}).setNegativeButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void showDownloadDialog() {
		progressBuilder = new MyDialogUpdate.Builder2(mContext, 2);
		progressBuilder.setNegativeButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel only sets the flag: the worker sees it before its next read, stops
				// writing and sends no DOWN_OVER, which leaves a partial file behind.
				interceptFlag = true;
				dialog.dismiss();
			}
		});
		progressDialog = progressBuilder.create();
		progressDialog.show();
		// The file name is fixed, so each download overwrites the previous apk.
		apkFile = new File(AppInfoUtil.getAppFilePath(mContext) + Constants.FILE_DIR, "tyjy.apk");
		// Reset before the thread starts, so an earlier cancel does not stop a new download.
		interceptFlag = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				downloadApk();
			}
		}).start();
	}

	private void downloadApk() {
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			// getContentLength is -1 when the server sends no length, and the progress then stays
			// at 0.
			int length = conn.getContentLength();
			is = conn.getInputStream();
			// Creates the app folder if needed before the output file is opened.
			apkFile.getParentFile().mkdirs();
			fos = new FileOutputStream(apkFile);
			byte[] buf = new byte[8192];
			int count = 0;
			int numread;
			// The flag is checked before each read, so a cancel takes effect within one 8 KB
			// buffer.
			while (!interceptFlag && (numread = is.read(buf)) != -1) {
				fos.write(buf, 0, numread);
				count += numread;
				// Percentage of bytes so far: 4,096,000 of 8,192,000 bytes gives 50.
				mHandler.obtainMessage(DOWN_UPDATE, length > 0 ? count * 100 / length : 0, 0).sendToTarget();
			}
			// Closing before DOWN_OVER makes sure the apk is fully written before the installer
			// opens it.
			fos.close();
			is.close();
			if (!interceptFlag) {
				mHandler.sendEmptyMessage(DOWN_OVER);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, from connecting to writing, ends in DOWN_FAIL; a cancel is not an
			// exception and sends nothing.
			mHandler.sendEmptyMessage(DOWN_FAIL);
		} finally {
			try {
				if (fos != null) fos.close();
				if (is != null) is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 打开安装界面 */
	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The installer gets the apk through a file Uri; FLAG_ACTIVITY_NEW_TASK lets mContext
		// start it even when that context is not an Activity.
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
