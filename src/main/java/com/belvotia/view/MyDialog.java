/*
 * Creates a loading dialog with the ledi_myDialogTheme style and the ledi_load_dialog layout.
 */
package com.belvotia.view;

import android.app.Dialog;
import android.content.Context;

import com.belvotia.util.Util;

/** 加载中的对话框 */
public class MyDialog {

	public static Dialog getDialog(Context context) {
		Dialog dialog = new Dialog(context, Util.getResID(context, "ledi_myDialogTheme", "style"));
		dialog.setContentView(Util.getResID(context, "ledi_load_dialog", "layout"));
		// Neither back nor an outside tap closes it, so the caller has to dismiss it.
		dialog.setCancelable(false);
		return dialog;
	}
}
