/*
 * Both bounds are inclusive: with min 100 and max 500, 500 gets the rebate and 501 gets -1.
 */
package com.belvotia.floatwindow.util;

/** 充值返利：金额在min到max之间时的折扣 */
public class Rebate {
	public int min, max, rebate;

	/** 金额在范围内时返回折扣，否则返回-1 */
	public int getRebate(int money) {
		return money >= min && money <= max ? rebate : -1;
	}
}
