/*
 * Binds each daily check model to the shared record row, labelling it by meal slot and showing the
 * value in mmol/L.
 */
package com.sellevan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sellevan.model.response.GetRecordDayCheckResponseModel;

/**
 * Rows of daily blood-sugar records: time slot, value and date.
 */
public class AllDailyAdapter extends RowAdapter<GetRecordDayCheckResponseModel> {

	public AllDailyAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GetRecordDayCheckResponseModel m = getItem(position);
		// A type_id of "5" with num "6.1" gives the first slot label and "6.1 mmol/L".
		return record(convertView, parent, slot(m.getType_id()), m.getNum() + " mmol/L", m.getCreatedate());
	}
}
