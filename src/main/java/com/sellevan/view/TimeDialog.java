/*
 * Wraps a 24-hour TimePickerDialog that starts at the hour and minute taken when this object was
 * built, and forwards the chosen time to UpdateTimeListener. The pick is not stored, so every show
 * starts again from the construction time.
 */
package com.sellevan.view;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

public class TimeDialog {

	private Context mContext;
	private UpdateTimeListener updateTimeListener;
	private int hourOfDay, minute;

	public TimeDialog(Context context, UpdateTimeListener updateTimeListener) {
		this.mContext = context;
		this.updateTimeListener = updateTimeListener;
		Calendar c = Calendar.getInstance(Locale.CHINA);
		hourOfDay = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
	}

	public void show() {
		TimePickerDialog timePickerDialog = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// These parameters shadow the fields, so the fields never change. The listener
				// must be non-null, or a pick throws NullPointerException.
				updateTimeListener.updateTime(hourOfDay, minute);
			}
		}, hourOfDay, minute, true);
		timePickerDialog.show();
	}

	public interface UpdateTimeListener {
		void updateTime(int hourOfDay, int minute);
	}

}
