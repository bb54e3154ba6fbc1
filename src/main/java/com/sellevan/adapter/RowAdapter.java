package com.sellevan.adapter;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the list adapters: holds a copy of the rows and fills the views of a row layout.
 */
public abstract class RowAdapter<T> extends BaseAdapter {

	private static final String[] SLOTS = { "早餐前", "早餐后", "午餐前", "午餐后", "晚餐前", "晚餐后" };

	private Context mContext;
	private List<T> mList = new ArrayList<T>();

	public RowAdapter(Context context) {
		mContext = context;
	}

	public void setData(List<T> list) {
		mList = new ArrayList<T>(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	protected View row(int layout, View convertView, ViewGroup parent) {
		return convertView != null ? convertView : LayoutInflater.from(mContext).inflate(layout, parent, false);
	}

	protected static void setText(View row, int id, String text) {
		((TextView) row.findViewById(id)).setText(text);
	}

	protected static void setImage(View row, int id, String url) {
		ImageLoader.getInstance().displayImage(url, (ImageView) row.findViewById(id));
	}

	/** The time slot of a reading: type_id 5 to 10 as AddSugarActivity sets them. */
	protected static String slot(String typeId) {
		return SLOTS[Integer.parseInt(typeId) - 5];
	}
}
