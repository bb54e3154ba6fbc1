/*
 * Shows a toast with the given text in the given context, passing the literal 300 as the duration
 * argument.
 */
package com.pririza.util;

import android.content.Context;
import android.widget.Toast;

public class ShowToast {
	public static void showMsg(final Context mContext, final String msg) {
		Toast.makeText(mContext, msg, 300).show();
	}
}
