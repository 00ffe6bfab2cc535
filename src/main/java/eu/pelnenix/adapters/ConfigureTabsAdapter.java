/*
 * Supplies a new fragment for each of three pager tabs. The pager's FragmentManager keeps the
 * fragments it has created, so getItem runs only when a tab has none yet.
 */
package eu.pelnenix.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import eu.pelnenix.fragments.AntennaFragment;
import eu.pelnenix.fragments.ConfigFragment;
import eu.pelnenix.fragments.LinkFragment;

/**
 * The three device tabs, in the main menu's order: configuration, antenna, link test.
 */
public class ConfigureTabsAdapter extends FragmentPagerAdapter {

	public ConfigureTabsAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return new ConfigFragment();
		case 1:
			return new AntennaFragment();
		// Every position past 1 yields the link fragment; getCount keeps positions within 0 to 2.
		default:
			return new LinkFragment();
		}
	}

	@Override
	public int getCount() {
		return 3;
	}
}
