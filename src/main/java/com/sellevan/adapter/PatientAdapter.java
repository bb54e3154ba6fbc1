/*
 * Binds each patient model to the shared item_person row: the avatar through the image loader, the
 * name, and the phone in the info line.
 */
package com.sellevan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sellevan.clerk.R;
import com.sellevan.model.response.GetUserListResponseModel;

/**
 * Rows of a doctor's patients: avatar, name and phone.
 */
public class PatientAdapter extends RowAdapter<GetUserListResponseModel> {

	public PatientAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GetUserListResponseModel m = getItem(position);
		View v = row(R.layout.item_person, convertView, parent);
		setImage(v, R.id.iv_avatar, m.getHeadimg());
		setText(v, R.id.tv_name, m.getName());
		// tv_time is never set here, so it keeps what the layout inflates with.
		setText(v, R.id.tv_info, m.getPhone());
		return v;
	}
}
