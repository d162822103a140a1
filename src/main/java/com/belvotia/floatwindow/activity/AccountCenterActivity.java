/*
 * Account center screen that shows Conet.userName and has three buttons sharing one onClick. Each
 * button validates its input with HttpUtil, then calls sendMsage, bingMobile or changePass, which
 * all reply to the same handler; the handler shows a toast of the answer. answer is static so
 * SMSVerActicity can reuse it. Closing the screen notifies FloatView's listener.
 */
package com.belvotia.floatwindow.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.floatwindow.util.FloatView;
import com.belvotia.util.Conet;
import com.belvotia.util.Util;

/** 个人中心：绑定手机和修改密码 */
public class AccountCenterActivity extends Activity implements View.OnClickListener {
	/**
	 * These are msg.what values; answer treats only the verification-code reply differently.
	 */
	public static final int HANDLER_BINDMOBILE_GETIDENTIFYCODE = 1;
	public static final int HANDLER_BINDMOBILE = 2;
	public static final int HANDLER_CHANGEPWD = 3;

	private EditText phone, code, oldPass, newPass;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Toast.makeText(AccountCenterActivity.this, answer(msg), Toast.LENGTH_SHORT).show();
		}
	};

	/** HttpUtil发来的应答文字：验证码的应答只有状态，1为已发送 */
	static String answer(Message msg) {
		// For a code reply only arg1 is read: 1 means the code was sent, and any other value means
		// it failed.
		if (msg.what == HANDLER_BINDMOBILE_GETIDENTIFYCODE) {
			return msg.arg1 == 1 ? "验证码已发送" : "发送验证码失败";
		}
		// Every other reply must carry its text as a String in msg.obj.
		return (String) msg.obj;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Util.getResID(this, "ledi_account_center", "layout"));
		((TextView) findViewById(Util.getResID(this, "account_name", "id"))).setText(Conet.userName);
		phone = edit("account_phone");
		code = edit("account_code");
		oldPass = edit("account_oldpass");
		newPass = edit("account_newpass");
		findViewById(Util.getResID(this, "account_getcode", "id")).setOnClickListener(this);
		findViewById(Util.getResID(this, "account_bind", "id")).setOnClickListener(this);
		findViewById(Util.getResID(this, "account_change", "id")).setOnClickListener(this);
	}

	private EditText edit(String id) {
		return (EditText) findViewById(Util.getResID(this, id, "id"));
	}

	@Override
	public void onClick(View v) {
		// Read for every button, including the password button, which ignores it.
		String mobile = phone.getText().toString().trim();
		String check;
		if (v.getId() == Util.getResID(this, "account_change", "id")) {
			String oldPwd = oldPass.getText().toString();
			String newPwd = newPass.getText().toString();
			// Argument order here is user, new password, old password, while changePass takes the
			// old password before the new one.
			check = HttpUtil.judgePassInvalid(Conet.userName, newPwd, oldPwd);
			if (HttpUtil.STRINGVALID.equals(check)) {
				HttpUtil.changePass(Conet.userName, oldPwd, newPwd, handler);
			}
		} else {
			// Any button other than the password button goes through this phone check first; an id
			// that is not getcode is treated as bind.
			check = HttpUtil.judgePhoneNumberInvalid(mobile);
			if (HttpUtil.STRINGVALID.equals(check)) {
				if (v.getId() == Util.getResID(this, "account_getcode", "id")) {
					HttpUtil.sendMsage(Conet.userName, mobile, handler);
				} else {
					HttpUtil.bingMobile(Conet.userName, mobile, code.getText().toString().trim(), handler);
				}
			}
		}
		// check holds either STRINGVALID or an error text, and the error text is shown as it is.
		if (!HttpUtil.STRINGVALID.equals(check)) {
			Toast.makeText(this, check, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener can be null; when it is set, the game receives onClickBack(true) every time
		// this screen is destroyed.
		if (FloatView.keyBackListener != null) {
			FloatView.keyBackListener.onClickBack(true);
		}
	}
}
