/*
 * Wraps a DatePickerDialog that opens on the stored date, which is today at first, and reports
 * each pick through UpdateDateListener. The picker and Calendar use zero-based months, so the
 * month field stays zero-based while getMonth and the listener add one to give 1 to 12.
 */
package com.sellevan.view;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateDialog {

	private Context context;
	private UpdateDateListener updateDateListener;
	private int year, month, day;

	private OnDateSetListener dateSetListener = new OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int myyear, int monthOfYear,
				int dayOfMonth) {
			year = myyear;
			month = monthOfYear;
			day = dayOfMonth;
			updateDate();
		}

		private void updateDate() {
			if (updateDateListener != null) {
				// For example, picking March gives monthOfYear 2, which is stored as 2 and
				// reported here as 3. With a null listener a pick only updates the fields.
				updateDateListener.updateDate(year, month + 1, day);
			}
		}
	};

	public DateDialog(Context context, UpdateDateListener updateDateListener) {
		this.context = context;
		this.updateDateListener = updateDateListener;
		Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
		Date myDate = new Date();
		mycalendar.setTime(myDate);
		year = mycalendar.get(Calendar.YEAR);
		month = mycalendar.get(Calendar.MONTH);
		day = mycalendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * A new dialog is built on each call from the stored fields, so reopening starts on the
	 * previous pick.
	 */
	public void show() {
		DatePickerDialog dpd = new DatePickerDialog(context, dateSetListener,
				year, month, day);
		dpd.show();
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month + 1;
	}

	public int getDay() {
		return day;
	}

	public interface UpdateDateListener {
		/**
		 * @param year
		 * @param month
		 *            [1,12]
		 * @param day
		 */
		void updateDate(int year, int month, int day);
	}

}
