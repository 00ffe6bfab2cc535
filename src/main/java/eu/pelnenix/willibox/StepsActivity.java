package eu.pelnenix.willibox;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.SimpleAdapter;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.maps.model.LatLng;

import eu.pelnenix.base.AbstractBaseActivity;
import eu.pelnenix.fragments.ARFragment;
import eu.pelnenix.fragments.DeviceConfFragment;
import eu.pelnenix.fragments.RSSIFragment;
import eu.pelnenix.fragments.RadarFragment;
import eu.pelnenix.models.MapDevice;
import eu.pelnenix.preferences.Pref;
import eu.pelnenix.utils.FinishActivities;
import eu.pelnenix.utils.MainUtils;
import eu.pelnenix.utils.SharedPref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * This activity contains all possibilities like Radar, Signal Strength, The Map
 * and The Towers Fragments. The ActionBar is used for switching and each
 * fragment is getting choices automatically in the other activity. That is 
 * why "public static MapDevice sDevice;"" is declared.
 * 
 */
public class StepsActivity extends AbstractBaseActivity {

	/**
	 * These are static so other classes can read the chosen devices. They outlive this activity
	 * and keep their values until overwritten.
	 */
	public static MapDevice sDevice;
	public static MapDevice sDevice2;
	/**
	 * true for the single-device Wnms caller, false for the two-device LinkCalc caller.
	 */
	public static boolean mSingleMode = true;
	
	final List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	
	String deviceName = "";
	String deviceName2 = "";
	double deviceLat = 0.0;
	double deviceLat2 = 0.0;
	double deviceLng = 0.0;
	double deviceLng2 = 0.0;
	double deviceAlt = 0.0;
	double deviceAlt2 = 0.0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addStep(R.string.step_fragment1, new RadarFragment());
		addStep(R.string.step_fragment2, new ARFragment());
		addStep(R.string.step_fragment3, new RSSIFragment());
		addStep(R.string.step_fragment4, new DeviceConfFragment());

		// Adds the Radar fragment. commit() only schedules the transaction, so the statics set
		// below are assigned before the fragment is attached.
		setActionBarSettings(getResources().getString(R.string.wnsm_steps_radar_title));

		FinishActivities.mContext.add(this); // Register in the list of activities closed together

		String caller = getIntent().getStringExtra("caller");
		
