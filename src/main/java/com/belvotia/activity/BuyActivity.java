package com.belvotia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvotia.util.Conet;
import com.belvotia.util.Operate;
import com.belvotia.util.Util;

import java.util.Timer;

public class BuyActivity extends Activity {
	private WebView mWebView;
	private String urls;
	private long timeout = 10000;
	private Handler mHandler = new Handler();
	private Dialog dialog;
	/**
	 * Set only by the success redirect and read in onDestroy to choose paySuccess or payFail, so
	 * any other way of closing counts as a failure.
	 */
	private boolean isPaySuccess = false;
	private String orderid;
	private Timer timer;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Util.getResID(this, "ledi_g_buy", "layout"));
		Intent intent = getIntent();
		urls = intent.getStringExtra("url");
		orderid = intent.getStringExtra("orderid");
		mWebView = (WebView) findViewById(Util.getResID(this, "webview", "id"));
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.requestFocus();
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				super.onPageStarted(view, url, favicon);

				if (url.startsWith("payment://success")) {
					// Stored in the static Operate.startServiceIntent, replacing whatever an
					// earlier call left there; setPackage keeps the action inside this app.
					Operate.startServiceIntent = new Intent("com.test.intentservice").setPackage(getPackageName());
					Bundle b = new Bundle();
					b.putString("orderid", orderid);
					Operate.startServiceIntent.putExtras(b);
					startService(Operate.startServiceIntent);
					// Must come before finish(), because onDestroy reads this flag to pick its
					// callback.
					isPaySuccess = true;
					if (Operate.payCallBack != null) {
						Operate.payCallBack.paySuccess(Conet.uid, Conet.money);
					}
					finish();
				}
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

		});

		mWebView.loadUrl(urls);

	}

    @Override
    protected void onDestroy() {
    	// Runs on every teardown, including after a success that onPageStarted has already
    	// reported.
    	if(isPaySuccess){
			if (Operate.payCallBack != null) {
				Operate.payCallBack.paySuccess(Conet.uid, Conet.money);
			}
		}else{
			if (Operate.payCallBack != null) {
				Operate.payCallBack.payFail("支付失败");
			}
		}
        finish();
        super.onDestroy();
    }
    /**
	 * loading
	 */
	public void dialogShow() {
		// The theme and layout are looked up by name through Util.getResID at runtime.
		dialog = new Dialog(BuyActivity.this, Util.getResID(this, "ledi_myDialogTheme", "style"));
		dialog.setContentView(Util.getResID(this, "ledi_load_dialog", "layout"));

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialog.show();
	}

	public void dialogDismiss() {
		if (dialog != null)
			dialog.dismiss();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press starts the service but leaves isPaySuccess false, so onDestroy then
		// reports payFail.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			Operate.startServiceIntent = new Intent("com.test.intentservice").setPackage(getPackageName());
			Bundle b = new Bundle();
			b.putString("orderid", orderid);
			Operate.startServiceIntent.putExtras(b);
			startService(Operate.startServiceIntent);
			finish();
		}
		// Returns true for every key, so all key events are consumed here, including repeated back
		// presses and other keys.
		return true;
	}
}
