/*
 * Drives the demo and Unity activities under Robolectric to check the floating button, the account
 * center it opens, and the quit dialog with its text and image variants. Helpers find the single
 * float ImageView among the window manager's views, open the account center through it, and wait
 * for toasts that follow a server reply. Server answers are set per test with StandIn.call, and
 * shared state is reset before every test.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.belvotia.floatwindow.activity.AccountCenterActivity;
import com.belvotia.util.Conet;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The float view, the account center and its HttpUtil calls, and the exit dialog from both apps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloatExitTest {

	/**
	 * Runs before every test so that state left by an earlier test does not carry over.
	 */
	@Before
	public void setUp() {
		StandIn.reset();
	}

	/**
	 * Returns the one ImageView the activity has added to its window manager, or null when none is
	 * shown. The assertion fails the test if a second one turns up, which is how a float view
	 * added twice is caught.
	 */
	private static ImageView floatView(MainActivity activity) {
		ImageView found = null;
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
			if (view instanceof ImageView) {
				assertEquals(null, found);
				found = (ImageView) view;
			}
		}
		return found;
	}

	/**
	 * Gives the activity window focus to show the float view and clicks it. It then builds the
	 * AccountCenterActivity from the intent that the click started, and setup() takes that
	 * activity through create, start and resume.
	 */
	private static AccountCenterActivity accountCenter(MainActivity activity) {
		activity.onWindowFocusChanged(true);
		floatView(activity).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return Robolectric.buildActivity(AccountCenterActivity.class, intent).setup().get();
	}

	private static void click(AccountCenterActivity center, int id) {
		center.findViewById(id).performClick();
	}

	private static void toast(String text) {
		// Polls instead of asserting once, because these toasts come after a server reply that
		// arrives after the click returns.
		StandIn.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void floatViewShowsOnceOpensTheAccountCenterAndComesBack() {
		MainActivity activity = StandIn.loggedIn("float1", "pass11");
		// Focus is given twice, and floatView's single-ImageView assertion then proves that the
		// second call adds no second view.
		activity.onWindowFocusChanged(true);
		activity.onWindowFocusChanged(true);
		floatView(activity).performClick();
		// Opening the account center removes the float view, destroying that activity brings it
		// back, and pausing the game activity removes it again.
		assertEquals(null, floatView(activity));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		ActivityController<AccountCenterActivity> center =
				Robolectric.buildActivity(AccountCenterActivity.class, intent).setup();
		center.pause().stop().destroy();
		assertNotNull(floatView(activity));
		activity.onPause();
		assertEquals(null, floatView(activity));
	}

	@Test
	public void accountCenterBindsAPhoneWithItsCode() throws Exception {
		MainActivity activity = StandIn.loggedIn("bind1", "pass11");
		AccountCenterActivity center = accountCenter(activity);
		// "123" gets the phone-format toast, and a valid number then gets the code-sent toast.
		StandIn.type(center, R.id.account_phone, "123");
		click(center, R.id.account_getcode);
		toast("请输入正确的手机号");
		StandIn.type(center, R.id.account_phone, "13700137000");
		click(center, R.id.account_getcode);
		toast("验证码已发送");
		// The code is read back from /stub/sms, and a g=l login afterwards shows the phone now
		// bound to bind1.
		String code = new JSONObject(StandIn.call("/stub/sms?phone=13700137000")).getString("code");
		StandIn.type(center, R.id.account_code, code);
		click(center, R.id.account_bind);
		toast("绑定成功");
		assertEquals("13700137000", new JSONObject(StandIn.call("/sdk/api?g=l&username=bind1&password=pass11"))
				.getString("mobile"));
		activity.onPause();
	}

	@Test
	public void accountCenterChangesThePasswordAfterARejectedOne() {
		final MainActivity activity = StandIn.loggedIn("change1", "pass11");
		AccountCenterActivity center = accountCenter(activity);
		StandIn.type(center, R.id.account_oldpass, "pass11");
		// "abc" has three characters, below the length the toast asks for, so it is refused before
		// newpass2 is accepted.
		StandIn.type(center, R.id.account_newpass, "abc");
		click(center, R.id.account_change);
		toast("密码长度必须大于6位,小于20位");
		StandIn.type(center, R.id.account_newpass, "newpass2");
		click(center, R.id.account_change);
		toast("修改密码成功");
		activity.onPause();
		// uid is cleared so the wait below ends only on a fresh login, and that login succeeds
		// only if the server now takes newpass2.
		activity.uid = null;
		StandIn.login(activity, "change1", "newpass2");
		StandIn.waitFor(() -> activity.uid != null);
	}

	/** The quit dialog as drawn: no title band, each button's word on one line. */
	private static void showsWholeButtons(Dialog dialog) {
		// Runs pending main-looper work so the dialog is laid out before its line counts are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialog.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertEquals(1, ((Button) dialog.findViewById(R.id.quit)).getLineCount());
		assertEquals(1, ((Button) dialog.findViewById(R.id.retain)).getLineCount());
	}

	@Test
	public void quitDialogWithTextQuitsOrStays() {
		MainActivity activity = StandIn.startDemo();
		activity.findViewById(R.id.main_btn3).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		showsWholeButtons(dialog);
		// With the default game settings the dialog shows its text and hides the image area.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.quit_text).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.quit_imgs).getVisibility());
		dialog.findViewById(R.id.retain).performClick();
		assertEquals("暂不退出", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.main_btn3).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.quit).performClick();
		assertEquals("设置退出监听", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Gives game 2175 a quit image and a link of the given type, then opens the quit dialog from
	 * button 3. Once the image has loaded it clicks the image, which must close the dialog, and
	 * returns the activity for the caller's checks.
	 */
	private static MainActivity quitImage(String type, String link) {
		StandIn.call("/stub/game?gid=2175&type=" + type + "&logout_img=http://api.sdk.example/files/quit.png"
				+ "&logout_url=http://api.sdk.example/" + link);
		MainActivity activity = StandIn.startDemo();
		activity.findViewById(R.id.main_btn3).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, dialog.findViewById(R.id.quit_text).getVisibility());
		ImageView image = dialog.findViewById(R.id.quit_check);
		StandIn.waitFor(() -> image.getDrawable() != null);
		showsWholeButtons(dialog);
		image.performClick();
		assertFalse(dialog.isShowing());
		return activity;
	}

	@Test
	public void quitImageOfType1OpensItsLink() {
		quitImage("1", "files/game1");
		WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.img_web_url);
		// Type 1 loads the link into a WebView inside a new dialog.
		assertEquals("http://api.sdk.example/files/game1", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void quitImageOfType2DownloadsAndInstallsOrSaysItFailed() {
		// A missing file gives the failure toast, a closed dialog and no install screen. An
		// existing file gives the done toast and an APK install intent that points at a non-empty
		// file.
		MainActivity activity = quitImage("2", "missing/game2");
		toast("下载失败");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		activity = quitImage("2", "files/game2");
		toast("下载完成");
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void unityExitShowsTheQuitDialogAndRetainStays() {
		com.valravex.qitian2.MainActivity activity = StandIn.startUnity();
		// Unity's Exit() shows the same quit dialog, and retain closes it without finishing the
		// activity.
		activity.Exit();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.retain).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}
}
