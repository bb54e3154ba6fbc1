/*
 * Builds a dialog whose only content is a TextView in the constructor; showDialog swaps its text
 * and shows it, and callers close it with cancel.
 */
package com.sellevan.common;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * A small dialog showing a loading message.
 */
public class LoadingWindow extends Dialog {
	private TextView text;

	public LoadingWindow(Context context, int theme) {
		super(context, theme);
		text = new TextView(getContext());
		text.setPadding(40, 30, 40, 30);
		setContentView(text);
	}

	public void showDialog(String msg) {
		text.setText(msg);
		show();
	}
}
