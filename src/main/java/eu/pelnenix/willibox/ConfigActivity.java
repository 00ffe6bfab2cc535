/*
 * Hosts a ViewPager of configuration pages from ConfigureTabsAdapter under an action bar titled
 * with the stored device IP, and opens on the page given by the tabIndex extra. Selecting page 0
 * hides the save item in ConfigFragment's static menu. Selecting page 1 hides the soft keyboard.
 * Home and back both finish the screen with the reverse slide animation.
 */
package eu.pelnenix.willibox;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.view.MenuItem;

import eu.pelnenix.adapters.ConfigureTabsAdapter;
import eu.pelnenix.base.AbstractBaseSherlockFragmentActivity;
import eu.pelnenix.fragments.ConfigFragment;
import eu.pelnenix.preferences.Pref;
import eu.pelnenix.utils.MainUtils;

public class ConfigActivity extends AbstractBaseSherlockFragmentActivity {
	ViewPager mViewPager;
	int current;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config);
		// When getIP returns "not_req", only the title prefix is shown, without an address.
		if(!new Pref(this).getIP().equals("not_req"))
			setActionBarSettings(getResources().getString(R.string.device_conf_title_ip_text)+new Pref(this).getIP());
		else
			setActionBarSettings(getResources().getString(R.string.device_conf_title_ip_text));
		ConfigureTabsAdapter titleAdapter = new ConfigureTabsAdapter(getSupportFragmentManager());
		mViewPager = (ViewPager) findViewById(R.id.config_viewpager);
		mViewPager.setAdapter(titleAdapter);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
	                switch (pos)
	                {
	                    case 0:
	                    	// ConfigFragment.mMenu is static; the check skips the hide while it is
	                    	// still null.
	                    	if(ConfigFragment.mMenu!=null)
	                		   ConfigFragment.mMenu.findItem(R.id.save).setVisible(false);
	                        break;
	                    case 1:
	                    	if(getView()!=null || ConfigActivity.this!=null)
		                    	MainUtils.hideSoftKeyBoard(getView(),ConfigActivity.this);
		                break;
	                }
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) { }
			@Override
			public void onPageScrollStateChanged(int pos) {}
		});

		// Defaults to 0 without extras, and getInt also gives 0 when the extras lack the key.
		int currentTab = 0;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			currentTab = extras.getInt("tabIndex");
			if (currentTab == 0) {
				// Tabs 0, 1 and 2 replace the title with their tab name; any other index keeps the
				// IP title set above.
				getActionBar().setTitle(getResources().getString(R.string.tab_configuration_text));
			} else if (currentTab == 1) {
				getActionBar().setTitle(getResources().getString(R.string.tab_antenna_text));
			} else if (currentTab == 2) {
				getActionBar().setTitle(getResources().getString(R.string.tab_linktest_text));
			}
		}
		// This runs after the listener is attached, so moving to a non-zero start page goes
		// through onPageSelected.
		mViewPager.setCurrentItem(currentTab);
	}

	private void setActionBarSettings(String text){
		new MainUtils().setCustomActionBarWithSettings(this,text,false);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuitem) {
		switch (menuitem.getItemId()) {
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.left_reverse, R.anim.right_reverse); 
			break;
		}
		// Unlike the other screens, home finishes the screen and then still returns the base class
		// result.
		return super.onOptionsItemSelected(menuitem);
	}
	
	@Override 
	public void onBackPressed(){
		finish();
		overridePendingTransition(R.anim.left_reverse, R.anim.right_reverse); 
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
