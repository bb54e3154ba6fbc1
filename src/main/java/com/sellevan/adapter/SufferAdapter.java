/*
 * Binds each sufferer model to the shared item_person row, combining sex and phone in the info
 * line and putting the birthday where other adapters put a time.
 */
package com.sellevan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sellevan.clerk.R;
import com.sellevan.model.response.GetUsersResponseModel;

/**
 * Rows of a clerk's sufferers: avatar, name, sex and phone, birthday.
 */
public class SufferAdapter extends RowAdapter<GetUsersResponseModel> {

	public SufferAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GetUsersResponseModel m = getItem(position);
		View v = row(R.layout.item_person, convertView, parent);
		setImage(v, R.id.iv_avatar, m.getHeadimg());
		setText(v, R.id.tv_name, m.getName());
		// Sex "0" shows as 男; any other value, null included, shows as 女.
		setText(v, R.id.tv_info, ("0".equals(m.getSex()) ? "男" : "女") + "  " + m.getPhone());
		setText(v, R.id.tv_time, m.getBirthday());
		return v;
	}
}
