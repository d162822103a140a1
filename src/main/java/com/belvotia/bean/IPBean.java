/*
 * Holds one IP string; nothing shown here assigns it.
 */
package com.belvotia.bean;

/** IP查询的结果 */
public class IPBean {
	private String ip;

	public String getIp() {
		return ip;
	}
}
