/*
 * Builds the login dialog. It opens two SharedPreferences files into static fields, uses a
 * LoginFragment's view as its content, and reports a cancel to the game through two callbacks.
 */
package com.belvotia.activity_393;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.belvotia.activity.LoginFragment;
import com.belvotia.util.Operate;

/** 登录框 */
public class MainPagerActivityDialog extends Dialog {
	/**
	 * These are static and are reassigned by each new dialog, so other code reads whichever files
	 * the latest dialog opened.
	 */
	public static SharedPreferences pfUser, pfData;

	public MainPagerActivityDialog(Activity context, int theme) {
		super(context, theme);
		pfUser = context.getSharedPreferences("ledi_user", Context.MODE_PRIVATE);
		pfData = context.getSharedPreferences("ledi_data", Context.MODE_PRIVATE);
		setContentView(new LoginFragment(context, this).getView());
		// 返回键（取消）通知游戏
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				// Both listeners are called with no null check, so both must be set in Operate
				// before the dialog can be cancelled.
				Operate.backListener.loginBackKey(true);
				Operate.loadPayBackLinstener.isloadBack(true);
			}
		});
	}
}
