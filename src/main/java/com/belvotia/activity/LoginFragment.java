/*
 * Builds and drives a login panel that a host dialog embeds through getView(), with fields
 * pre-filled from the pfUser preferences or from a stored account. Login and one-tap registration
 * each run a network request on a background Thread and post the result to a Handler. The handler
 * then updates the views, closes the loading dialog and, on success, calls Operate.backListener
 * and dismisses the host dialog. The worker threads write the shared fields userName, passWord,
 * uid and mobileNumBinding before they post, and the handlers read those fields afterwards. A
 * successful one-tap registration goes straight on into checkUserInformation, so the account is
 * also logged in.
 */
package com.belvotia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotia.activity_393.MainPagerActivityDialog;
import com.belvotia.bean.User;
import com.belvotia.biz.FatherBiz;
import com.belvotia.biz.UserDao;
import com.belvotia.floatwindow.activity.SMSVerActicity;
import com.belvotia.util.Conet;
import com.belvotia.util.Operate;
import com.belvotia.util.Util;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns no Android Fragment lifecycle; the caller builds it with the host activity and dialog, and
 * every view is created once in the constructor.
 */
@SuppressLint("ValidFragment")
public class LoginFragment implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Root layout inflated in the constructor; getView() hands it to the host.
	 */
	private View view;
	private Activity mActivity;
	private EditText etUserName;
	private EditText etPassWord;
	private CheckBox remember_password;
	private ImageButton drop_down;
	private Button quickbtn, login;
	private TextView loading_tv, login_gift_title;

	/**
	 * Host dialog that is dismissed after a successful login or when password recovery is opened.
	 */
	private MainPagerActivityDialog mainDialog;
	public UserDao userDao;
	/**
	 * isRb is 1 when the password is remembered and 0 when it is not; it decides whether passWord
	 * is written to pfUser. quickIndex becomes 1 once a stored one-tap account is found.
	 */
	private int isRb = 1, quickIndex = 0;// 默认记住密码

	/**
	 * Written by the worker threads before they post to a handler, so each handler reads the
	 * values from the request that just finished.
	 */
	public String userName = "", passWord = "", uid = "";
	/**
	 * Sent with both requests, then replaced by the mobile value the server returns; it is emptied
	 * when the user skips phone binding.
	 */
	private String mobileNumBinding = "";
	/**
	 * Loading dialog; dialogShow replaces it with a new instance on each call.
	 */
	public Dialog dialog;
	private Dialog welcomeDialog;

	private TextView getbackPassword;

	/**
	 * Every view is looked up through Util.getResID by resource name rather than through generated
	 * R ids, so the layout must define each of these names.
	 */
	public LoginFragment(Activity activity, MainPagerActivityDialog dialog) {
		mActivity = activity;
		mainDialog = dialog;
		userDao = new UserDao(mActivity);
		Util.GetUsersData(activity);

		view = View.inflate(mActivity,
				Util.getResID(mActivity, "ledi_login", "layout"), null);

		etUserName = (EditText) view.findViewById(Util.getResID(mActivity,
				"name_edit", "id"));
		etPassWord = (EditText) view.findViewById(Util.getResID(mActivity,
				"password_edit", "id"));
		remember_password = (CheckBox) view.findViewById(Util.getResID(
				mActivity, "landing_remember_password", "id"));
		drop_down = (ImageButton) view.findViewById(Util.getResID(mActivity,
				"xiala_img", "id"));

		quickbtn = (Button) view.findViewById(Util.getResID(mActivity,
				"register", "id"));
		login = (Button) view.findViewById(Util.getResID(mActivity, "load",
				"id"));
		loading_tv = (TextView) view.findViewById(Util.getResID(mActivity,
				"login_tv", "id"));
		login_gift_title = (TextView) view.findViewById(Util.getResID(mActivity,
				"login_gift_title", "id"));
		getbackPassword = (TextView) view.findViewById(Util.getResID(mActivity,
				"landing_getback_password", "id"));
		getbackPassword.setOnClickListener(this);

		// A status of 1 shows the announcement title. Any other status shows the notice text four
		// times, with spaces between the copies. If the notice is empty or gameInfor is null, the
		// fixed contact line is shown instead.
		if (Conet.gameInfor != null) {
			if (Conet.gameInfor.getStatus() == 1) {// 官方公告
				if (Conet.gameInfor.getTitle() != null) {
					loading_tv.setText(Conet.gameInfor.getTitle());
					System.out.println("..............." + "1"
							+ Conet.gameInfor.getTitle());
				}
			} else {
				if (Conet.gameInfor.getNotice() != null
						&& !Conet.gameInfor.getNotice().equals("")) {
					loading_tv.setText(Conet.gameInfor.getNotice() + "      "
							+ Conet.gameInfor.getNotice() + "      "
							+ Conet.gameInfor.getNotice() + "      "
							+ Conet.gameInfor.getNotice() + "      ");
					System.out.println("..............." + "2"
							+ Conet.gameInfor.getNotice());
				} else {
					loading_tv.setText("客服QQ:100000000   客服QQ:100000000   客服QQ:100000000   客服QQ:100000000   客服QQ:100000000");
				}
			}
		} else {
			loading_tv.setText("客服QQ:100000000   客服QQ:100000000   客服QQ:100000000   客服QQ:100000000   客服QQ:100000000");
			System.out.println("..............." + "3");
		}

		// The gift title is set only when gift_status is 1 and a title exists; otherwise the
		// layout's own text stays.
		if (Conet.gameInfor != null) {
			if (Conet.gameInfor.getGift_status() == 1) {
				if (Conet.gameInfor.getGift_title() != null) {
					login_gift_title
							.setText(Conet.gameInfor.getGift_title());
				}
			}
		}

		loading_tv.setOnClickListener(this);
		quickbtn.setOnClickListener(this);
		login.setOnClickListener(this);
		// The listener is registered before fillLastAccount, so the setChecked calls there, and
		// later in init, also reach onCheckedChanged whenever they change the box's state.
		remember_password.setOnCheckedChangeListener(this);
		drop_down.setOnClickListener(this);

		fillLastAccount();

	}

	/**
	 * isRemember defaults to true when the key is missing, which is the case on a first run. When
	 * it is false, any stored password is cleared from the field again, even if the password text
	 * was read from preferences.
	 */
	public void fillLastAccount() {
		String pfUn = MainPagerActivityDialog.pfUser.getString("userName", "");
		String pfPw = MainPagerActivityDialog.pfUser.getString("passWord", "");
		boolean isRemember = MainPagerActivityDialog.pfUser.getBoolean(
				"isRemember", true);
		try {
			if (!TextUtils.isEmpty(pfUn)) {
				etUserName.setText(pfUn);
			}
			if (!TextUtils.isEmpty(pfPw)) {
				etPassWord.setText(pfPw);
			}
			if (isRemember) {
				remember_password.setChecked(true);
			} else {
				etPassWord.setText("");
				remember_password.setChecked(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads Conet.user, which the register branch of onClick leaves pointing at the stored one-tap
	 * account. If the username or password is empty, nothing further happens.
	 */
	public void getQuickUser() {
		userName = Conet.user.getUsername();
		passWord = Conet.user.getPassword();
		mobileNumBinding = Conet.user.getMobile();
		System.out.println("獲取一鍵註冊的用戶電話：" + Conet.user.getMobile());
		// In user mode 0, an account with no nickname uses its username as Conet.nickName.
		if (Conet.userWay == 0) {
			String nick = Conet.user.getNickname();
			if (TextUtils.isEmpty(nick)) {
				Conet.nickName = userName;
			}
		}
		if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(passWord)) {
			etUserName.setText(userName);
			etPassWord.setText(passWord);
			// The account is marked as remembered (state 1) in the database before the login
			// request starts.
			Conet.user.setState(1);
			userDao.update(Conet.user);
			checkUserInformation();
		}
	}

	/**
	 * Returns without sending anything when Util.checkInter(mActivity, false) returns true.
	 */
	public void quickLogin() {
		if (Util.checkInter(mActivity, false)) {
			return;
		}

		dialogShow();
		new Thread() {
			@Override
			public void run() {
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("g", "qr");
				data.put("gid", Conet.gid);
				data.put("qid", Conet.qid);
				data.put("imei", Conet.imei);
				data.put("mobile", mobileNumBinding);
				try {
					String str = Util.SplitJointStr(data);
					String strResult = FatherBiz.getString(str, false);
					int result = FatherBiz.getResult(strResult);
					// Only a result of 0 is parsed. A JSONException changes the result to 1, so
					// the handler reports the registration as failed instead of using half-filled
					// fields.
					if (result == 0) {
						try {
							JSONObject obj = new JSONObject(strResult);
							userName = URLDecoder.decode(obj
									.getString("username"));
							passWord = URLDecoder.decode(obj
									.getString("password"));
							uid = URLDecoder.decode(obj.getString("uid"));
							mobileNumBinding = URLDecoder.decode(obj.getString("mobile"));
							User user = null;
							if (Conet.userWay == 0) {
								user = new User(uid, userName, passWord,
										Conet.nickName, 0, 1, 1, "", 0,mobileNumBinding);
								Log.i("LOG", "user_name1:"+user.getUsername());
								Conet.phone=mobileNumBinding;
							} else {
								user = new User(uid, userName, passWord, "", 0,
										1, 1, "", 0,mobileNumBinding);
								Log.i("LOG", "user_name2:"+user.getUsername());
							}

							// newUserIndex is set to 1 in pfData whenever a new account is stored;
							// checkUserInformation does the same for a login it had no record of.
							SharedPreferences.Editor editor = MainPagerActivityDialog.pfData
									.edit();
							editor.putInt("newUserIndex", 1);
							editor.commit();

							SharedPreferences.Editor editoruser = MainPagerActivityDialog.pfUser
									.edit();
							editoruser.putString("userName", userName);
							// The password is stored only when isRb is 1. With isRb 0 an empty
							// string is stored and isRemember is false, so fillLastAccount will
							// leave the password field blank.
							editoruser.putString("passWord", isRb == 1 ? passWord : "");
							editoruser.putString("mobile", mobileNumBinding);
							boolean isRemember = true;
							if (isRb == 0) {
								isRemember = false;
							}
							editoruser.putBoolean("isRemember", isRemember);
							editoruser.commit();

							Util.saveUserInfor(user, mActivity);
							Util.GetUsersData(mActivity);
							Util.saveUserInfor(strResult);
						} catch (JSONException e) {
							e.printStackTrace();
							result = 1;
						}
					}
					Message msg = new Message();
					msg.arg1 = result;
					msg.what = 0;
					quickRegisterHandler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
					// arg1 of -1 marks a network failure; the handler checks it before it looks at
					// what.
					quickRegisterHandler.sendMessage(quickRegisterHandler.obtainMessage(0, -1, 0));
				}
			}
		}.start();
	}

	/**
	 * Created on the constructing thread, so handleMessage runs on that thread's looper and may
	 * touch the views that the worker thread may not.
	 */
	private Handler quickRegisterHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			dialogDismiss();
			if (msg.arg1 == -1) {
				showToast("网络连接异常");
			} else {
				switch (msg.what) {
				case 0:
					switch (msg.arg1) {
					// After a successful registration the new credentials are logged in at once.
					// The password field is switched to visible text so the generated password can
					// be read.
					case 0:// 快速注册成功
						showToast("注册成功");
						Log.i("LOG", "绑定的手机号311："+mobileNumBinding);
						etUserName.setText(userName);
						etPassWord.setText(passWord);
						isfirstbtn=true;
						checkUserInformation();
						etPassWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						Util.GetandCurrentImage(mainDialog, mActivity);
						Log.i("LOG","2016.08.09情人节快乐--只保存一键注册的账号密码只保存一键注册的账号密码");
						break;
					case 1:// 快速注册失败
						showToast("注册失败,请稍后再试..");
						break;
					default:
						break;
					}
					break;
				case 1:
					// With arg1 0, the login is reported through Operate.backListener and the host
					// dialog closes; with arg1 1, the user is told the password was changed.
					switch (msg.arg1) {
					case 0:
						Conet.userName = userName;
						Operate.backListener.loginReback(Conet.session_id, Conet.uid);
						if (mainDialog != null) {   //登录界面消失
							mainDialog.dismiss();
						}
						break;
					case 1:
						showToast("您的密码已经修改.请通过其他方式登录");
						break;
					}

					break;
				}
			}
		};
	};

	

	@Override
	public void onClick(View v) {
		// Clicks are told apart by comparing the view id with ids resolved by name, using the same
		// names the constructor used to find the views.
		if (v.getId() == Util.getResID(mActivity, "landing_getback_password",
				"id")) {
			Intent intent = new Intent(mActivity, SMSVerActicity.class);
			mActivity.startActivity(intent);
			mainDialog.dismiss();
		} else if (v.getId() == Util.getResID(mActivity, "register", "id")) {
			// Conet.user is assigned on every pass. When a one-tap account (isQuick 1) exists, the
			// loop stops there; otherwise Conet.user ends as the last stored account.
			for (int i = 0; i < Conet.usersData.size(); i++) {
				User user = Conet.usersData.get(i);
				Conet.user = user;
				if (1 == user.getIsQuick()) {// 说明已经存在一键注册账号
					quickIndex = 1;
					break;
				}
			}

			if (quickIndex > 0) {// 说明一键注册用户已存在
				getQuickUser();
				return;
			}
			// With no stored one-tap account, the user is first asked for a phone number to bind,
			// and that dialog then starts quickLogin.
			inputMobileNum();

		} else if (v.getId() == Util.getResID(mActivity, "load", "id")) {
			userName = etUserName.getText().toString().trim();
			passWord = etPassWord.getText().toString().trim();
			// isfirstbtn is set before the login starts, and the login handlers reset it.
			isfirstbtn = true;
			checkUserInformation();

		} else if (v.getId() == Util.getResID(mActivity, "xiala_img", "id")) {
			// Shows the stored usernames in list order, so the selected index maps directly back
			// to Conet.usersData.
			if (Conet.usersData.size() != 0) {
				String[] data = new String[Conet.usersData.size()];
				for (int i = 0; i < Conet.usersData.size(); i++) {
					data[i] = Conet.usersData.get(i).getUsername();
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setItems(data, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Conet.user = Conet.usersData.get(which);
						init();
					}
				}).show();
			} else {
				showToast("无账号信息");
			}
		}
	}

	public void showToast(String toast) {
		Toast.makeText(mActivity, toast, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Both buttons set the dialog's inherited mShowing field through reflection. The built-in
	 * dismiss that follows a button click does nothing while mShowing is false, so false keeps the
	 * dialog open after an invalid number and true lets it close normally.
	 */
	private void inputMobileNum() {
		final EditText mobileInput = new EditText(mActivity);
		mobileInput.setHint("请输入 手机号");
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("绑定手机号可用于找回密码");
		builder.setView(mobileInput);
		builder.setNegativeButton("取消绑定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					Field field = dialog.getClass().getSuperclass()
							.getDeclaredField("mShowing");
					field.setAccessible(true);
					// 将mShowing变量设为true，使对话框正常关闭
					field.set(dialog, true);
					// Skipping the binding sends an empty mobile with the registration request.
					mobileNumBinding = "";
					quickLogin();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		builder.setPositiveButton("确认绑定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mobileNumBinding = mobileInput.getText().toString();
				try {
					// An invalid number only shows a toast and keeps the dialog open for another
					// try; quickLogin runs only after Util.isMobileNO accepts the number.
					if (!Util.isMobileNO(mobileNumBinding)) {
						showToast("请输入正确的手机号！");
						Field field = dialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						// 将mShowing变量设为false，使对话框保持显示
						field.set(dialog, false);
					} else {
						Field field = dialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						// 将mShowing变量设为true，使对话框正常关闭
						field.set(dialog, true);
						quickLogin();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		builder.show();
	}

	/**
	 * Same dialog and mShowing handling as inputMobileNum, except that either choice continues
	 * with checkUserInformation instead of registration.
	 */
	private void inputMobileNumForLogin() {
		final EditText mobileInput = new EditText(mActivity);
		mobileInput.setHint("请输入 手机号");
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("绑定手机号可用于找回密码");
		builder.setView(mobileInput);
		builder.setNegativeButton("取消绑定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					Field field = dialog.getClass().getSuperclass()
							.getDeclaredField("mShowing");
					field.setAccessible(true);
					// 将mShowing变量设为true，使对话框正常关闭
					field.set(dialog, true);
					mobileNumBinding = "";

					checkUserInformation();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		builder.setPositiveButton("确认绑定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mobileNumBinding = mobileInput.getText().toString();
				try {
					if (!Util.isMobileNO(mobileNumBinding)) {
						showToast("请输入正确的手机号！");
						Field field = dialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						// 将mShowing变量设为false，使对话框保持显示
						field.set(dialog, false);
					} else {
						Field field = dialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						// 将mShowing变量设为true，使对话框正常关闭
						field.set(dialog, true);

						checkUserInformation();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		// Not cancelable, so back and outside taps cannot close it; only one of the two buttons
		// can.
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * Static flag, set to true just before a login starts and reset to false by loginHandler and
	 * bindMobileHandler.
	 */
	public static boolean isfirstbtn=false;
	public void checkUserInformation() {
		Log.i("LOG", "loading-->验证用户名和密码（一键注册）!!!");
		// Empty input closes any loading dialog still open, such as the one shown by quickLogin,
		// and shows the reason instead of sending a request.
		if (TextUtils.isEmpty(userName)) {
			dialogDismiss();
			showToast("用户名不能为空");
		} else if (TextUtils.isEmpty(passWord)) {
			dialogDismiss();
			showToast("密码不能为空");
		} else {
			dialogShow();
			new Thread() {
				@Override
				public void run() {
					HashMap<String, String> data = new HashMap<String, String>();
					data.put("g", "l");
					data.put("gid", Conet.gid);
					data.put("username", userName);
					data.put("password", passWord);
					data.put("imei", Conet.imei);
					data.put("mobile", mobileNumBinding);
					data.put("qid", Conet.qid);
					try {
						String str = Util.SplitJointStr(data);
						String strResult = FatherBiz.getString(str, false);
						int result = FatherBiz.getResult(strResult);
						System.out.println("login--2---" + strResult);
						if (result == 0) {
							try {
								JSONObject obj = new JSONObject(strResult);
								// If parsing fails, uid keeps its earlier value, and the account
								// is still saved below.
								uid = obj.getString("uid");
								mobileNumBinding = obj.getString("mobile");
								Conet.phone=mobileNumBinding;
							} catch (JSONException e) {
								e.printStackTrace();
							}
							SharedPreferences.Editor editoruser = MainPagerActivityDialog.pfUser
									.edit();
							editoruser.putString("userName", userName);
							editoruser.putString("passWord", isRb == 1 ? passWord : "");
							boolean isRemember = true;
							if (isRb == 0) {
								isRemember = false;
							}
							editoruser.putBoolean("isRemember", isRemember);
							editoruser.commit();

							// When Util.updataUserLastTime returns false, the name is treated as a
							// new local account: it is stored with the current isRb, and the
							// cached user list is reloaded. Otherwise only the stored password is
							// updated.
							if (!Util.updataUserLastTime(mActivity, userDao,
									userName, isRb)) {
								SharedPreferences.Editor editor = MainPagerActivityDialog.pfData
										.edit();
								editor.putInt("newUserIndex", 1);
								editor.commit();

								User user = new User(uid, userName, passWord, "", 1,
										0, isRb, "", 0);

								Util.saveUserInfor(user, mActivity);
								Util.GetUsersData(mActivity);
							} else {
								Util.updataUserPassword(userDao, userName,passWord);
							}
							Util.saveUserInfor(strResult);

							Message msg = new Message();
							msg.arg1 = result;
							msg.what = 0;
							loginHandler.sendMessage(msg);
						}
						// Result 1 is sent as what 101, meaning wrong credentials. Any other
						// non-zero code arrives as what 0 with that code in arg1, which
						// loginHandler answers only by closing the loading dialog.
						if (result == 1) {
							Message message = Message.obtain();
							message.what = 101;
							loginHandler.sendMessage(message);
						} else if (result != 0) {
							loginHandler.sendMessage(loginHandler.obtainMessage(0, result, 0));
						}
					} catch (IOException e) {
						e.printStackTrace();
						loginHandler.sendMessage(loginHandler.obtainMessage(0, -1, 0));
					}	
				}
			}.start();
		}
	}

	/**
	 * Message 0x111 with an empty obj asks for a phone number before logging in; a non-empty obj
	 * starts the login again directly.
	 */
	private Handler bindMobileHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			isfirstbtn = false;
			dialogDismiss();
			if (msg.arg1 == -1) {
				showToast("网络连接异常");
			} else {
				if (msg.arg1 == 0) {
					Conet.userName = userName;
					if (mainDialog != null) {   //登录界面消失
						mainDialog.dismiss();
					}
				}
			}
			switch (msg.what) {
				case 0x111:
					if (msg.obj.equals("")) {
						inputMobileNumForLogin();
					} else {
						System.out.println("不为空的时候会走到这里来吗");
						checkUserInformation();
					}
					break;
				default:
					break;
			}
		};
	};

	private Handler loginHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			isfirstbtn=false;
			dialogDismiss();
			if (msg.arg1 == -1) {
				showToast("网络连接异常");
			} else {
				// what 101 has to be checked before arg1, because Message.obtain() leaves arg1 at
				// 0. Checking arg1 first would treat a wrong password as a successful login.
				if (msg.what == 101) {
					showToast("用户名或密码不正确");
					isfirstbtn=false;
				} else if (msg.arg1 == 0) {
					Conet.userName = userName;
					Operate.backListener.loginReback(Conet.session_id, Conet.uid);
					if (mainDialog != null) {   //登录界面消失
						mainDialog.dismiss();
					}
				}
			}
			
			
		};
	};

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Saves the new remember state for the account whose trimmed name is now in the username
		// field.
		if (isChecked) {
			isRb = 1;
		} else {
			isRb = 0;
		}
		Util.updataUserState(userDao, etUserName.getText().toString().trim(),isRb);
	}

	// 填充输入框
	public void init() {
		
		if (Conet.user != null) {
			// The account's stored state becomes isRb, so a state of 0 leaves the password field
			// and the stored preference empty. isRemember in pfUser is not changed here.
			isRb = Conet.user.getState();
			etUserName.setText(Conet.user.getUsername());
			etPassWord.setText(isRb == 1 ? Conet.user.getPassword() : "");
			SharedPreferences.Editor editor = MainPagerActivityDialog.pfUser
					.edit();
			editor.putString("userName", Conet.user.getUsername());
			editor.putString("passWord", isRb == 1 ? Conet.user.getPassword() : "");
			editor.commit();
		}
		// Ticking the box here also runs onCheckedChanged when the state changes, which writes
		// isRb back for this account.
		if (remember_password != null) {
			remember_password.setChecked(isRb == 1);
		}


	}

	/**
	 * A new themed, centered dialog is built on each call; dialogDismiss closes only the most
	 * recent one.
	 */
	public void dialogShow() {
		dialog = new Dialog(mActivity, Util.getResID(mActivity,
				"ledi_myDialogTheme", "style")); // 借用style主题，来实现dialog
		dialog.setContentView(Util.getResID(mActivity, "ledi_load_dialog",
				"layout"));// 状态显示的布局
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);

		dialog.show();
	}

	/**
	 * The null check covers calls made before any dialog was shown, such as the empty-input checks
	 * in checkUserInformation.
	 */
	public void dialogDismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * The host places this view itself; the class never attaches the view to a parent.
	 */
	public View getView() {

		return view;

	}

}
