/*
 * Mutable int index that MsgManager uses as the map key for one pending order query.
 */
package com.belvotia.bean;

/** 订单查询任务的编号 */
public class MsgKey {
	private int index;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
