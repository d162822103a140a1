/*
 * Builds a themed notice dialog from the ledi_notice_dialog layout, with ids found by name through
 * Util.getResID, and fills its title and text from Conet.gameInfor, which must therefore be set
 * before construction.
 */
package com.belvotia.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.belvotia.util.Conet;
import com.belvotia.util.Util;

/** 登录前的游戏公告 */
public class Ledi_dialog extends Dialog {

	public Ledi_dialog(Context context, int theme) {
		super(context, theme);
		setContentView(Util.getResID(context, "ledi_notice_dialog", "layout"));
		((TextView) findViewById(Util.getResID(context, "c1wan_log_dialog_title", "id")))
				.setText(Conet.gameInfor.getTitle());
		((TextView) findViewById(Util.getResID(context, "c1wan_log_dialog_text", "id")))
				.setText(Conet.gameInfor.getNotice());
	}
}
