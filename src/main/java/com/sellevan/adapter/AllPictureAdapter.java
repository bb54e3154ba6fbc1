/*
 * Binds each lab-sheet model to the item_picture row, loading one thumbnail through the image
 * loader and showing the creation date.
 */
package com.sellevan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sellevan.clerk.R;
import com.sellevan.model.response.GetCheckPicListResponseModel;

/**
 * Rows of lab-sheet pictures: the first picture of the row and its date.
 */
public class AllPictureAdapter extends RowAdapter<GetCheckPicListResponseModel> {

	public AllPictureAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GetCheckPicListResponseModel m = getItem(position);
		View v = row(R.layout.item_picture, convertView, parent);
		// Only the part before the first comma loads, so "a.jpg,b.jpg" shows a.jpg.
		setImage(v, R.id.iv_pic, m.getImgurl().split(",")[0]);
		setText(v, R.id.tv_time, m.getCreatedate());
		return v;
	}
}
