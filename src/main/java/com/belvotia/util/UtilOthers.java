/*
 * Stores the device's Android ID in Conet.imei and Conet.imei2, using an empty string when the
 * lookup gives null.
 */
package com.belvotia.util;

import android.content.Context;
import android.provider.Settings;

public class UtilOthers {
	/** 设备号 */
	public static void InitImei(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		Conet.imei = id == null ? "" : id;
		Conet.imei2 = Conet.imei;
	}
}
