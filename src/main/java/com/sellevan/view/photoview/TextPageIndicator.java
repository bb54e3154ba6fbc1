/*
 * Shows the pager's position as a one-based current page over the adapter count, so item 0 of 5
 * reads "1/5". Page callbacks and listeners are ignored, so the text changes only when
 * notifyDataSetChanged or setCurrentItem runs.
 */
package com.sellevan.view.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows the pager's page as "current/total"; the pager's own listener calls notifyDataSetChanged.
 */
public class TextPageIndicator extends TextView implements PageIndicator {

	private ViewPager mPager;

	public TextPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setViewPager(ViewPager view) {
		mPager = view;
		// The pager must already have an adapter, since the text reads its count.
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		mPager = view;
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		// Needs setViewPager first; mPager is null until then.
		mPager.setCurrentItem(item);
		notifyDataSetChanged();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
	}

	@Override
	public void notifyDataSetChanged() {
		setText((mPager.getCurrentItem() + 1) + "/" + mPager.getAdapter().getCount());
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
