/*
 * Draws tick marks mUnit pixels apart around the current value, under a fixed red centre line. A
 * sideways drag moves the value by whole ticks within 0 to mMax and notifies the listener on each
 * change. initViewParam must be called with a model above 0 before the first draw, because onDraw
 * takes i % mModel.
 */
package com.sellevan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ruler dragged sideways to pick a whole value from 0 to a maximum; a long mark every model units.
 */
public class TuneWheel extends View {

	public interface OnValueChangeListener {
		void onValueChange(float value);
	}

	private int mValue;
	private int mMax;
	private int mModel;
	private float mUnit;
	private float mLastX;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnValueChangeListener mListener;

	public TuneWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The tick step is 8 dp converted to pixels: at density 2 it is 16 px.
		mUnit = 8 * getResources().getDisplayMetrics().density;
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void initViewParam(int defaultValue, int maxValue, int model) {
		mValue = defaultValue;
		mMax = maxValue;
		mModel = model;
		invalidate();
	}

	public void setValueChangeListener(OnValueChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		int h = getHeight();
		// Counts the ticks that fit in half the width, plus one so the edge tick is drawn: a width
		// of 320 with 16 px ticks gives n = 11.
		int n = (int) (cx / mUnit) + 1;
		mPaint.setColor(Color.GRAY);
		for (int i = Math.max(0, mValue - n); i <= Math.min(mMax, mValue + n); i++) {
			float x = cx + (i - mValue) * mUnit;
			boolean longMark = i % mModel == 0;
			canvas.drawLine(x, 0, x, longMark ? h / 2f : h / 4f, mPaint);
			if (longMark) {
				// Long marks are labelled in whole model steps: with model 10, tick 50 shows "5".
				canvas.drawText(String.valueOf(i / mModel), x, h * 0.8f, mPaint);
			}
		}
		mPaint.setColor(Color.RED);
		canvas.drawLine(cx, 0, cx, h * 0.6f, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			int d = (int) ((mLastX - x) / mUnit);
			// A leftward drag gives a positive d and raises the value. Only whole units are
			// consumed and the remainder carries over: going from mLastX 200 to x 165 at 16 px
			// gives d = 2, and mLastX becomes 168.
			mLastX -= d * mUnit;
			int v = Math.max(0, Math.min(mMax, mValue + d));
			if (v != mValue) {
				mValue = v;
				// mListener must be set before a drag changes the value.
				mListener.onValueChange(v);
				invalidate();
			}
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mLastX = x;
			// Keeps the parent from taking the gesture over as its own scroll.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return true;
	}
}
