/*
 * Base list activity that calls MainUtils.setWindowContentOverlayCompat after the superclass's
 * onPostCreate, so it runs after onCreate has set up the list content.
 */
package eu.pelnenix.base;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockListActivity;

import eu.pelnenix.utils.MainUtils;

public abstract class AbstractBaseListActivity extends SherlockListActivity {
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		MainUtils.setWindowContentOverlayCompat(this);
	}

}
