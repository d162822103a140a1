/*
 * Exercises the SDK's login flows from the demo's button 1 and Unity's Login(): field checks,
 * server rejections, the notice, quick register with a phone, saved accounts and the remember
 * state, and password recovery by SMS. It also covers the welcome toast and popup and the back
 * key. Accounts and game settings are set on the test server with StandIn.call. activity.uid is
 * cleared before a login so that a wait on it ends only when that login calls the game back.
 * Toasts that follow server replies are awaited, while local validation toasts are asserted right
 * after the click.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvotia.activity_393.MainPagerActivityDialog;
import com.belvotia.biz.UserDao;
import com.belvotia.floatwindow.activity.SMSVerActicity;
import com.belvotia.util.Conet;
import com.belvotia.util.Operate;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The login dialog, quick register, saved accounts, find password, the login back key and the welcome, from the demo's button 1 and Unity's Login(). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() {
		StandIn.reset();
	}

	/**
	 * Reads the current text of a TextView-based field in a dialog, EditTexts included.
	 */
	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * Clears uid so a later wait sees a new login, then opens the dialog from button 1. It returns
	 * the newest dialog, which is the login dialog unless the game turns its notice on.
	 */
	private static Dialog open(MainActivity activity) {
		activity.uid = null;
		activity.findViewById(R.id.main_btn1).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static CheckBox remember(Dialog dialog) {
		return (CheckBox) dialog.findViewById(R.id.landing_remember_password);
	}

	/** A typed login, "remember password" set as given. */
	private static void loginAs(MainActivity activity, String name, String password, boolean remember) {
		Dialog dialog = open(activity);
		StandIn.type(dialog, R.id.name_edit, name);
		remember(dialog).setChecked(remember);
		StandIn.submit(name, password);
		// open() cleared uid, so this returns only after this login has completed.
		StandIn.waitFor(() -> activity.uid != null);
	}

	@Test
	public void loginShowsEachErrorThenCallsTheGameBack() throws Exception {
		StandIn.call("/stub/account?username=user1&password=pass11");
		final MainActivity activity = StandIn.startDemo();
		// An empty name is refused at once with its toast, and an empty password after it.
		Dialog dialog = StandIn.login(activity, "", "pass11");
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		StandIn.type(dialog, R.id.name_edit, "user1");
		StandIn.type(dialog, R.id.password_edit, "");
		dialog.findViewById(R.id.load).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		StandIn.type(dialog, R.id.password_edit, "wrong1");
		dialog.findViewById(R.id.load).performClick();
		// A wrong password is refused by the server, so its toast is awaited and uid stays null.
		StandIn.waitFor(() -> "用户名或密码不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(activity.uid);

		StandIn.type(dialog, R.id.password_edit, "pass11");
		dialog.findViewById(R.id.load).performClick();
		StandIn.waitFor(() -> activity.uid != null);
		// On success the game gets the uid and session that Conet holds, the dialog closes, and
		// UserDao keeps user1's password.
		assertEquals(Conet.uid, activity.uid);
		assertEquals(Conet.session_id, activity.sessionId);
		assertFalse(dialog.isShowing());
		assertEquals("pass11", new UserDao(activity).find("user1").getPassword());
	}

	@Test
	public void noticeComesFirstWhenTheGameSaysSo() {
		// notice_status=1 puts the notice dialog before login. Its button opens the login dialog,
		// whose text starts with the notice and whose gift title is G1. Neither dialog has a title
		// bar.
		StandIn.call("/stub/game?gid=2175&notice_status=1&title=T1&notice=N1&gift_status=1&gift_title=G1");
		MainActivity activity = StandIn.startDemo();
		activity.findViewById(R.id.main_btn1).performClick();
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals("N1", text(notice, R.id.c1wan_log_dialog_text));
		assertTrue(notice.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		notice.findViewById(R.id.c1wan_log_dialog_btn).performClick();
		Dialog login = ShadowDialog.getLatestDialog();
		assertTrue(login.isShowing());
		assertTrue(login.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertFalse(notice.isShowing());
		assertTrue(text(login, R.id.login_tv).startsWith("N1"));
		assertEquals("G1", text(login, R.id.login_gift_title));
	}

	@Test
	public void quickRegisterBindsAPhoneLogsInAndSavesAPicture() throws Exception {
		final MainActivity activity = StandIn.startDemo();
		activity.findViewById(R.id.main_btn1).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.register).performClick();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		// The register prompt's view is the phone EditText; 12345 is refused with a toast, and
		// 13800138000 goes on to a login.
		EditText phone = (EditText) shadowOf(prompt).getView();
		phone.setText("12345");
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIn.waitFor(() -> "请输入正确的手机号！".equals(ShadowToast.getTextOfLatestToast()));
		phone.setText("13800138000");
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIn.waitFor(() -> activity.uid != null);

		// The generated name starts with qk. Logging in with it and the shown password reports the
		// phone as bound, and one picture is saved in the app's external Pictures folder.
		String name = text(dialog, R.id.name_edit);
		assertTrue(name.startsWith("qk"));
		JSONObject answer = new JSONObject(StandIn.call("/sdk/api?g=l&username=" + name
				+ "&password=" + text(dialog, R.id.password_edit)));
		assertEquals("13800138000", answer.getString("mobile"));
		assertEquals(1, activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).list().length);

		// A second quick register, with no phone prompt answered, logs back in as the same
		// generated account.
		activity.uid = null;
		activity.findViewById(R.id.main_btn1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.register).performClick();
		StandIn.waitFor(() -> activity.uid != null);
		assertEquals(name, Conet.userName);
	}

	/** The loading dialog closes and the user is told, for an answer that is not JSON and for no answer. */
	@Test
	public void serverOutagesCloseTheLoadingDialogAndSaySo() {
		StandIn.call("/stub/account?username=user2&password=pass11");
		MainActivity activity = StandIn.startDemo();
		// /sdk/api is taken down first with status 200, an answer that is not JSON, and then with
		// 503. Toasts are reset each round so the wait cannot match the previous round's toast.
		for (String status : new String[] {"200", "503"}) {
			StandIn.call("/stub/down?path=/sdk/api&status=" + status);
			ShadowToast.reset();
			StandIn.login(activity, "user2", "pass11");
			outageShown();
		}
		ShadowToast.reset();
		activity.findViewById(R.id.main_btn1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.register).performClick();
		// Cancelling the phone prompt still reaches the server, so it shows the same outage.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		outageShown();
	}

	private static void outageShown() {
		// Taken right after the action, the newest dialog is the loading dialog; the wait needs
		// the outage toast and that dialog closed.
		Dialog loading = ShadowDialog.getLatestDialog();
		StandIn.waitFor(() -> "网络连接异常".equals(ShadowToast.getTextOfLatestToast()) && !loading.isShowing());
	}

	@Test
	public void savedAccountsFillTheFieldsAndKeepTheRememberState() {
		StandIn.call("/stub/account?username=first1&password=pass11");
		// second logs in first and first1 after it, so the saved list puts the most recent account
		// at index 0.
		final MainActivity activity = StandIn.loggedIn("second", "pass22");
		activity.uid = null;
		StandIn.login(activity, "first1", "pass11");
		StandIn.waitFor(() -> activity.uid != null);

		activity.findViewById(R.id.main_btn1).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.xiala_img).performClick();
		ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("first1", list.getItems()[0].toString());
		assertEquals("second", list.getItems()[1].toString());
		// Choosing a saved account fills both the name and the password.
		list.clickOnItem(1);
		assertEquals("second", text(dialog, R.id.name_edit));
		assertEquals("pass22", text(dialog, R.id.password_edit));

		((CheckBox) dialog.findViewById(R.id.landing_remember_password)).setChecked(false);
		activity.uid = null;
		dialog.findViewById(R.id.load).performClick();
		StandIn.waitFor(() -> activity.uid != null);
		// A login with remember unchecked stores state 0 for second, moves second to the top of
		// the list, and leaves its password field empty.
		assertEquals(0, new UserDao(activity).find("second").getState());
		activity.findViewById(R.id.main_btn1).performClick();
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.xiala_img).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("second", text(dialog, R.id.name_edit));
		assertEquals("", text(dialog, R.id.password_edit));
	}

	@Test
	public void loginDialogOpensOnTheLastAccountAsRemembered() {
		StandIn.call("/stub/account?username=uone11&password=pass11");
		StandIn.call("/stub/account?username=utwo22&password=pass22");
		MainActivity activity = StandIn.startDemo();
		loginAs(activity, "uone11", "pass11", true);
		loginAs(activity, "utwo22", "pass22", false);
		// After a login without remember, passWord in the shared preferences is an empty string,
		// and the next dialog opens on that last name with an empty password and the box
		// unchecked.
		assertEquals("", MainPagerActivityDialog.pfUser.getString("passWord", null));
		Dialog dialog = open(activity);
		assertEquals("utwo22", text(dialog, R.id.name_edit));
		assertEquals("", text(dialog, R.id.password_edit));
		assertFalse(remember(dialog).isChecked());
		dialog.dismiss();
		// Logging in again with remember checked makes the dialog open filled and checked.
		loginAs(activity, "uone11", "pass11", true);
		dialog = open(activity);
		assertEquals("uone11", text(dialog, R.id.name_edit));
		assertEquals("pass11", text(dialog, R.id.password_edit));
		assertTrue(remember(dialog).isChecked());
	}

	@Test
	public void findPasswordSetsANewPasswordWithTheBoundPhonesCode() throws Exception {
		StandIn.call("/stub/account?username=lost1&password=oldpass1&mobile=13900139000");
		final MainActivity activity = StandIn.startDemo();
		loginAs(activity, "lost1", "oldpass1", true);
		// The find-password link starts SMSVerActicity. The account and its bound phone get a
		// code, read back from /stub/sms, and submitting it with a new password finishes the
		// screen.
		open(activity).findViewById(R.id.landing_getback_password).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SMSVerActicity.class.getName(), intent.getComponent().getClassName());
		SMSVerActicity sms = Robolectric.buildActivity(SMSVerActicity.class, intent).setup().get();
		StandIn.type(sms, R.id.sms_account, "lost1");
		StandIn.type(sms, R.id.sms_phone, "13900139000");
		sms.findViewById(R.id.sms_getcode).performClick();
		StandIn.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		String code = new JSONObject(StandIn.call("/stub/sms?phone=13900139000")).getString("code");
		StandIn.type(sms, R.id.sms_code, code);
		StandIn.type(sms, R.id.sms_password, "newpass1");
		sms.findViewById(R.id.sms_submit).performClick();
		StandIn.waitFor(sms::isFinishing);

		// The new password logs in, is remembered, and works again from the prefilled dialog.
		loginAs(activity, "lost1", "newpass1", true);
		Dialog dialog = open(activity);
		assertEquals("newpass1", text(dialog, R.id.password_edit));
		dialog.findViewById(R.id.load).performClick();
		StandIn.waitFor(() -> activity.uid != null);
	}

	@Test
	public void unityLoginSendsTheSessionToTheGame() {
		StandIn.call("/stub/account?username=unity1&password=pass11");
		final com.valravex.qitian2.MainActivity activity = StandIn.startUnity();
		// Messages are cleared so that index 0 is the login callback and not something sent during
		// start-up.
		UnityPlayer.messages.clear();
		activity.Login();
		StandIn.submit("unity1", "pass11");
		StandIn.waitFor(() -> !UnityPlayer.messages.isEmpty());
		// The game gets r=qitian with the session and uid that Conet holds after login.
		assertEquals("U3DInterface.ON_LOGIN:r=qitian&session_id=" + Conet.session_id + "&uid=" + Conet.uid,
				UnityPlayer.messages.get(0));
	}

	@Test
	public void welcomeShowsTheAccountAndNoFalseIdCardToast() {
		MainActivity activity = StandIn.loggedIn("hello1", "pass11");
		// LoginToast's custom view and the welcome popup both show the account name.
		Operate.LoginToast(activity);
		assertEquals("hello1", ((TextView) ShadowToast.getLatestToast().getView()
				.findViewById(R.id.ledi_welcomeaccount)).getText().toString());
		Operate.WelcomePopWindow(activity);
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		assertEquals("hello1", ((TextView) popup.getContentView()
				.findViewById(R.id.ledi_welcomeaccount)).getText().toString());
		// After five seconds of main-looper time the popup has closed, the window alpha is back to
		// 1, and no ID-card failure toast appeared.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertFalse(popup.isShowing());
		assertEquals(1f, activity.getWindow().getAttributes().alpha, 0f);
		assertFalse(ShadowToast.showedToast("身份证验证失败，请从新尝试！"));
	}

	@Test
	public void backOnTheLoginDialogTellsTheGame() {
		MainActivity activity = StandIn.startDemo();
		activity.findViewById(R.id.main_btn1).performClick();
		// Back on the login dialog leads to the 登录返回 toast, which is awaited because it may come
		// after the call returns.
		ShadowDialog.getLatestDialog().onBackPressed();
		StandIn.waitFor(() -> "登录返回".equals(ShadowToast.getTextOfLatestToast()));
	}
}
