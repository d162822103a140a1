/*
 * Connects the Unity shell in CommonBaseActivity to the Operate SDK. onCreate reads the game ID,
 * package name and channel from manifest meta-data, builds the SDK callbacks and passes them to
 * Operate.init. Login, Pay and Exit then hand their work to Operate on the UI thread. A successful
 * SDK login stores sessionId and uid and forwards them to Unity, and the floating view shows on
 * window focus only once uid is non-empty.
 */
package com.valravex.qitian2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;

import com.belvotia.floatwindow.util.FloatView;
import com.belvotia.util.CallbackListener;
import com.belvotia.util.LoadPayCallBackLinstener;
import com.belvotia.util.Operate;
import com.belvotia.util.PayCallBack;
import com.unity3d.player.UnityPlayer;
import com.zhwq.sstx.CommonBaseActivity;
import com.zhwq.sstx.MessageType;
import com.zhwq.sstx.U3DInterface;

public class MainActivity extends CommonBaseActivity {
	private CallbackListener callback;
	private FloatView.KeyBackListener mKeyBackListener;
	public String sessionId;
	public String uid;
	private LoadPayCallBackLinstener mPayCallBackLinstener;

	private Operate.QuitListener mQuitListener;
	private PayCallBack mPayCallBack;

	/**
	 * Defaults only: onCreate replaces gid, packageName and channelflag with manifest values,
	 * while mainName keeps this one.
	 */
	private String gid = "2215";
	private String packageName = "com.youai.ssxyl.qt";
	private String mainName = "com.zhwq.sstx.qitian.MainActivity";
	private String channelflag = "qitian";

	/**
	 * Starts true and is then overwritten with whatever the SDK's init callback reports.
	 */
	public boolean isload = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//取Manifest出的GameInfo
		gid = this.getManifestMeta(this, "GAMEID");
		packageName = this.getManifestMeta(this, "PACKAGE_NAME");
		channelflag = this.getManifestMeta(this, "CHANNELFLAG");
		Print("gameid=" + gid + "&packageName=" + packageName
				+ "&mainName=" + mainName + "&channelflag=" + channelflag);

		mPayCallBackLinstener = new LoadPayCallBackLinstener() {

			@Override
			public void isloadBack(boolean isload) {
			}

			@Override
			public void isPayBack(boolean isPay) {
			}
		};

		callback = new CallbackListener() {

			@Override
			public void loginReback(String sessionId, String uid) {
				MainActivity.this.sessionId = sessionId;
				MainActivity.this.uid = uid;

				// With channelflag "qitian", session "s1" and uid "42", Unity receives
				// "r=qitian&session_id=s1&uid=42".
				String userInfo = "r=" + channelflag + "&session_id="
						+ MainActivity.this.sessionId + "&uid="
						+ MainActivity.this.uid;

				U3DInterface.SendMessage(MessageType.ON_LOGIN, userInfo);
			}

			@Override
			public boolean init(boolean isok) {
				MainActivity.this.isload = isok;
				return isok;
			}

			@Override
			public void loginBackKey(boolean isBack) {
			}
		};
		mPayCallBack = new PayCallBack() {

			@Override
			public void paySuccess(String uid, int money) {
				Log.e("pay", uid);// 充值成功回调
			}

			@Override
			public void payFail(String uid) {

			}

			public void payFailed(String uid, int money) {
			}
		};

		// The listeners above must exist before this call, since init receives them; mPayCallBack
		// is only passed later, to payMoney.
		Operate.init(this, gid, packageName, mainName, callback,
				mPayCallBackLinstener);
		mKeyBackListener = new FloatView.KeyBackListener() {

			@Override
			public void onClickBack(boolean isBack) {
				Operate.showFloatView(MainActivity.this, 50, 100, false);
			}
		};
		mQuitListener = new Operate.QuitListener() {

			@Override
			public void isComeForum(boolean quit) {
				if (quit) {
					// A true quit result ends the whole process, not just this activity.
					System.exit(0);
				}
			}
		};
	}

	@Override
	public void Login() {

		super.Login();

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			public void run() {
				Operate.startMain(MainActivity.this);
			}
		});
	}

	@Override
	public void Pay(final String payInfo) {

		super.Pay(payInfo);

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			public void run() {
				showPay(payInfo);
			}
		});
	}

	private void showPay(String payInfo) {
		// payInfo fields are separated by spaces
		String[] payArray = payInfo.split(" ");
		// At least four tokens are needed: "abc 6 1 xyz" calls payMoney("abc", this, 6, 1, "xyz",
		// ...). Fewer tokens throw ArrayIndexOutOfBoundsException, and a non-numeric second or
		// third token throws NumberFormatException.
		Operate.payMoney(payArray[0], this, Integer.parseInt(payArray[1]),
				Integer.parseInt(payArray[2]), payArray[3], mPayCallBack);
	}

	@Override
	public void Exit() {

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			public void run() {
				sdkExit();
			}
		});
	}

	private void sdkExit() {
		Operate.finishGame(this, mQuitListener);
	}

	@SuppressLint("NewApi")
	protected void onDestroy() {
		super.onDestroy();
		Operate.destoryFloatView(getApplication());
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The uid check keeps the floating view hidden until loginReback has set a non-empty uid.
		// After that, every regained focus calls showFloatView again.
		if (hasFocus && uid != null && !uid.equals("")) {
			Operate.showFloatView(this, 50, 100, false, mKeyBackListener);
		}
	}
}
