/*
 * Shows a full-width dialog anchored to the bottom of the screen, with up to three scroll wheels
 * fed by string arrays. On confirm it passes the selected strings and a caller-supplied view id to
 * OnWheelSelectListener. Each constructor stores its arrays and then runs init, which inflates the
 * layout, sets the window properties and fills the wheels, in that order. Only wheels whose array
 * is non-null and non-empty get an adapter and are made visible. The view id is only passed
 * through, so one listener can tell apart several fields that open this dialog.
 */
package com.sellevan.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

import com.sellevan.clerk.R;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelDialog extends Dialog implements OnClickListener,
		OnWheelChangedListener {
	private WheelView mWheel1;
	private WheelView mWheel2;
	private WheelView mWheel3;
	private String[] mArray1;
	private String[] mArray2;
	private String[] mArray3;
	private int mClickViewId;
	private OnWheelSelectListener mListener;
	private Context mContext;

	/**
	 * Single-wheel form: mArray2 and mArray3 stay null, so confirm reports value2 and value3 as
	 * null.
	 */
	public WheelDialog(Context context, String[] array1, int clickViewId,
			OnWheelSelectListener listener) {
		super(context, R.style.BottomDialog);
		mContext = context;
		mArray1 = array1;
		mClickViewId = clickViewId;
		mListener = listener;
		init();
	}

	public WheelDialog(Context context, String[] array1, String[] array2,
			int clickViewId, OnWheelSelectListener listener) {
		super(context, R.style.BottomDialog);
		mContext = context;
		mArray1 = array1;
		mArray2 = array2;
		mClickViewId = clickViewId;
		mListener = listener;
		init();
	}

	public WheelDialog(Context context, String[] array1, String[] array2,
			String[] array3, int clickViewId, OnWheelSelectListener listener) {
		super(context, R.style.BottomDialog);
		mContext = context;
		mArray1 = array1;
		mArray2 = array2;
		mArray3 = array3;
		mClickViewId = clickViewId;
		mListener = listener;
		init();
	}

	/**
	 * initView must run before initData, because initData uses the wheel fields that initView
	 * assigns.
	 */
	private void init() {
		initView();
		setProperty();
		initData();
	}

	private void initView() {
		setContentView(R.layout.dialog_wheel);
		mWheel1 = (WheelView) findViewById(R.id.wheel1);
		mWheel2 = (WheelView) findViewById(R.id.wheel2);
		mWheel3 = (WheelView) findViewById(R.id.wheel3);
		mWheel1.addChangingListener(this);
		mWheel2.addChangingListener(this);
		mWheel3.addChangingListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		findViewById(R.id.tv_enter).setOnClickListener(this);
	}

	private void initData() {
		// An empty array is skipped like a null one, and that wheel gets no adapter and no
		// visibility change.
		if (mArray1 != null && mArray1.length > 0) {
			mWheel1.setViewAdapter(new ArrayWheelAdapter<String>(mContext,
					mArray1));
			mWheel1.setCurrentItem(0);
			mWheel1.setVisibility(View.VISIBLE);
		}
		if (mArray2 != null && mArray2.length > 0) {
			mWheel2.setViewAdapter(new ArrayWheelAdapter<String>(mContext,
					mArray2));
			mWheel2.setCurrentItem(0);
			mWheel2.setVisibility(View.VISIBLE);
		}
		if (mArray3 != null && mArray3.length > 0) {
			mWheel3.setViewAdapter(new ArrayWheelAdapter<String>(mContext,
					mArray3));
			mWheel3.setCurrentItem(0);
			mWheel3.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mWheel1 || wheel == mWheel2) {
		}
	}

	private void setProperty() {
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		Display d = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		// Behind the dialog the screen is dimmed by 0.3 on the 0 to 1 scale.
		lp.dimAmount = 0.3f;
		lp.width = d.getWidth(); // 宽度为屏幕宽度
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);
		setCanceledOnTouchOutside(true);
	}

	/**
	 * These hold the last confirmed selection and are filled only when enter is tapped.
	 */
	private String value1;
	private String value2;
	private String value3;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			dismiss();
			break;

		case R.id.tv_enter:
			// Confirm requires mArray1 to be non-empty. For example, with {"A","B"} and wheel 1 on
			// item 1, value1 becomes "B". mArray2 and mArray3 are read only when non-null.
			value1 = mArray1[mWheel1.getCurrentItem()];
			if (mArray2 != null) {
				value2 = mArray2[mWheel2.getCurrentItem()];
			}
			if (mArray3 != null) {
				value3 = mArray3[mWheel3.getCurrentItem()];
			}
			// The listener is called before dismiss, with the same id that was given at
			// construction.
			mListener.OnWheelSelect(mClickViewId, value1, value2, value3);
			dismiss();
			break;

		default:
			break;
		}
	}

	public interface OnWheelSelectListener {
		void OnWheelSelect(int clickViewId, String value1, String value2,
				String value3);
	}

}
