package com.belvotia.util;

/** The game's callbacks for the back key on the login and recharge screens. */
public interface LoadPayCallBackLinstener {
	void isloadBack(boolean isLoad);

	void isPayBack(boolean isPay);
}
