/*
 * Shows a map centred on the user's GPS fix, with a rotating compass overlay toward one or two
 * devices held in static fields of StepsActivity. onCreateView inflates the layout, configures the
 * map, binds controls and checks Play Services; if they are available, getData starts GpsLocation,
 * which reports back through setAccuracySuccess. That callback stores the fix, computes distances,
 * registers the orientation sensor and picks the single- or two-device layout. Each sensor event
 * then turns the compass and re-aims the camera. GPS dialogs route their retry and settings
 * callbacks back into getData, and the static mLoad flag stops location from restarting after a
 * fix until onDestroy clears it.
 */
package eu.pelnenix.fragments;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import eu.pelnenix.custom.RadarRotateView;
import eu.pelnenix.dialogs.NoGPSnNetworkDialog;
import eu.pelnenix.dialogs.NoGpsDialog;
import eu.pelnenix.dialogs.WNMS_Dialogs;
import eu.pelnenix.dialogs.interfaces.OnNoGPSClick;
import eu.pelnenix.dialogs.interfaces.OnNoGpsNetworkClick;
import eu.pelnenix.location.GpsLocation;
import eu.pelnenix.location.GpsLocationListener;
import eu.pelnenix.models.FragmentNavigation;
import eu.pelnenix.preferences.Pref;
import eu.pelnenix.utils.MainUtils;
import eu.pelnenix.utils.SharedPref;
import eu.pelnenix.willibox.R;
import eu.pelnenix.willibox.StepsActivity;

import java.util.List;

