/*
 * Holds the array as given and makes a new centred TextView on every getItem call, so the rows
 * WheelView rebuilds never share views.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The items of a wheel, taken from an array and shown as text in the wheel's font.
 */
public class ArrayWheelAdapter<T> {

	private final Context mContext;
	private final T[] mItems;

	public ArrayWheelAdapter(Context context, T[] items) {
		mContext = context;
		mItems = items;
	}

	public int getItemsCount() {
		return mItems.length;
	}

	/**
	 * index must lie within the array, which WheelView checks before calling.
	 */
	public TextView getItem(int index) {
		TextView text = new TextView(mContext);
		text.setGravity(Gravity.CENTER);
		text.setText(mItems[index].toString());
		new WeelMainUtils().setTypeFace(mContext, text);
		return text;
	}
}
