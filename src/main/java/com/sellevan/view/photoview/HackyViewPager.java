/*
 * Adds nothing to ViewPager beyond the constructor that layout inflation calls.
 */
package com.sellevan.view.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of PhotoLook's pictures.
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