public class RadarFragment extends Fragment implements PopupMenu.OnMenuItemClickListener, GpsLocationListener,
		OnNoGPSClick, OnNoGpsNetworkClick {

	private GoogleMap mMap = null;
	/**
	 * Static, so the inflated layout is shared across fragment instances.
	 */
	private static View sView;
	/**
	 * Static flag shared by every instance: set on the first successful fix and cleared in
	 * onDestroy. While it is true, getData does not start location again.
	 */
	private static boolean mLoad = false;
	/**
	 * mCurrentLocation is the user's fix. mDeviceLocation2 is only assigned when
	 * StepsActivity.mSingleMode is false, and getLongestPointDistance treats a non-null value as
	 * the signal that a second device exists.
	 */
	private LatLng mCurrentLocation, mDeviceLocation, mDeviceLocation2;
	private RadarRotateView mCompassView;
	private ViewGroup mParent;
	private LinearLayout mPopupView, mHeaderView;
	private View mGPSLayout;
	/**
	 * Records whether the orientation listener was registered by setSensor or onResume.
	 */
	boolean mSensorIsRunning;
	private LinearLayout mRadarHeader;
	private LinearLayout mRadarFooter;
	private SensorManager mSensorManager;
	TextView mWarningText;
	boolean mMoved = false;
	List<Sensor> mMySensors;
	private GpsLocation mLocation;
	private Button mNext, mPrev;
	int mStatus;
	TextView mGpsText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// A view left over from an earlier instance may still be attached to its old container, so
		// it is detached before a new one is inflated.
		if (sView != null) {
			mParent = (ViewGroup) sView.getParent();
			if (mParent != null)
				mParent.removeView(sView);
		}

		// If inflation throws, sView keeps its previous value, and the lookups below run against
		// that view.
		try {
			sView = inflater.inflate(R.layout.fragment_radar, container, false);
		} catch (InflateException e) {
		}

		// Must follow the assignment of sView, because initControls looks up every widget inside
		// it.
		initMethods();
		if (StepsActivity.mSingleMode) {
			((TextView) sView.findViewById(R.id.header_mode_value_text)).setText("Multipoint");
		} else {
			((TextView) sView.findViewById(R.id.header_mode_value_text)).setText("PTP");
		}

		return sView;
	}

	/**
	 * The order matters: mMap is needed by getData to start location, and the controls must be
	 * bound before checkGoogleServices, since hideAllViews uses them.
	 */
	private void initMethods() {
		setMapUiSettings();
		initControls();
		checkGoogleServices();
	}

	private void checkGoogleServices() {
		// mStatus stays ConnectionResult.SUCCESS only when services are available. onResume
		// and onDestroy test it to decide whether sensors and location were started.
		mStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
		if (mStatus != ConnectionResult.SUCCESS) {
			hideAllViews();
			// Play Services builds the error dialog for the failing status code, using request
			// code 10.
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(mStatus, getActivity(), 10);
			dialog.show();
		} else
			getData();
	}

	private void loadView(double[] points) {
		if (points != null) {
			// A fix with either coordinate exactly zero is treated as not yet valid, and the GPS
			// loading layout is shown instead.
			if (points[0] != 0 && points[1] != 0) {
				mainLoad(points);
			} else
				hideRadarView();
		} else
			hideRadarView();
	}

	private void mainLoad(double[] points) {
		mCurrentLocation = new LatLng(points[0], points[1]);

		// Needs a fix in mCurrentLocation and a non-null StepsActivity.sDevice. The marker step
		// below also reads mDeviceLocation, so this assignment must come first.
		mDeviceLocation = new LatLng(StepsActivity.sDevice.getLatitude(), StepsActivity.sDevice.getLongitude());

		isLocationEnabledAddPoints(mCurrentLocation);
		if (!StepsActivity.mSingleMode)
			mDeviceLocation2 = new LatLng(StepsActivity.sDevice2.getLatitude(), StepsActivity.sDevice2.getLongitude());

		// A stored distance of -1 means none has been cached yet, so it is measured from the fix
		// and written back to the device.
		float d = StepsActivity.sDevice.getDistance();
		if (StepsActivity.sDevice.getDistance() == -1) {
			d = StepsActivity.measureDistance(mCurrentLocation, mDeviceLocation);
		}
		StepsActivity.sDevice.setDistance(d);

		// In single mode d2 stays -1, so the Math.max below always picks d.
		float d2 = -1;
		if (!StepsActivity.mSingleMode) {
			d2 = StepsActivity.sDevice2.getDistance();
			if (StepsActivity.sDevice2.getDistance() == -1) {
				d2 = StepsActivity.measureDistance(mCurrentLocation, mDeviceLocation2);
			}
			StepsActivity.sDevice2.setDistance(d2);
		}

		// The larger distance plus 20%. For example, d = 100 and d2 = -1 give c = 120; with a
		// non-metric setting this becomes (int)(120 * 3.2808) = 393 with the unit "ft".
		int c = (int) (Math.max(d, d2) * 1.2);
		String s = "m";
		if (!(new Pref(getActivity()).retrieveMetricalSystemName().equalsIgnoreCase("Metric"))) {
			c = (int) (c * 3.2808);
			s = "ft";
		}

		// The sensor is registered before the layout is chosen. Its events call updateCamera,
		// which relies on mCurrentLocation, set at the top of this method.
		setSensor();
		addPoints(d, d2, c, s, points);

	}

	/**
	 * Adds one map marker per non-null device, labelled with the distance formatted by MainUtils
	 * according to the user's settings. The sDevice2 marker is added whenever sDevice2 exists,
	 * whatever the mode.
	 */
	private void isLocationEnabledAddPoints(LatLng curLocation) {
		if (curLocation != null) {
			String distanceString = null;
			if (StepsActivity.sDevice != null) {
				if (getActivity() != null) {
					distanceString = MainUtils.getDistanceBySettings(getActivity(), curLocation, mDeviceLocation);
				}
				if (distanceString != null)
					new MainUtils().addMarkersToMap(mMap, StepsActivity.sDevice, distanceString);
			}
			if (StepsActivity.sDevice2 != null) {
				LatLng device2Location = new LatLng(StepsActivity.sDevice2.getLatitude(), StepsActivity.sDevice2.getLongitude());
				if (getActivity() != null) {
					distanceString = MainUtils.getDistanceBySettings(getActivity(), curLocation, device2Location);
					if (distanceString != null)
						new MainUtils().addMarkersToMap(mMap, StepsActivity.sDevice2, distanceString);
				}
			}
		}
	}

	private void addPoints(float d, float d2, int c, String s, double[] points) {
		if (!StepsActivity.mSingleMode)
			multiMode(d, d2, c, s, points);
		else
			singleMode(d, s, points);
	}

	/**
	 * Uses the first TYPE_ORIENTATION sensor at UI rate. If none exists, no listener is registered
	 * and the compass never turns.
	 */
	private void setSensor() {
		mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
		mMySensors = mSensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
		if (mMySensors.size() > 0) {
			mSensorManager.registerListener(mySensorEventListener, mMySensors.get(0), SensorManager.SENSOR_DELAY_UI);
			mSensorIsRunning = true;
		} else {
			mSensorIsRunning = false;
		}
	}

	private void multiMode(float distance, float distance2, int measure_tool, String mUnitName, double[] points) {

		double x, y, x1, y1;
		x = StepsActivity.sDevice.getLatitude();
		y = StepsActivity.sDevice.getLongitude();
		x1 = StepsActivity.sDevice2.getLatitude();
		y1 = StepsActivity.sDevice2.getLongitude();
		float distance_1 = MainUtils.pointsDistance(x, y, points[0], points[1]);
		float distance_2 = MainUtils.pointsDistance(x1, y1, points[0], points[1]);
		String meters = getDistances(distance_1, distance_2, mUnitName);

		Log.d("DISTACE_1::", "XXX - 1" + distance_2);
		Log.d("DISTACE_2::", "XXX - 2" + distance_1);

		// The radar is shown when either device is within 70 of the fix, with the header showing
		// the larger of the two distances. Otherwise the warning is shown, and the distance is
		// appended to whatever text the warning already holds.
		if (distance_2 <= 70 || distance_1 <= 70) {

			mHeaderView.setVisibility(View.GONE);
			mRadarHeader.setVisibility(View.VISIBLE);
			mRadarFooter.setVisibility(View.VISIBLE);

			((TextView) sView.findViewById(R.id.header_mode_radius_value_text)).setText(meters);
		} else {
			mHeaderView.setVisibility(View.VISIBLE);

			String warning = ((TextView) sView.findViewById(R.id.header_warning_text)).getText().toString();
			((TextView) sView.findViewById(R.id.header_warning_text)).setText(warning + "\n" + meters);

			mRadarHeader.setVisibility(View.GONE);
			mRadarFooter.setVisibility(View.GONE);
		}
		showDelayCalibrationDialog();
	}

	/**
	 * Shows dialog 2 from WNMS_Dialogs 500 ms later, unless the stored preference says a dialog is
	 * visible. The activity check covers the fragment being detached before the delay ends.
	 */
	private void showDelayCalibrationDialog() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (getActivity() != null) {
					if (!(new Pref(getActivity())).getDialogVisible())
						WNMS_Dialogs.getInstance().showDialog(getActivity(), 2, null);
				}
			}
		}, 500);
	}

	/**
	 * The range test uses the cached or measured distance passed in from mainLoad. The label
	 * instead uses distance_1, computed fresh from the fix.
	 */
	private void singleMode(float distance, String mUnitName, double[] points) {
		showDelayCalibrationDialog();
		double x, y;
		x = StepsActivity.sDevice.getLatitude();
		y = StepsActivity.sDevice.getLongitude();
		float distance_1 = MainUtils.pointsDistance(x, y, points[0], points[1]);

		// Only devices between 100 and 100000 inclusive get the radar. Outside that range the
		// radar bars and compass are hidden, and the "far" warning text is shown.
		if (distance >= 100 && distance <= 100000) {
			String meters = getDistance(distance_1, mUnitName);
			Log.d("XXXXXXXXXXXXXXX", "XXXXXXXXXXXXXXXXXXX:::::::" + meters);
			((TextView) sView.findViewById(R.id.header_mode_radius_value_text)).setText(meters);
			mRadarHeader.setVisibility(View.VISIBLE);
			mRadarFooter.setVisibility(View.VISIBLE);
		} else {
			mHeaderView.setVisibility(View.VISIBLE);
			mRadarHeader.setVisibility(View.GONE);
			mRadarFooter.setVisibility(View.GONE);
			mCompassView.setVisibility(View.GONE);
			mWarningText.setText(getString(R.string.map_header_far));
		}
	}

	/**
	 * In two-device mode this returns the label for the larger distance; in single mode it uses
	 * the first.
	 */
	private String getDistances(float distance, float distance2, String mUnitName) {

		if (!StepsActivity.mSingleMode) {
			if (distance > distance2)
				return getDistance(distance, mUnitName);
			else
				return getDistance(distance2, mUnitName);
		} else {
			return getDistance(distance, mUnitName);
		}
	}

	/**
	 * The distance in metres, shown in feet when the unit is "ft".
	 */
	private String getDistance(float distance, String mUnitName) {
		// Only the exact unit string "ft" triggers conversion. Any other unit is formatted
		// unchanged.
		if (mUnitName.equals("ft"))
			distance = (float) MainUtils.convertMetersToFeets(distance);
		return String.valueOf(MainUtils.formatDouble(distance)) + " " + mUnitName;
	}

	/**
	 * Runs on every orientation event. It fits the farther device into view, centres on the fix
	 * and rotates the map to the sensor bearing. The camera is left alone when that distance is 0
	 * or the zoom comes out non-positive.
	 */
	public void updateCamera(float bearing) {
		float result = (float) getLongestPointDistance(mCurrentLocation.latitude, mCurrentLocation.longitude);
		if (result > 0) {
			float zoomLevel = calculateZoomLevel(result, getScreenWidth()[0]);
			if (zoomLevel > 0) {
				CameraPosition currentPlace = new CameraPosition.Builder().zoom(zoomLevel).target(mCurrentLocation).bearing(bearing)
						.build();

				mMap.moveCamera(CameraUpdateFactory.newCameraPosition(currentPlace));
			}
		}
	}

	private double getLongestPointDistance(double current_lat, double current_lng) {
		double result = 0;

		double device_lat = StepsActivity.sDevice.getLatitude();
		double device_long = StepsActivity.sDevice.getLongitude();

		if (mDeviceLocation2 != null) {
			double device2_lat = StepsActivity.sDevice2.getLatitude();
			double device2_long = StepsActivity.sDevice2.getLongitude();

			double fistPoint = MainUtils.calcGeoDistance(current_lat, current_lng, device_lat, device_long);
			double secondPoint = MainUtils.calcGeoDistance(current_lat, current_lng, device2_lat, device2_long);

			result = Math.max(fistPoint, secondPoint);
		} else {
			result = MainUtils.calcGeoDistance(current_lat, current_lng, device_lat, device_long);
		}

		return result;
	}

	// Zoom level at which the given distance fits into half of the screen width
	private static float calculateZoomLevel(float distance, int screenWidth) {
		// Example: distance 100 on a 1080-px screen uses 0.042645. 100 / 0.042645 ≈ 2345, divided
		// by (540 - 10) = 530 gives ≈ 4.42 per pixel, and 19 - log2(4.42) ≈ 16.85. Note that
		// screenWidth / 2 is integer division.
		double METERS_PER_DP = 0.065645;
		if (screenWidth >= 1080) {
			METERS_PER_DP = 0.042645;
		}

		double metersPerPixel = (((distance / METERS_PER_DP)) / (screenWidth / 2 - 10));
		double zoomLevel = 19 - Math.log(metersPerPixel) / Math.log(2);
		return (float) zoomLevel;
	}

	/**
	 * Returns width and height, despite the name. When the fragment is detached, both stay 0, so
	 * calculateZoomLevel divides by -10, the log yields NaN, and NaN > 0 fails in updateCamera, so
	 * the camera is not moved.
	 */
	private int[] getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		if (getActivity() != null) {
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		}
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/**
	 * Every gesture and zoom control is turned off, so the camera moves only through updateCamera.
	 */
	private void setMapUiSettings() {
		mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.radar_map)).getMap();
		mMap.getUiSettings().setZoomControlsEnabled(false);
		mMap.getUiSettings().setScrollGesturesEnabled(false);
		mMap.getUiSettings().setCompassEnabled(true);
		mMap.getUiSettings().setRotateGesturesEnabled(false);
		mMap.getUiSettings().setZoomGesturesEnabled(false);
	}

	/**
	 * Does nothing once a fix has set mLoad. A provider check result of 0 shows the "location
	 * disabled" dialog (case 4). Otherwise GpsLocation is started with this fragment as listener,
	 * and any exception it throws is only logged.
	 */
	private void getData() {
		if (!mLoad) {
			if (GpsLocation.checkGPSProvider(getActivity()) != 0) {
				mLocation = GpsLocation.getInstance();
				boolean fast = true;
				try {
					mLocation.startLocation(getActivity(), this, mMap, fast);
				} catch (Exception e) {
					Log.d("MAP ::", e.getMessage());
				}
			} else
				showGpsDialog(4);
		}
	}

	private void initControls() {
		mCompassView = (RadarRotateView) sView.findViewById(R.id.mycompassview);
		mHeaderView = (LinearLayout) sView.findViewById(R.id.header_warning);
		mPopupView = (LinearLayout) sView.findViewById(R.id.popup_id);
		mRadarHeader = (LinearLayout) sView.findViewById(R.id.radar_header);
		mRadarFooter = (LinearLayout) sView.findViewById(R.id.radar_footer);
		mWarningText = (TextView) sView.findViewById(R.id.header_warning_text);
		mPrev = (Button) sView.findViewById(R.id.wnms_button_prev);
		mNext = (Button) sView.findViewById(R.id.wnms_button_next);

		mGPSLayout = sView.findViewById(R.id.include_gps);
		mGpsText = (TextView) sView.findViewById(R.id.gps_loading_text);

		mPrev.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// Moves to navigation step 2, the same target as popup item 2.
		mNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new FragmentNavigation().changeFragment(getActivity(), 2);
			}
		});

		mPopupView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopup();
			}
		});
	}

	/**
	 * These four helpers return the point at the given distance from the current fix, at bearings
	 * 0, 180, 90 and 270 degrees, using MainUtils.computeOffset.
	 */
	public LatLng getNorth(float distance) {
		return MainUtils.computeOffset(mCurrentLocation, distance, 0);
	}

	public LatLng getSouth(float distance) {
		return MainUtils.computeOffset(mCurrentLocation, distance, 180);
	}

	public LatLng getEast(float distance) {
		return MainUtils.computeOffset(mCurrentLocation, distance, 90);
	}

	public LatLng getWest(float distance) {
		return MainUtils.computeOffset(mCurrentLocation, distance, 270);

	}

	/**
	 * Fits a bounding box into a map of the given pixel size, assuming 256-px world tiles. A
	 * negative longitude span means the box crosses the 180th meridian, so 360 is added. The
	 * smaller of the two axis zooms wins, capped at 21. For example, a 90-degree longitude span on
	 * a 512-px width gives log2(512 / 256 / 0.25) = 3.
	 */
	public static float getBoundsZoomLevel(LatLng northeast, LatLng southwest, int mapWidth, int mapHeight) {

		double latFraction = (latRad(northeast.latitude) - latRad(southwest.latitude)) / Math.PI;
		double lngDiff = northeast.longitude - southwest.longitude;
		double lngFraction = ((lngDiff < 0) ? (lngDiff + 360) : lngDiff) / 360;
		double latZoom = zoom(mapHeight, 256, latFraction);
		double lngZoom = zoom(mapWidth, 256, lngFraction);
		double result = Math.min(latZoom, lngZoom);
		return (float) (Math.min(result, 21));
	}

	/**
	 * Mercator projection of a latitude: the log term is clamped to ±π, then halved.
	 */
	private static double latRad(double lat) {
		double sin = Math.sin(lat * Math.PI / 180);
		double radX2 = Math.log((1 + sin) / (1 - sin)) / 2;
		return Math.max(Math.min(radX2, Math.PI), -Math.PI) / 2;
	}

	private static double zoom(double mapPx, double worldPx, double fraction) {
		return (Math.log(mapPx / worldPx / fraction) / Math.log(2));
	}

	/**
	 * The item ids 1 to 4 are the cases handled in onMenuItemClick.
	 */
	private void showPopup() {
		PopupMenu mypopupmenu = new PopupMenu(getActivity(), mPopupView);

		mypopupmenu.getMenu().add(0, 1, 0, getResources().getString(R.string.step_fragment1));
		mypopupmenu.getMenu().add(0, 2, 0, getResources().getString(R.string.step_fragment2));
		mypopupmenu.getMenu().add(0, 3, 0, getResources().getString(R.string.step_fragment3));
		mypopupmenu.getMenu().add(0, 4, 0, getResources().getString(R.string.step_fragment4));

		mypopupmenu.setOnMenuItemClickListener(this);
		mypopupmenu.show();
	}

	/**
	 * Used when Play Services are unavailable. onResume calls showAllViews in that same state,
	 * which restores these views and list navigation.
	 */
	private void hideAllViews() {
		mCompassView.setVisibility(View.GONE);
		mPopupView.setVisibility(View.GONE);
		mHeaderView.setVisibility(View.GONE);
		getActivity().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	}

	/**
	 * Swaps the compass for the GPS loading layout. showRadarView reverses the swap after a fix.
	 */
	private void hideRadarView() {
		mCompassView.setVisibility(View.GONE);
		mGPSLayout.setVisibility(View.VISIBLE);
	}

	private void showRadarView() {
		mCompassView.setVisibility(View.VISIBLE);
		mGPSLayout.setVisibility(View.GONE);
	}

	private void showAllViews() {
		mCompassView.setVisibility(View.VISIBLE);
		mPopupView.setVisibility(View.VISIBLE);
		mHeaderView.setVisibility(View.VISIBLE);
		getActivity().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
	}

	/**
	 * Cases 1 to 3 match the provider states reported by GpsLocation.checkGPSProvider in
	 * onTimerFinished; case 4 is used when that check returns 0. Cases 1 and 2 load different text
	 * below KitKat. Only case 4 passes true to NoGpsDialog.
	 */
	private void showGpsDialog(int value) {
		switch (value) {
		case 1:
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
				new NoGpsDialog(getActivity(), this, false).showErrorDialog("Location",
						MainUtils.LoadText(getActivity(), "low_network_text")).show();
			else
				new NoGpsDialog(getActivity(), this, false).showErrorDialog("Location",
						MainUtils.LoadText(getActivity(), "low_network_text_kitkat")).show();
			break;
		case 2:
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
				new NoGpsDialog(getActivity(), this, false).showErrorDialog("Location",
						MainUtils.LoadText(getActivity(), "low_gps_text")).show();
			else
				new NoGpsDialog(getActivity(), this, false).showErrorDialog("Location",
						MainUtils.LoadText(getActivity(), "low_gps_text_kitkat")).show();
			break;
		case 3:
			new NoGPSnNetworkDialog(getActivity(), this).showErrorDialog("Location",
					MainUtils.LoadText(getActivity(), "retry_gps_network")).show();
			break;
		case 4:
			new NoGpsDialog(getActivity(), this, true).showErrorDialog("Location services disabled",
					MainUtils.LoadText(getActivity(), "no_gps")).show();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// mMySensors stays null until a first fix has run setSensor. After that, each resume
		// re-registers the listener at the faster GAME rate.
		if (mStatus == ConnectionResult.SUCCESS) {
			if (mMySensors != null) {
				if (mMySensors.size() > 0) {
					mSensorManager.registerListener(mySensorEventListener, mMySensors.get(0), SensorManager.SENSOR_DELAY_GAME);
					mSensorIsRunning = true;
				} else
					mSensorIsRunning = false;
			}
		} else
			showAllViews();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mStatus == ConnectionResult.SUCCESS) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the static flag lets the next instance start location again. The listener and
		// location are released only when Play Services were available, since only then could they
		// have been started.
		mLoad = false;
		if (mStatus == ConnectionResult.SUCCESS) {
			if (mSensorManager != null)
				mSensorManager.unregisterListener(mySensorEventListener);
			if (mLocation != null)
				mLocation.stopLocationListener();
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Item 1 is this screen, so it does nothing. The method always returns false.
		switch (item.getItemId()) {
		case 1:
			break;
		case 2:
			new FragmentNavigation().changeFragment(getActivity(), 2);
			break;
		case 3:
			new FragmentNavigation().changeFragment(getActivity(), 3);
			break;
		case 4:
			new FragmentNavigation().changeFragment(getActivity(), 4);
			break;
		}
		return false;
	}

	/**
	 * For the orientation sensor, values[0] is the azimuth in degrees. It is truncated to int for
	 * the compass, and passed unchanged as the camera bearing. Both updates are posted to the UI
	 * thread.
	 */
	private SensorEventListener mySensorEventListener = new SensorEventListener() {
		public void onSensorChanged(final SensorEvent event) {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					mCompassView.updateDirection((int) event.values[0]);
					updateCamera(event.values[0]);
				}
			});
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	@Override
	public void setAccuracySuccess(double longitude, double latitude, double altitude) {
		// Set before the activity check, so even a fix that arrives while detached blocks later
		// getData calls until onDestroy.
		mLoad = true;
		if (getActivity() != null) {
			// SharedPref stores longitude as X and latitude as Y, while loadView expects latitude
			// first.
			new SharedPref(getActivity()).setCurrentX(String.valueOf(longitude));
			new SharedPref(getActivity()).setCurrentY(String.valueOf(latitude));
			new SharedPref(getActivity()).setCurrentAlt(String.valueOf(altitude));
			loadView(new double[] { latitude, longitude });
			Handler handler = new Handler();
			// The radar replaces the loading layout one second after the layout is built.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					showRadarView();
				}
			}, 1000);
		}
	}

	@Override
	public void setAccuracyFailed() {
	}

	@Override
	public void setLocationFailed() {
	}

	@Override
	public void onTimerFinished() {
		// Reacts to the location timer expiring by showing the dialog that matches the provider
		// state; any other state shows nothing.
		if (getActivity() != null && this != null) {
			if (GpsLocation.checkGPSProvider(getActivity()) == 1)
				showGpsDialog(1);
			else if (GpsLocation.checkGPSProvider(getActivity()) == 2)
				showGpsDialog(2);
			else if (GpsLocation.checkGPSProvider(getActivity()) == 3)
				showGpsDialog(3);
		}
	}

	@Override
	public void onDialogGPSPositiveClick(boolean gps) {
		// Opens the system location settings with request code 1. onActivityResult retries getData
		// when the user returns.
		startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1);
	}

	@Override
	public void onDialogGPSNegativeClick(boolean gps) {
		// When gps is true the activity is closed; otherwise location is requested again.
		if (gps)
			getActivity().finish();
		else
			getData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("WTF", requestCode + "::" + resultCode);
		// Only request code 1, the location settings screen, restarts getData, whatever the result
		// code.
		if (requestCode == 1) {
			switch (requestCode) {

			case 1:
				getData();
				break;
			}
		}
	}

	@Override
	public void onRetryGPSClick() {
		getData();
	}

	@Override
	public void onCancelGPSClick() {
		// Closes the activity with the reverse slide animation.
		getActivity().finish();
		getActivity().overridePendingTransition(R.anim.left_reverse, R.anim.right_reverse);
	}
}
