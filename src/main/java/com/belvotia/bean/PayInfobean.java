/*
 * Order fields for an Alipay payment; only orderid, subject and signinfo have setters, and the
 * other four fields are only read here.
 */
package com.belvotia.bean;

/** 支付宝订单信息 */
public class PayInfobean {
	private String orderid, subject, signinfo, game_name, server_name, amount, currency;

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSigninfo() {
		return signinfo;
	}

	public void setSigninfo(String signinfo) {
		this.signinfo = signinfo;
	}

	public String getGame_name() {
		return game_name;
	}

	public String getServer_name() {
		return server_name;
	}

	public String getAmount() {
		return amount;
	}

	public String getCurrency() {
		return currency;
	}
}
