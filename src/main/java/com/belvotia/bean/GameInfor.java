/*
 * Holds the game info that GameInforBiz parses from the init reply; the constructor sets every
 * field and the class exposes only getters.
 */
package com.belvotia.bean;

/** 初始化时服务器返回的游戏信息 */
public class GameInfor {
	private int status, noticeStatus, gift_status, type;
	private String title, notice, gift_title, logout_img, logout_url;

	/**
	 * The argument order differs from the field order (title comes before noticeStatus), so
	 * callers must follow this signature, as GameInforBiz does.
	 */
	public GameInfor(int status, String title, String notice, int noticeStatus, int gift_status,
			String gift_title, String logout_img, String logout_url, int type) {
		this.status = status;
		this.title = title;
		this.notice = notice;
		this.noticeStatus = noticeStatus;
		this.gift_status = gift_status;
		this.gift_title = gift_title;
		this.logout_img = logout_img;
		this.logout_url = logout_url;
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public String getNotice() {
		return notice;
	}

	public int getNoticeStatus() {
		return noticeStatus;
	}

	public int getGift_status() {
		return gift_status;
	}

	public String getGift_title() {
		return gift_title;
	}

	public String getLogout_img() {
		return logout_img;
	}

	public String getLogout_url() {
		return logout_url;
	}

	public int getType() {
		return type;
	}
}
