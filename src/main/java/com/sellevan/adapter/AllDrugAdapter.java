/*
 * Binds each drug record model to the shared record row via RowAdapter.record, passing name, num
 * and createdate unchanged as the three texts.
 */
package com.sellevan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sellevan.model.response.GetRecordDrugResponseModel;

/**
 * Rows of drug records: name, amount and date.
 */
public class AllDrugAdapter extends RowAdapter<GetRecordDrugResponseModel> {

	public AllDrugAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GetRecordDrugResponseModel m = getItem(position);
		return record(convertView, parent, m.getName(), m.getNum(), m.getCreatedate());
	}
}
