/*
 * Binds each fixed-check model to the shared record row via RowAdapter.record; name, num and
 * createdate go in unchanged, with no unit or label added.
 */
package com.sellevan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sellevan.model.response.GetRecordFixCheckResponseModel;

/**
 * Rows of fixed-check records: name, amount and date.
 */
public class AllRegularAdapter extends RowAdapter<GetRecordFixCheckResponseModel> {

	public AllRegularAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GetRecordFixCheckResponseModel m = getItem(position);
		return record(convertView, parent, m.getName(), m.getNum(), m.getCreatedate());
	}
}
