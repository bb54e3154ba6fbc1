/*
 * Static helpers that validate form input and ask ConnectivityManager whether the active network
 * is connected.
 */
package com.pririza.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Input checks and the network check.
 */
public class Utils {
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isMobile(String s) {
		// Needs the whole string to match: 11 digits, a 1 and then 3 to 9, e.g. 13812345678 passes
		// and 12812345678 fails.
		return s.matches("1[3-9]\\d{9}");
	}

	public static boolean checkNetWork(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
