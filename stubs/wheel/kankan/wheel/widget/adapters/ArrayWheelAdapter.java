// Stand-in for the kankan android-wheel library, written for this project.
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * The items of a wheel, taken from an array.
 */
public class ArrayWheelAdapter<T> {

	private T[] mItems;

	public ArrayWheelAdapter(Context context, T[] items) {
		mItems = items;
	}

	public int getItemsCount() {
		return mItems.length;
	}

	/**
	 * An index out of range throws here; kankan returns null.
	 */
	public CharSequence getItemText(int index) {
		return mItems[index].toString();
	}
}
