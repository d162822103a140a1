/*
 * Sample activity showing how a host app wires in the Operate SDK. onCreate builds listeners for
 * login, load and pay status, payment, and quitting, and passes the login and status listeners to
 * Operate.init. The payment listener goes to each Operate.payMoney call and the quit listener to
 * Operate.finishGame. The uid saved by loginReback gates the pay button and the floating view,
 * which is shown when the window gains focus and destroyed on pause. The isload flag, set through
 * init, gates the login button.
 */
package com.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.belvotia.floatwindow.util.FloatView;
import com.belvotia.util.CallbackListener;
import com.belvotia.util.LoadPayCallBackLinstener;
import com.belvotia.util.Operate;
import com.belvotia.util.PayCallBack;

public class MainActivity extends Activity {
	/**
	 * Starts true so the login button works before init reports, and is then replaced by the value
	 * init passes.
	 */
	public boolean isload = true;
	private FloatView.KeyBackListener mKeyBackListener;
	private LoadPayCallBackLinstener mPayCallBackLinstener;
	/**
	 * Filled by loginReback; a null or empty uid is treated as not logged in throughout.
	 */
	public String sessionId, uid;
	private CallbackListener callback;
	private PayCallBack mPayCallBack;

	private Operate.QuitListener mQuitListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mPayCallBackLinstener = new LoadPayCallBackLinstener() {

			
			@Override
			public void isloadBack(boolean isLoad) {
				Toast.makeText(MainActivity.this.getApplicationContext(), "登录返回", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void isPayBack(boolean isPay) {
				Toast.makeText(MainActivity.this.getApplicationContext(), "充值返回", Toast.LENGTH_SHORT).show();
			}
		};
		callback = new CallbackListener() {
			@Override
			public void loginReback(String sessionId, String userId) {
				MainActivity.this.sessionId = sessionId;
				uid = userId;
				Toast.makeText(getApplication(), "登录回调-----uid:" + userId + "\nsessionid:" + sessionId,
						Toast.LENGTH_SHORT).show();

			}

			@Override
			public boolean init(boolean load) {
				// Stores the flag that main_onclick checks before starting login and returns it
				// unchanged.
				isload = load;
				return isload;
			}

			@Override
			public void loginBackKey(boolean isBack) {
			}
		};
		mPayCallBack = new PayCallBack() {

			@Override
			public void paySuccess(String uid, int money) {
				Log.e("pay", uid);
				Toast.makeText(getApplication(), "支付成功。。。", Toast.LENGTH_LONG).show();

			}

			@Override
			public void payFail(String msg) {

				Toast.makeText(MainActivity.this, "充值失败", Toast.LENGTH_LONG).show();
			}
		};

		// Only callback and the status listener are registered here; mPayCallBack is supplied
		// separately on each payMoney call.
		Operate.init(this, "2175", "com.example","com.example.MainActivity", callback, mPayCallBackLinstener);

		mKeyBackListener = new FloatView.KeyBackListener() {

			@Override
			public void onClickBack(boolean isBack) {

				// Shows the view again with the same position arguments as onWindowFocusChanged,
				// but without passing this listener back.
				Operate.showFloatView(MainActivity.this, 50, 100, false);
			}

		};
		mQuitListener = new Operate.QuitListener() {
			@Override
			public void isComeForum(boolean flag) {
				if (flag) {
					Toast.makeText(MainActivity.this, "设置退出监听", Toast.LENGTH_SHORT).show();
					// 修改游戏中的退出相关代码为自己游戏的代码

				} else {
					Toast.makeText(MainActivity.this, "暂不退出", Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Focus returns each time a dialog or another screen closes, so the view is shown again
		// whenever a logged-in user returns here.
		if (hasFocus && uid != null && !uid.equals("")) {

			Operate.showFloatView(MainActivity.this, 50, 100, false, mKeyBackListener);
		}

	}

	public void main_onclick(View v) {
		switch (v.getId()) {
		case R.id.main_btn1:
			if (isload) {
				Operate.startMain(MainActivity.this);
			}
			break;
		case R.id.main_btn2:
			if (uid != null && !uid.equals("")) {

				// The outcome comes back asynchronously through mPayCallBack's paySuccess or
				// payFail, not as a return value.
				Operate.payMoney("春华秋实", this, 12008, 1, "xxxx", mPayCallBack);
			} else {
				Toast.makeText(getApplicationContext(), "请登录，嘎啦嘎啦嘎啦", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.main_btn3:
		// The user's choice comes back through mQuitListener.isComeForum.
		Operate.finishGame(this,mQuitListener);
			break;

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Uses the same uid check as onWindowFocusChanged, so the view is removed on pause only in
		// the state where it could have been shown.
		if (uid != null && !uid.equals("")) {
			Operate.destoryFloatView(getApplication());
		}

	}
}
