package com.belvotia.util;

/** The game's callbacks for a payment's result. */
public interface PayCallBack {
	void paySuccess(String uid, int money);

	void payFail(String msg);
}
