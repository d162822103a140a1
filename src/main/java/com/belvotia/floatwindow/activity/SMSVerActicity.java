/*
 * Password reset screen. The getcode button validates the phone number and calls
 * HttpUtil.sendMsage. Submit validates the phone and then the new password, and posts the four
 * fields to the reset endpoint on a background thread. The shared handler shows the reply and
 * closes the screen on success.
 */
package com.belvotia.floatwindow.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.util.Util;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

/** 找回密码：用绑定手机的验证码设置新密码 */
public class SMSVerActicity extends Activity implements View.OnClickListener {
	/**
	 * AccountCenterActivity.answer reads arg1 only for its code 1, so this reply's text comes from
	 * msg.obj.
	 */
	private static final int HANDLER_RESETPWD = 4;

	private EditText account, phone, code, password;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Toast.makeText(SMSVerActicity.this, AccountCenterActivity.answer(msg), Toast.LENGTH_SHORT).show();
			// The screen closes only when the reset reply's status is 1.
			if (msg.what == HANDLER_RESETPWD && msg.arg1 == 1) {
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Util.getResID(this, "ledi_smsver", "layout"));
		account = edit("sms_account");
		phone = edit("sms_phone");
		code = edit("sms_code");
		password = edit("sms_password");
		findViewById(Util.getResID(this, "sms_getcode", "id")).setOnClickListener(this);
		findViewById(Util.getResID(this, "sms_submit", "id")).setOnClickListener(this);
	}

	private EditText edit(String id) {
		return (EditText) findViewById(Util.getResID(this, id, "id"));
	}

	@Override
	public void onClick(View v) {
		final String user = account.getText().toString().trim();
		final String mobile = phone.getText().toString().trim();
		final String newPwd = password.getText().toString();
		String check = HttpUtil.judgePhoneNumberInvalid(mobile);
		// Both buttons check the phone; an invalid number on getcode skips this branch and is
		// shown by the toast below.
		if (HttpUtil.STRINGVALID.equals(check) && v.getId() == Util.getResID(this, "sms_getcode", "id")) {
			HttpUtil.sendMsage(user, mobile, handler);
			return;
		}
		if (HttpUtil.STRINGVALID.equals(check)) {
			// A null old password means only the user and the new password are checked.
			check = HttpUtil.judgePassInvalid(user, newPwd, null);
		}
		if (!HttpUtil.STRINGVALID.equals(check)) {
			Toast.makeText(this, check, Toast.LENGTH_SHORT).show();
			return;
		}
		final NameValuePair[] pair = { new NameValuePair("user", user), new NameValuePair("phone", mobile),
				new NameValuePair("code", code.getText().toString().trim()), new NameValuePair("newpass", newPwd) };
		new Thread() {
			public void run() {
				// Starts with arg1 0 and a failure text, so any exception still produces a toast
				// and keeps the screen open.
				Message msg = handler.obtainMessage(HANDLER_RESETPWD, 0, 0, "重置密码失败");
				try {
					JSONObject obj = new JSONObject(HttpUtil.getData("https://api.sdk.example/ucenter/resetpass", pair));
					// If "status" is read but "msg" is missing, arg1 keeps the status while obj
					// keeps the default text.
					msg.arg1 = obj.getInt("status");
					msg.obj = obj.getString("msg");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Hands the message to the main-thread handler, where the toast and finish run.
				handler.sendMessage(msg);
			}
		}.start();
	}
}
