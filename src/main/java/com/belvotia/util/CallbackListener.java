package com.belvotia.util;

/** The game's callbacks for init and login. */
public interface CallbackListener {
	void loginReback(String sessionId, String uid);

	boolean init(boolean load);

	void loginBackKey(boolean isBack);
}
