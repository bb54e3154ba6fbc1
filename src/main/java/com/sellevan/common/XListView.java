/*
 * onTouchEvent grows the zero-height header while the list is at its top, and on release either
 * snaps it shut or holds it open and calls onRefresh; stopRefresh must follow, or later pulls are
 * ignored.
 */
package com.sellevan.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with its own pull-down refresh header as its first header view.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private TextView mHint;
	private IXListViewListener mListener;
	private boolean mPullRefresh = true;
	private boolean mRefreshing;
	/**
	 * -1 means there is no last position yet, as after a release or a move that arrived without a
	 * down event.
	 */
	private float mLastY = -1;
	private int mThreshold;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60 dp in pixels, e.g. 120 at density 2; the header must grow past this to trigger a
		// refresh.
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
		LinearLayout header = new LinearLayout(context);
		mHint = new TextView(context);
		mHint.setGravity(Gravity.CENTER);
		mHint.setText("下拉刷新");
		header.addView(mHint, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header);
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHint.setText("下拉刷新");
		setHeaderHeight(0);
	}

	private void setHeaderHeight(int height) {
		mHint.getLayoutParams().height = Math.max(0, height);
		mHint.requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int height = mHint.getLayoutParams().height;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mPullRefresh && !mRefreshing && getFirstVisiblePosition() == 0 && (dy > 0 || height > 0)) {
				// Adds half the finger distance, so a 100 px drag grows the header by 50 px;
				// setHeaderHeight keeps the height at 0 or more.
				setHeaderHeight(height + (int) (dy / 2));
				// Compares the height from before this move, so the label lags one event behind.
				mHint.setText(height > mThreshold ? "松开刷新" : "下拉刷新");
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mRefreshing) {
				break;
			}
			if (mPullRefresh && height > mThreshold) {
				mRefreshing = true;
				mHint.setText("正在刷新...");
				setHeaderHeight(mThreshold);
				// mListener must be set before a pull can pass the threshold.
				mListener.onRefresh();
			} else {
				setHeaderHeight(0);
			}
		}
		return super.onTouchEvent(ev);
	}
}
