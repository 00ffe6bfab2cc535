/*
 * Base FragmentActivity that calls MainUtils.setWindowContentOverlayCompat after the superclass's
 * onPostCreate, once onCreate has set up the content.
 */
package eu.pelnenix.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import eu.pelnenix.utils.MainUtils;

public abstract class AbstractBaseFragmentActivity extends
		FragmentActivity {

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		MainUtils.setWindowContentOverlayCompat(this);
	}

}
