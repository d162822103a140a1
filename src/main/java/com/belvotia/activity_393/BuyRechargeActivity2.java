/*
 * Shows the recharge summary held in Conet: the server name, the amount and the amount to pay. The
 * pay button asks HttpUtil for an e-pay URL and passes this screen's handler. When the reply
 * bundle comes back, the handler either shows a toast or forwards the whole bundle to BuyActivity
 * and closes this screen. Pressing back tells the game through Operate's pay-back listener.
 */
package com.belvotia.activity_393;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotia.activity.BuyActivity;
import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.util.Conet;
import com.belvotia.util.Operate;
import com.belvotia.util.Util;

/** 充值界面：区服、金额和折后应付金额 */
public class BuyRechargeActivity2 extends Activity {
	/**
	 * Message code passed to HttpUtil.getEpayUrl; the handler does not check msg.what, so it
	 * treats every message it gets as the order reply.
	 */
	private static final int HANDLER_EPAY = 1;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String url = msg.getData().getString("url");
			// A reply with no "url" entry counts as a failed order, and the screen stays open so
			// the player can try again.
			if (url == null) {
				Toast.makeText(BuyRechargeActivity2.this, "下单失败，请重试", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(BuyRechargeActivity2.this, BuyActivity.class);
			// Copies every extra from the reply, so BuyActivity receives the url together with
			// anything else HttpUtil put in the bundle.
			intent.putExtras(msg.getData());
			startActivity(intent);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Util.getResID(this, "ledi_recharge", "layout"));
		text("recharge_server", Conet.server_name);
		text("recharge_money", Conet.money + "元");
		// mMoney is both the amount shown as payable and the amount sent with the order below;
		// money is only displayed.
		text("recharge_pay_money", Conet.mMoney + "元");
		findViewById(Util.getResID(this, "recharge_pay", "id")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HttpUtil.getEpayUrl(Conet.userName, Conet.phone, Conet.mMoney + "", "wap", handler, HANDLER_EPAY);
			}
		});
	}

	private void text(String id, String text) {
		((TextView) findViewById(Util.getResID(this, id, "id"))).setText(text);
	}

	@Override
	public void onBackPressed() {
		// Operate.loadPayBackLinstener must already be set, because it is called with no null
		// check before the activity finishes.
		Operate.loadPayBackLinstener.isPayBack(true);
		super.onBackPressed();
	}
}
