/*
 * Lowercase hex MD5 of UTF-8 text, plus the order-query key built from the formatted current date.
 */
package com.belvotia.util;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MD5 {
	/** 32位小写MD5 */
	public static String getMD5(String str) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff and formatting with %02x gives two hex digits per byte,
				// leading zeros included, so 16 bytes make 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** 订单查询的KEY：当天日期的MD5 */
	public static String Stringmd5() {
		// Uses the pattern yyyyMMdd in the device's default time zone, so the key changes at local
		// midnight.
		return getMD5(new SimpleDateFormat("yyyyMMdd").format(new Date()));
	}
}
