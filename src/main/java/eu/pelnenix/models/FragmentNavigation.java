/*
 * step is one-based: it selects index step - 1 both for StepsActivity.changeFragment and for the
 * TITLES entry, so only steps 1 to 4 have a title.
 */
package eu.pelnenix.models;

import android.app.Activity;

import eu.pelnenix.utils.MainUtils;
import eu.pelnenix.willibox.R;
import eu.pelnenix.willibox.StepsActivity;

/**
 * Moves the alignment screens to a step: 1 radar, 2 camera view, 3 signal, 4 link test.
 */
public class FragmentNavigation {

	private static final int[] TITLES = { R.string.step_fragment1, R.string.step_fragment2,
			R.string.step_fragment3, R.string.step_fragment4 };

	public void changeFragment(Activity activity, int step) {
		// Any other activity is ignored.
		if (activity instanceof StepsActivity) {
			((StepsActivity) activity).changeFragment(step - 1);
			new MainUtils().changeStepsActionBarTitle(activity.getString(TITLES[step - 1]));
		}
	}
}
