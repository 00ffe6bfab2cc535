/*
 * Base fragment activity that calls MainUtils.setWindowContentOverlayCompat after the superclass's
 * onPostCreate, and exposes the activity's root content view.
 */
package eu.pelnenix.base;

import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import eu.pelnenix.utils.MainUtils;

public abstract class AbstractBaseSherlockFragmentActivity extends
		SherlockFragmentActivity {

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		MainUtils.setWindowContentOverlayCompat(this);
	}
	/**
	 * Returns the android.R.id.content container, the parent of whatever layout was passed to
	 * setContentView; before that call it holds no layout.
	 */
	public View getView() {
		return this.findViewById(android.R.id.content);
	}

}
