/*
 * Rebuilds its three child rows from the adapter whenever the current item changes, and turns
 * vertical drags into item steps; touches are ignored until setViewAdapter has set an adapter.
 * Scroll listeners hear each touch start and end, whether or not the item moved.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * A vertical picker showing the current item between its neighbours. Dragging down by one row
 * moves to the previous item, dragging up to the next.
 */
public class WheelView extends LinearLayout {

	private static final int VISIBLE_ITEMS = 3;

	private ArrayWheelAdapter<?> mAdapter;
	private int mCurrentItem;
	private float mOffset;
	private float mLastY;
	private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		mAdapter = adapter;
		mCurrentItem = 0;
		showItems();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	private void showItems() {
		removeAllViews();
		// i runs from current - 1 to current + 1; rows outside the list get an empty TextView so
		// the current item stays centred, e.g. item 0 has a blank row above it.
		for (int i = mCurrentItem - VISIBLE_ITEMS / 2; i <= mCurrentItem + VISIBLE_ITEMS / 2; i++) {
			TextView item = i >= 0 && i < mAdapter.getItemsCount() ? mAdapter.getItem(i) : new TextView(getContext());
			item.setTextColor(i == mCurrentItem ? Color.BLACK : Color.GRAY);
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mAdapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			mOffset = 0;
			for (OnWheelScrollListener listener : mScrollingListeners) {
				listener.onScrollingStarted(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			mOffset += event.getY() - mLastY;
			mLastY = event.getY();
			// Integer division, kept at 1 or more before layout: a 300-pixel view gives 100-pixel
			// rows.
			float rowHeight = Math.max(1, getHeight() / VISIBLE_ITEMS);
			// From item 5, a 250-pixel drag down steps to item 3 and keeps 50 as offset; at either
			// end stepping stops and the offset keeps growing.
			while (mOffset >= rowHeight && mCurrentItem > 0) {
				mOffset -= rowHeight;
				mCurrentItem--;
				showItems();
			}
			while (mOffset <= -rowHeight && mCurrentItem < mAdapter.getItemsCount() - 1) {
				mOffset += rowHeight;
				mCurrentItem++;
				showItems();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			for (OnWheelScrollListener listener : mScrollingListeners) {
				listener.onScrollingFinished(this);
			}
			break;
		}
		// Returning true keeps the move and up events coming.
		return true;
	}
}