		// A missing caller finishes the activity; an unrecognised caller leaves the statics
		// unchanged.
		if (caller != null){
			if(caller.equalsIgnoreCase("LinkCalc")){
				List<String> point = new SharedPref(this).checkList("points_link");
				if(point != null)
					setPoint(point);
				// This is set even when the list is null, so sDevice may still hold a device from
				// an earlier run.
				mSingleMode = false;
			}else if(caller.equalsIgnoreCase("Wnms")){
				List<String> point = new SharedPref(this).checkList("points");
				if(point != null)
					setPoints(point);
				// Cleared so a second device from an earlier LinkCalc run does not carry over.
				sDevice2 = null;
				mSingleMode = true;
			}
		}else{
			finish();
		}
		
	}
	
	private void addStep(int title, Fragment fragment) {
		Map<String, Object> step = new HashMap<String, Object>();
		step.put("title", getString(title));
		step.put("fragment", fragment);
		mData.add(step);
	}

	/**
	 * Add two points to the map
	 * 
	 * @param point
	 */
	public void setPoint(List<String> point){
		
		// point needs at least four entries, each holding two values such as "A|||B".
		// StringTokenizer treats every "|" as a delimiter and skips empty tokens, so "A|||B" gives
		// "A" and "B". Any other token count leaves that pair at its earlier value, initially ""
		// or 0.0. parseDouble throws NumberFormatException on a malformed number.
		StringTokenizer tokens = new StringTokenizer(point.get(0), "|||");
		if(tokens.countTokens() == 2){
			deviceName = tokens.nextToken();
	    	deviceName2 = tokens.nextToken();
		}
    	StringTokenizer tokens1 = new StringTokenizer(point.get(1), "|||");
		if(tokens1.countTokens() == 2){
			deviceLat = Double.parseDouble(tokens1.nextToken());
			deviceLat2 = Double.parseDouble(tokens1.nextToken());
		}
    	StringTokenizer tokens2 = new StringTokenizer(point.get(2), "|||");
		if(tokens2.countTokens() == 2){
			deviceLng = Double.parseDouble(tokens2.nextToken());
			deviceLng2 = Double.parseDouble(tokens2.nextToken());
		}
		StringTokenizer tokens3 = new StringTokenizer(point.get(3), "|||");
		if(tokens3.countTokens() == 2){
			deviceAlt = Double.parseDouble(tokens3.nextToken());
			deviceAlt2 = Double.parseDouble(tokens3.nextToken());
		}

		
		// deviceLng is passed before deviceLat, and setPoints keeps the same argument positions.
		sDevice = new MapDevice(1, deviceName, 1, deviceLng, deviceLat, deviceAlt);
		sDevice2 = new MapDevice(2, deviceName2, 1, deviceLng2, deviceLat2, deviceAlt2);

	}
	
	/**
	 * Add one point to the map
	 * 
	 * @param point
	 */
	public void setPoints(List<String> point){

		// point.get(1) goes where setPoint passes longitude and point.get(2) where it passes
		// latitude. Only the altitude has commas turned into dots, so "12,5" becomes 12.5, while
		// the coordinates must already use dots.
		sDevice = new MapDevice(1, point.get(0), 1,
				Double.parseDouble(point.get(1)),
				Double.parseDouble(point.get(2)),
				Double.parseDouble(point.get(3).replace(",", ".")));
	}

	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the action bar navigation mode under "mode".
		outState.putInt("mode", getActionBar().getNavigationMode());
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Creates the options menu for inflating menu items
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getSupportMenuInflater().inflate(R.menu.steps_menu, menu);
		
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Add Radar fragment to framework when activity is initiated
	 * 
	 * @param actionBar
	 */
	private void setFragment(ActionBar actionBar){
		
		
		RadarFragment r = new RadarFragment();
		FragmentTransaction tx = getFragmentManager().beginTransaction();
		tx.replace(android.R.id.content, r);
		tx.addToBackStack(null);
		tx.commit();
		
		/*
		 * Add the simple adapter for accessing the fragments from ActionBar
		 */
		SimpleAdapter adapter = new SimpleAdapter(
				this, mData, android.R.layout.simple_spinner_dropdown_item,
				new String[] { "title" }, new int[] { android.R.id.text1 });

		/*
		 * OnNavigationListener for changing fragments
		 */
		actionBar.setListNavigationCallbacks(adapter,
				new ActionBar.OnNavigationListener() {
					@Override
					public boolean onNavigationItemSelected(int itemPosition,
							long itemId) {

						// itemPosition indexes mData. Entries without a Fragment under "fragment"
						// are ignored, but the selection is still reported as handled.
						Object o = mData.get(itemPosition).get("fragment");

						if (o instanceof Fragment) {
							Fragment f = (Fragment) o;
							FragmentTransaction tx = getFragmentManager()
									.beginTransaction();
							tx.replace(android.R.id.content, f);
							tx.addToBackStack(null);
							tx.commit();
						}

						return true;
					}
				});

	}
		
	/**
	 * Method provide functionality for switching fragments in few specific case of user interactions
	 * 
	 * @param position
	 */
	public void changeFragment(int position){
		// position must be a valid index into mData, or get throws IndexOutOfBoundsException.
		Object o = mData.get(position).get("fragment");

		if (o instanceof Fragment) {
			Fragment f = (Fragment) o;
			FragmentTransaction tx = getFragmentManager()
					.beginTransaction();
			tx.replace(android.R.id.content, f);
			tx.addToBackStack(null);
			tx.commit();
		}
	}
	
	/**
	 * (non-Javadoc)
	 * @param menuItem menu tab
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 * 
	 */
	@Override
	public boolean onOptionsItemSelected(
			MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.device_disconnect:
			// A LinkCalc caller clears the stored LinkCalc login. Any other non-null caller clears
			// the access flag, so MenuMainActivity's next config, antenna or link test goes
			// through AccessActivity. A null caller clears nothing.
			String caller = getIntent().getStringExtra("caller");
			if (caller != null){
				if(caller.equalsIgnoreCase("LinkCalc")){
					new Pref(this).storeLinkCalcLoginDataParams(null, null, null);
				}else{
					new Pref(this).setAccess(false);
				}
			}

			// Opens the main menu with the reverse animation; this activity itself is not finished
			// here.
			finishActivity(MenuMainActivity.class);
			break;
		case R.id.main_exit:
			FinishActivities finish = new FinishActivities(this, true);
			finish.closeAll();
			break;
		default:
			return super.onOptionsItemSelected(menuItem);
		}
		// Handled items return false; only unmatched ones defer to the superclass.
		return false;
	}
	
	/**
	 * Start the given activity with the reverse animation
	 * 
	 * @param classId
	 */
	private void finishActivity(Class<?> classId) {
		Intent activite = new Intent(this, classId);
		startActivity(activite);
		overridePendingTransition(R.anim.left_reverse, R.anim.right_reverse);
	}
	
	/**
	 * Set ActionBar with the given title and add the Radar fragment
	 */
	public void setActionBarSettings(String text) {
		new MainUtils().setCustomActionBarWithSettings(this, text);
		setFragment(getActionBar());
	}
	
	/**
	 * Method for measuring distance between two points in map
	 * 
	 * @param start
	 * @param end
	 * @return
	 */
	public static float measureDistance(LatLng start, LatLng end) {

		float[] results = new float[1];
		Location.distanceBetween(start.latitude, start.longitude,
				end.latitude, end.longitude, results);

		// Scales the computed distance by 1.2, so 1000 m between the points returns 1200.
		return (results[0]*1.2f);
	}
	
	/**
	 * This static method is used for getting the location in other activities.
	 * 
	 * 
	 * @param act
	 * @return
	 */
	public static double[] getlocation(Context act) {
		LocationManager locationManager = (LocationManager) act
				.getSystemService(Context.LOCATION_SERVICE);
		// Only enabled providers are listed. The first one with a last known fix wins, in the
		// order returned.
		List<String> providers = locationManager.getProviders(true);
		/*
		 * Take the last known location of the first provider that has one
		 */
		Location l = null;

		for (int i = 0; i < providers.size(); i++) {
			l = locationManager.getLastKnownLocation(providers.get(i));
			if (l != null)
				break;
		}

		// Stays {0.0, 0.0} when no provider has a location, and the stored coordinates are then
		// left unchanged.
		double[] gps = new double[2];
		if (l != null) {
			gps[0] = l.getLatitude();
			gps[1] = l.getLongitude();
			
			// Latitude is stored as X and longitude as Y.
			new SharedPref(act).setCurrentX(String.valueOf(l.getLatitude()));
			new SharedPref(act).setCurrentY(String.valueOf(l.getLongitude()));
		}

		return gps;
	}
	
	/**
	 * (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 * 
	 */
	@Override
	public void onBackPressed() {
		// Finishes directly instead of calling super, so Back never pops the fragment back stack
		// built by the transactions above.
		finish();
		overridePendingTransition(R.anim.left_reverse,
				R.anim.right_reverse);
	}
	
}
