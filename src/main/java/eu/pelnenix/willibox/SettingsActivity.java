/*
 * Lets the user choose metric or royal units with two radio buttons, stores that choice in Pref,
 * and closes with a reverse slide animation. On create, getMetricalSystem finds both buttons and
 * checks one from the stored value. Only after that are the listeners attached, and each listener
 * unchecks the other button and saves its own unit.
 */
package eu.pelnenix.willibox;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.actionbarsherlock.view.MenuItem;

import eu.pelnenix.base.AbstractBaseActivity;
import eu.pelnenix.preferences.Pref;
import eu.pelnenix.utils.FinishActivities;
import eu.pelnenix.utils.MainUtils;
import eu.pelnenix.utils.MetricalSystem;

/**
 * Settings framework
 * 
 * 
 */
public class SettingsActivity extends AbstractBaseActivity {

	RadioButton metric, royal;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings);
		setActionBarSettings();
		// Must run before the listeners are set: it assigns metric and royal, which are still null
		// until then. Because the stored choice is checked before any listener exists, opening the
		// screen writes nothing back to Pref.
		getMetricalSystem();
		
		metric.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Clearing the other button keeps only one checked. Its listener then fires
					// with isChecked false, so it stores nothing and cannot overwrite this choice.
					royal.setChecked(false);
					new Pref(SettingsActivity.this).storeMetricalSystem(MetricalSystem.Metric);
				}
			}
		});
		royal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					metric.setChecked(false);
					new Pref(SettingsActivity.this).storeMetricalSystem(MetricalSystem.Royal);
				}
			}
		});

	}

	/**
	 * Set ActionBar with back button
	 */
	private void setActionBarSettings() {
		new MainUtils().setCustomActionBarWithSettings(this, getResources().getString(R.string.menu_settings));
	}

	/**
	 * Gets written settings value from SharedPreferences
	 */
	private void getMetricalSystem(){
		
		metric = (RadioButton) findViewById(R.id.metric_button);
		royal = (RadioButton) findViewById(R.id.royal_button);
		
		// Only an exact match with the string form of MetricalSystem.Metric checks metric; any
		// other stored name checks royal.
		if(new Pref(this).retrieveMetricalSystemName().equals(String.valueOf(MetricalSystem.Metric))){
			metric.setChecked(true);
		}else{
			royal.setChecked(true);
		}
		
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
			finish();
			// The reverse animations mirror the forward slide used when this screen was opened.
			overridePendingTransition(R.anim.left_reverse,
					R.anim.right_reverse);
			return true;
		case R.id.main_exit:
			FinishActivities finish = new FinishActivities();
			finish.closeAll();
			finish();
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
