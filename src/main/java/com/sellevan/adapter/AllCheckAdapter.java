/*
 * Binds each food record model to the shared record row through RowAdapter.record, using name, num
 * and createdate as the three texts; the list itself comes from RowAdapter.setData.
 */
package com.sellevan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sellevan.model.response.GetRecordFoodResponseModel;

/**
 * Rows of food records: name, amount and date.
 */
public class AllCheckAdapter extends RowAdapter<GetRecordFoodResponseModel> {

	public AllCheckAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GetRecordFoodResponseModel m = getItem(position);
		return record(convertView, parent, m.getName(), m.getNum(), m.getCreatedate());
	}
}
