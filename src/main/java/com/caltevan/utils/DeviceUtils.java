/*
 * Reads the telephony device identifier through TelephonyManager, returning an empty string when
 * no Context is given.
 */
package com.caltevan.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceUtils {

	public static String getDeviceIMEI(Context context) {
		if (context == null) {
			return "";
		}
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
}
