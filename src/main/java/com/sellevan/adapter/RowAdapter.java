/*
 * Holds rows in a private list that setData replaces, and gives subclasses getView helpers: row
 * reuses or inflates a view, setText and setImage fill one by id, record fills item_record, slot
 * labels a type id.
 */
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
import com.sellevan.clerk.R;

/**
 * Base of the list adapters: holds a copy of the rows and fills the views of a row layout.
 */
public abstract class RowAdapter<T> extends BaseAdapter {

	/**
	 * Indexed by type id minus 5, so ids 5 to 10 map in this order.
	 */
	private static final String[] SLOTS = { "早餐前", "早餐后", "午餐前", "午餐后", "晚餐前", "晚餐后" };

	private Context mContext;
	private List<T> mList = new ArrayList<T>();

	public RowAdapter(Context context) {
		mContext = context;
	}

	public void setData(List<T> list) {
		// Copies the list, so later edits to the caller's list show only after another setData.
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
		// A recycled row comes back as it is, so each getView must set every view it uses or old
		// values show.
		return convertView != null ? convertView : LayoutInflater.from(mContext).inflate(layout, parent, false);
	}

	protected static void setText(View row, int id, String text) {
		((TextView) row.findViewById(id)).setText(text);
	}

	protected static void setImage(View row, int id, String url) {
		ImageLoader.getInstance().displayImage(url, (ImageView) row.findViewById(id));
	}

	protected View record(View convertView, ViewGroup parent, String name, String num, String time) {
		View v = row(R.layout.item_record, convertView, parent);
		setText(v, R.id.tv_name, name);
		setText(v, R.id.tv_num, num);
		setText(v, R.id.tv_time, time);
		return v;
	}

	protected static String slot(String typeId) {
		// E.g. "7" gives SLOTS[2]; numbers outside 5 to 10 throw ArrayIndexOutOfBoundsException
		// and non-numbers throw NumberFormatException.
		return SLOTS[Integer.parseInt(typeId) - 5];
	}
}
