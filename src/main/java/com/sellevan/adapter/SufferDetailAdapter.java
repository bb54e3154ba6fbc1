/*
 * Binds each blood-sugar reading to the shared record row, with slot turning type_id into a meal
 * label and the value shown in mmol/L.
 */
package com.sellevan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sellevan.model.request.GetRecordListResponseModel;

/**
 * Rows of a sufferer's blood-sugar readings: time slot, value and date.
 */
public class SufferDetailAdapter extends RowAdapter<GetRecordListResponseModel> {

	public SufferDetailAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GetRecordListResponseModel m = getItem(position);
		// type_id must be "5" to "10", or slot throws.
		return record(convertView, parent, slot(m.getType_id()), m.getNum() + " mmol/L", m.getCreatedate());
	}
}
