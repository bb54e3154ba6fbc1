/*
 * Binds each conversation model to the shared item_person row, loading the avatar URL through the
 * image loader and filling the name, last message and time texts.
 */
package com.sellevan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sellevan.clerk.R;
import com.sellevan.model.response.GetDoctorAdvicePatientListResponseModel;

/**
 * Rows of the patients with a thread: avatar, name, latest message and its time.
 */
public class GuideAdapter extends RowAdapter<GetDoctorAdvicePatientListResponseModel> {

	public GuideAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GetDoctorAdvicePatientListResponseModel m = getItem(position);
		// Same layout as PatientAdapter and SufferAdapter; only what goes into tv_info and tv_time
		// differs.
		View v = row(R.layout.item_person, convertView, parent);
		setImage(v, R.id.iv_avatar, m.getHeadimg());
		setText(v, R.id.tv_name, m.getName());
		setText(v, R.id.tv_info, m.getMessage());
		setText(v, R.id.tv_time, m.getCreatedate());
		return v;
	}
}
