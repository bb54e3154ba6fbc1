package com.sellevan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sellevan.clerk.R;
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
		View v = row(R.layout.item_record, convertView, parent);
		setText(v, R.id.tv_name, slot(m.getType_id()));
		setText(v, R.id.tv_num, m.getNum() + " mmol/L");
		setText(v, R.id.tv_time, m.getCreatedate());
		return v;
	}
}
