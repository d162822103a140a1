package com.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** Test helpers: the servers' stand-in and waiting for the app's background work. */
public class StandIn {

	/** Starts the stand-in (once per JVM) and resets its state. */
	public static void reset() {
		server.SdkServer.start();
		call("/stub/reset");
	}

	/** A test's own call to the stand-in, e.g. "/stub/order?orderid=O1000&status=1". */
	public static String call(String path) {
		try (InputStream in = new URL("https://api.sdk.example" + path).openStream()) {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the condition holds, while background threads work. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The demo app started as Android starts it, after the SDK's init. */
	public static MainActivity startDemo() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		final MainActivity activity = controller.get();
		activity.isload = false;
		controller.setup();
		waitFor(() -> activity.isload);
		return activity;
	}

	/** The Unity game's activity started as Android starts it, after the SDK's init. */
	public static com.valravex.qitian2.MainActivity startUnity() {
		ActivityController<com.valravex.qitian2.MainActivity> controller =
				Robolectric.buildActivity(com.valravex.qitian2.MainActivity.class);
		final com.valravex.qitian2.MainActivity activity = controller.get();
		activity.isload = false;
		controller.setup();
		waitFor(() -> activity.isload);
		return activity;
	}

	/** The demo's button 1, then a user's name and password and the login button. */
	public static Dialog login(MainActivity activity, String name, String password) {
		activity.findViewById(R.id.main_btn1).performClick();
		return submit(name, password);
	}

	/** A user's name and password in the open login dialog, then its login button. */
	public static Dialog submit(String name, String password) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		type(dialog, R.id.name_edit, name);
		type(dialog, R.id.password_edit, password);
		dialog.findViewById(R.id.load).performClick();
		return dialog;
	}

	/** A stored account, logged in through the demo's login dialog. */
	public static MainActivity loggedIn(String name, String password) {
		call("/stub/account?username=" + name + "&password=" + password);
		final MainActivity activity = startDemo();
		login(activity, name, password);
		waitFor(() -> activity.uid != null);
		return activity;
	}

	public static void type(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}
}
