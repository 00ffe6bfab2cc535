/*
 * Sets up a ViewPager of PAGES tutorial fragments and a next button that steps through them, then
 * hands over to DisclaimerActivity.
 */
package eu.pelnenix.willibox;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import eu.pelnenix.base.AbstractBaseFragmentActivity;
import eu.pelnenix.fragments.TutorialFragment;

/**
 * First-run tutorial: four pages, then the disclaimer.
 */
public class TutorialActivity extends AbstractBaseFragmentActivity {

	private static final int PAGES = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial);
		final ViewPager pager = (ViewPager) findViewById(R.id.tutorial_pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Positions run from 0 to 3, so the fragments receive the strings "1" to "4".
				return TutorialFragment.newInstance(String.valueOf(position + 1));
			}

			@Override
			public int getCount() {
				return PAGES;
			}
		});
		findViewById(R.id.tutorial_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On pages 0 to 2 the button only advances; on the last page it starts the
				// disclaimer and finishes this activity, so back does not return to the tutorial.
				if (pager.getCurrentItem() < PAGES - 1) {
					pager.setCurrentItem(pager.getCurrentItem() + 1);
				} else {
					startActivity(new Intent(TutorialActivity.this, DisclaimerActivity.class));
					finish();
				}
			}
		});
	}
}
