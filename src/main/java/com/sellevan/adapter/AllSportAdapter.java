/*
 * Binds each sport record model to the shared record row via RowAdapter.record, passing num as it
 * is, unlike the blood-sugar adapters that append a unit.
 */
package com.sellevan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sellevan.model.response.GetRecordSportResponseModel;

/**
 * Rows of sport records: name, amount and date.
 */
public class AllSportAdapter extends RowAdapter<GetRecordSportResponseModel> {

	public AllSportAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GetRecordSportResponseModel m = getItem(position);
		return record(convertView, parent, m.getName(), m.getNum(), m.getCreatedate());
	}
}
