// Stand-in for the kankan android-wheel library, written for this project.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Shows the current item between its neighbours; a vertical drag of one item height moves one item.
 */
public class WheelView extends View {

	private ArrayWheelAdapter<?> mAdapter;
	private int mCurrent;
	private int mItemHeight;
	private float mLastY;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnWheelChangedListener mListener;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mItemHeight = (int) (40 * getResources().getDisplayMetrics().density);
		mPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * This stub keeps only one listener and replaces any earlier one, unlike android-wheel, which
	 * adds each listener to a list.
	 */
	public void addChangingListener(OnWheelChangedListener listener) {
		mListener = listener;
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		mAdapter = adapter;
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrent;
	}

	public void setCurrentItem(int index) {
		int old = mCurrent;
		if (index != old) {
			mCurrent = index;
			// With no listener set, this stub throws NullPointerException and takes any index
			// unchecked; android-wheel notifies no one and ignores out-of-range indexes on a
			// non-cyclic wheel.
			mListener.onChanged(this, old, index);
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(3 * mItemHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float y = getHeight() / 2f + mPaint.getTextSize() / 3;
		for (int i = -1; i <= 1; i++) {
			int index = mCurrent + i;
			if (index >= 0 && index < mAdapter.getItemsCount()) {
				mPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
				canvas.drawText(mAdapter.getItemText(index).toString(), getWidth() / 2f, y + i * mItemHeight, mPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float y = event.getY();
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			int d = (int) ((mLastY - y) / mItemHeight);
			mLastY -= d * mItemHeight;
			setCurrentItem(Math.max(0, Math.min(mAdapter.getItemsCount() - 1, mCurrent + d)));
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mLastY = y;
		}
		return true;
	}
}
