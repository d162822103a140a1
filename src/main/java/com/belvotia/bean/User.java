/*
 * Local account row that matches UserDao's user table, where username is the primary key; only
 * password and state can change after construction.
 */
package com.belvotia.bean;

/** 本地保存的账号 */
public class User {
	private String uid, username, password, nickname, email, mobile;
	/**
	 * Flag fields stored in the integer columns islogin, isquick, state and isbind.
	 */
	private int isLogin, isQuick, state, isBind;

	public User(String uid, String username, String password, String nickname, int isLogin,
			int isQuick, int state, String email, int isBind) {
		// The nine-argument form sets mobile to an empty string rather than null.
		this(uid, username, password, nickname, isLogin, isQuick, state, email, isBind, "");
	}

	public User(String uid, String username, String password, String nickname, int isLogin,
			int isQuick, int state, String email, int isBind, String mobile) {
		this.uid = uid;
		this.username = username;
		this.password = password;
		this.nickname = nickname;
		this.isLogin = isLogin;
		this.isQuick = isQuick;
		this.state = state;
		this.email = email;
		this.isBind = isBind;
		this.mobile = mobile;
	}

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickname() {
		return nickname;
	}

	public int getIsLogin() {
		return isLogin;
	}

	public int getIsQuick() {
		return isQuick;
	}

	public int getState() {
		return state;
	}

	/**
	 * Util.updataUserLastTime and updataUserState set this field before writing the row back.
	 */
	public void setState(int state) {
		this.state = state;
	}

	public String getEmail() {
		return email;
	}

	public int getIsBind() {
		return isBind;
	}

	public String getMobile() {
		return mobile;
	}
}
