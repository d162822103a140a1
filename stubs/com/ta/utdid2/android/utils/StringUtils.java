package com.ta.utdid2.android.utils;

/** Stand-in for the utdid library's StringUtils (no registry serves that library). */
public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
