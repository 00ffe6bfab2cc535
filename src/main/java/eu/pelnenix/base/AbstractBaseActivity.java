/*
 * Base activity that calls MainUtils.setWindowContentOverlayCompat after the superclass's
 * onPostCreate, so it runs once onCreate has set up the content.
 */
package eu.pelnenix.base;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;

import eu.pelnenix.utils.MainUtils;

public abstract class AbstractBaseActivity extends SherlockActivity {

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		MainUtils.setWindowContentOverlayCompat(this);
	}

}
