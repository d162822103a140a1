/*
 * Downloads an APK into the external cache directory. When the download handler gets arg1 1, it
 * tells the listener and opens the package installer on the file. getDefault keeps a single
 * instance and replaces it when the context changes.
 */
package com.belvotia.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belvotia.floatwindow.net.HttpUtil;

import java.io.File;

/** 下载APK并打开系统安装界面 */
public class AutoInstaller_APK {
	private static AutoInstaller_APK instance;
	private final Context context;
	private OnStateChangedListener listener;

	public interface OnStateChangedListener {
		void onStart();

		void onComplete();

		void onFailed();

		void onNeed2OpenService();
	}

	private AutoInstaller_APK(Context context) {
		this.context = context;
	}

	public static AutoInstaller_APK getDefault(Context context) {
		// A different context object creates a new instance, so a listener set on the old instance
		// is dropped.
		if (instance == null || instance.context != context) {
			instance = new AutoInstaller_APK(context);
		}
		return instance;
	}

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		this.listener = listener;
	}

	/** 下载在后台进行，监听器在下载开始、完成和失败时收到通知 */
	public void installFromUrl(String url) {
		// The file name is fixed, so each download writes over the previous file.
		final File file = new File(context.getExternalCacheDir(), "ledi_game.apk");
		final Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// arg1 1 means success; any other value is reported as a failure.
				if (listener != null && msg.arg1 == 1) {
					listener.onComplete();
				} else if (listener != null) {
					listener.onFailed();
				}
				if (msg.arg1 == 1) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		};
		// onStart is posted, so it runs on the main thread after this method returns.
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onStart();
				}
			}
		});
		// Passes the handler, message code 0 and the target path to HttpUtil.downLoadData.
		HttpUtil.downLoadData(url, handler, 0, file.getPath());
	}
}
