/*
 * Binds each message model to an item_chat row, aligning the row by who sent it and putting a
 * header of sender and time above the text.
 */
package com.sellevan.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sellevan.clerk.R;
import com.sellevan.model.response.GetMessageListResponse;

/**
 * Rows of a thread: the doctor's own messages on the right, the patient's on the left.
 */
public class ChatAdapter extends RowAdapter<GetMessageListResponse> {

	public ChatAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GetMessageListResponse m = getItem(position);
		View v = row(R.layout.item_chat, convertView, parent);
		// Only is_doctor exactly "1" counts as the doctor's own; any other value, null included,
		// aligns left and shows the sender's name.
		boolean doctor = "1".equals(m.getIs_doctor());
		((LinearLayout) v).setGravity(doctor ? Gravity.RIGHT : Gravity.LEFT);
		setText(v, R.id.tv_name, (doctor ? "我" : m.getName()) + "  " + m.getCreatedate());
		setText(v, R.id.tv_info, m.getMessage());
		return v;
	}
}
