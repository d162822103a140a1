/*
 * Runnable posted by MsgManager; when it fires, it queries the order status again with its saved
 * order id, query key, index and round.
 */
package com.belvotia.bean;

import com.belvotia.util.Operate;

/** 延时后再次查询订单状态 */
public class MsgTask implements Runnable {
	final long delay;
	private final MsgKey key;
	private final String queryKey, orderid;
	private final int round;

	public MsgTask(long delay, MsgKey key, String queryKey, String orderid, int round) {
		this.delay = delay;
		this.key = key;
		this.queryKey = queryKey;
		this.orderid = orderid;
		this.round = round;
	}

	@Override
	public void run() {
		// Removing itself from the manager's map first means a later startMsgTask will not try to
		// cancel a task that has already run.
		MsgManager.removeMsgTask(key);
		Operate.payfinishagain(orderid, queryKey, key.getIndex(), round);
	}
}
