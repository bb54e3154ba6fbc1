/*
 * A viewer activity reads an image URL from the launching intent's "url" extra and hands it to an
 * ImageViewPagerAdapter. The adapter is shown in a HackyViewPager paired with a PageIndicator. The
 * pager and the indicator both start at currentItem, which stays 0. On each page selection the
 * pager listener only asks the indicator to refresh.
 */
package com.sellevan.view.photoview;

import android.os.Bundle;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;

import com.sellevan.adapter.ImageViewPagerAdapter;
import com.sellevan.clerk.BaseActivity;
import com.sellevan.clerk.R;

public class PhotoLook extends BaseActivity {

	private HackyViewPager mPager;
	private ImageViewPagerAdapter ivpa;
	private PageIndicator mIndicator;
	private int currentItem = 0;
	private String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_look_layout);
		url = getIntent().getStringExtra("url");
		mPager = (HackyViewPager) findViewById(R.id.pager);
		ivpa = new ImageViewPagerAdapter(this, true);
		ivpa.setData(url);
		mPager.setAdapter(ivpa);
		mPager.setCurrentItem(currentItem);
		mPager.setOnPageChangeListener(new MyPageChangeListener());
		mIndicator = (PageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		// The indicator is moved to the same page as the pager, because setting the page through
		// the indicator is what syncs both before the views are drawn.
		mIndicator.setCurrentItem(currentItem);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private class MyPageChangeListener implements OnPageChangeListener {

		private int oldPosition = 0;

		public void onPageSelected(int position) {
			oldPosition = position;
			// The indicator is told to redraw so it marks the newly selected page.
			mIndicator.notifyDataSetChanged();
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

	}
}
