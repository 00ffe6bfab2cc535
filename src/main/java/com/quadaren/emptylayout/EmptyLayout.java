/*
 * Inflates three state views into the list's parent, all hidden, and lets callers choose which one
 * the list shows while its adapter has no rows. Every view change goes through post. On the main
 * thread, post runs the change at once. From any other thread it queues the change on a
 * main-looper handler, so changes from several threads reach the UI thread in the order they were
 * posted.
 */
package com.quadaren.emptylayout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Gives a list a loading, an empty and an error view, added beside the list in its parent, and
 * shows one of them while the list has no rows. It may be called from any thread.
 */
public class EmptyLayout {

	private final ListView mListView;
	private final View mLoadingView;
	private final View mEmptyView;
	private final View mErrorView;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public EmptyLayout(Context context, ListView listView) {
		mListView = listView;
		// The list must already sit in a parent before this runs, because the state views are
		// added to that parent.
		ViewGroup parent = (ViewGroup) listView.getParent();
		LayoutInflater inflater = LayoutInflater.from(context);
		// Passing the parent with attachToRoot false gives each view the parent's layout params
		// without adding it; the loop below adds it.
		mLoadingView = inflater.inflate(R.layout.view_loading, parent, false);
		mEmptyView = inflater.inflate(R.layout.view_empty, parent, false);
		mErrorView = inflater.inflate(R.layout.view_error, parent, false);
		for (View view : new View[] { mLoadingView, mEmptyView, mErrorView }) {
			// A state view stays hidden until show makes it the list's empty view.
			view.setVisibility(View.GONE);
			parent.addView(view);
		}
	}

	public void showLoading() {
		show(mLoadingView);
	}

	public void showEmpty() {
		show(mEmptyView);
	}

	public void setEmptyMessage(final String message) {
		post(new Runnable() {
			public void run() {
				((TextView) mEmptyView.findViewById(R.id.textViewMessage)).setText(message);
			}
		});
	}

	private void show(final View view) {
		post(new Runnable() {
			public void run() {
				// All three are hidden first; setEmptyView then shows the chosen one only while
				// the adapter is empty, so a state view chosen earlier can't stay on screen.
				mLoadingView.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.GONE);
				mErrorView.setVisibility(View.GONE);
				mListView.setEmptyView(view);
			}
		});
	}

	private void post(Runnable runnable) {
		// On the main thread the runnable runs synchronously, so the change is in place before the
		// call returns.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mHandler.post(runnable);
		}
	}
}
