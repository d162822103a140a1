/*
 * Manages one floating image button added to an activity's window; tapping it removes the button
 * and opens AccountCenterActivity. The button and the window manager are kept in static fields so
 * destoryFloatView can remove the button later.
 */
package com.belvotia.floatwindow.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.belvotia.floatwindow.activity.AccountCenterActivity;
import com.belvotia.util.Util;

/** 游戏界面上的悬浮按钮，点击打开个人中心 */
public class FloatView {
	/**
	 * Assigned outside this class; AccountCenterActivity calls it when it is destroyed.
	 */
	public static KeyBackListener keyBackListener;
	private static ImageView floatView;
	private static WindowManager windowManager;

	public interface KeyBackListener {
		void onClickBack(boolean isBack);
	}

	public static void showFloatView(final Activity activity, int x, int y, boolean autocache) {
		// Only one button exists at a time; a call while it is shown is ignored, even with new x
		// and y values.
		if (floatView != null) {
			return;
		}
		floatView = new ImageView(activity);
		floatView.setImageResource(Util.getResID(activity, "ledi_float", "drawable"));
		floatView.setDrawingCacheEnabled(autocache);
		floatView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				destoryFloatView(activity);
				activity.startActivity(new Intent(activity, AccountCenterActivity.class));
			}
		});
		// TYPE_APPLICATION ties the button to the activity's window, and FLAG_NOT_FOCUSABLE lets
		// key input keep going to the game.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		// x and y are pixel offsets from the top-left corner.
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.x = x;
		params.y = y;
		windowManager = activity.getWindowManager();
		windowManager.addView(floatView, params);
	}

	public static void destoryFloatView(Context context) {
		// Does nothing when no button is shown; the context argument is not used.
		if (floatView != null) {
			windowManager.removeView(floatView);
			floatView = null;
		}
	}
}
