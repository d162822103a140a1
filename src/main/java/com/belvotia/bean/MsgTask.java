package com.belvotia.bean;

import com.belvotia.util.Operate;

/** 延时后再次查询订单状态 */
public class MsgTask implements Runnable {
	final long delay;
	private final MsgKey key;
	private final String keys, orderid;
	private final int mi;

	public MsgTask(long delay, MsgKey key, String keys, String orderid, int mi) {
		this.delay = delay;
		this.key = key;
		this.keys = keys;
		this.orderid = orderid;
		this.mi = mi;
	}

	@Override
	public void run() {
		MsgManager.removeMsgTask(key);
		Operate.payfinishagain(orderid, keys, key.getIndex(), mi);
	}
}
