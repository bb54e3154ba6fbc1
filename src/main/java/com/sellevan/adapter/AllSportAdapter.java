package com.sellevan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sellevan.clerk.R;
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
		View v = row(R.layout.item_record, convertView, parent);
		setText(v, R.id.tv_name, m.getName());
		setText(v, R.id.tv_num, m.getNum());
		setText(v, R.id.tv_time, m.getCreatedate());
		return v;
	}
}
