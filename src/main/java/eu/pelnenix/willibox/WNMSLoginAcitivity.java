/*
 * Hosts the WNMS import screen in R.id.container_id. Pref.getWNMSInit picks which fragment to
 * show: WnmsFragment when it is true, and WnmsLoginFragment otherwise. The activity adds itself to
 * the FinishActivities list, sets a custom action bar titled with the WNMS import string, and
 * leaves through either the home item or the back key. Both exits use the reverse slide animation.
 */
package eu.pelnenix.willibox;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.view.MenuItem;

import eu.pelnenix.base.AbstractBaseSherlockFragmentActivity;
import eu.pelnenix.fragments.WnmsFragment;
import eu.pelnenix.fragments.WnmsLoginFragment;
import eu.pelnenix.preferences.Pref;
import eu.pelnenix.utils.FinishActivities;
import eu.pelnenix.utils.MainUtils;

/**
 * WNMS login activity contains two fragments for switched purpose
 * 
 * 
 */
public class WNMSLoginAcitivity extends AbstractBaseSherlockFragmentActivity{

	public boolean flip = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_wnms);
		
		 // Joins the same static FinishActivities list that the main menu and steps screens add
		 // themselves to.
		 FinishActivities.mContext.add(this);
		 
		setActionBarSettings();
		
		// A recreated activity gets its fragment back from the saved state.
		if (savedInstanceState != null)
			return;
		// Fragments are added, not replaced, and only on a fresh start because of the early return
		// above. This keeps a second fragment from being stacked on top of the one restored after
		// recreation.
		if(new Pref(this).getWNMSInit()){
			WnmsFragment wf = new WnmsFragment();
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.container_id, wf);
			ft.commit();
		}else{
			WnmsLoginFragment wl = new WnmsLoginFragment();
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.container_id, wl);
			ft.commit();
		}
	}
	
	/**
	 * Set ActionBar with back button
	 */
	private void setActionBarSettings() {
		// Unlike SettingsActivity, this passes a third argument, true, to the MainUtils overload.
		new MainUtils().setCustomActionBarWithSettings(this, getResources()
				.getString(R.string.menu_import_wnms), true);
	}
	
	/**
	 * (non-Javadoc)
	 * 
	 * @param tabItem
	 *            menu tab
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 * 
	 */
	@Override
	public boolean onOptionsItemSelected(
			MenuItem tabItem) {
		switch (tabItem.getItemId()) {
		case android.R.id.home:
			// Finishing and then overriding the transition makes the screen slide back the
			// opposite way from how it came in.
			finish();
			overridePendingTransition(R.anim.left_reverse,
					R.anim.right_reverse);
			return true;
		default:
			return super.onOptionsItemSelected(tabItem);
		}
	}
	
	/**
	 * (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 * 
	 */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.left_reverse,
				R.anim.right_reverse);
	}
}
