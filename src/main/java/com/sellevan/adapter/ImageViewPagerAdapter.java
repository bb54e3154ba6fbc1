/*
 * Splits one string of URLs into an array and builds an ImageView page for each, loading its
 * picture through the image loader; setData replaces the array and tells the pager to rebuild.
 */
package com.sellevan.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One page per picture of a comma-separated list of image URLs.
 */
public class ImageViewPagerAdapter extends PagerAdapter {

	private Context mContext;
	private String[] mUrls = new String[0];

	public ImageViewPagerAdapter(Context context, boolean zoom) {
		mContext = context;
	}

	public void setData(String url) {
		// Each comma starts a new page, e.g. "a.jpg,b.jpg" gives two pages; url must not be null.
		mUrls = url.split(",");
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mUrls.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is the ImageView itself, so identity decides the match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = new ImageView(mContext);
		container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ImageLoader.getInstance().displayImage(mUrls[position], iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
