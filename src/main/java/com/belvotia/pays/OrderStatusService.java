/*
 * Calls Operate.payfinish with the intent's "orderid" on IntentService's worker thread, handling
 * one intent at a time.
 */
package com.belvotia.pays;

import android.app.IntentService;
import android.content.Intent;

import com.belvotia.util.Operate;

/** 离开支付页面后查询订单状态（action com.test.intentservice） */
public class OrderStatusService extends IntentService {

	public OrderStatusService() {
		super("OrderStatusService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Operate.payfinish(intent.getStringExtra("orderid"));
	}
}
