/*
 * Augmented reality screen that shows one saved device on a camera overlay and a radar. On
 * creation it wires the views and the orientation sensor, then reads the stored current position
 * from shared preferences. It measures the distance to the selected device or devices and adds one
 * device to the point lists. From that distance it sets both views' range and the distance label,
 * in metres or feet. Orientation events drive both views. The sensor runs between onResume and
 * onPause. Buttons and a popup menu switch to other steps through FragmentNavigation.
 */
package eu.pelnenix.fragments;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.renralin.android.location.LocationFactory;
import com.renralin.android.orientation.OrentationManager;
import com.renralin.android.orientation.Orientation;
import com.renralin.android.point.Point;
import com.renralin.android.point.renderer.impl.SimplePointRenderer;
import com.renralin.android.ui.RenralinView;
import com.renralin.android.ui.EyeView;
import com.renralin.android.ui.RadarView;
import com.renralin.augment.PointsModel;
import com.renralin.augment.TargetRenderer;
import com.google.android.gms.maps.model.LatLng;

import eu.pelnenix.models.FragmentNavigation;
import eu.pelnenix.models.MapDevice;
import eu.pelnenix.preferences.Pref;
import eu.pelnenix.utils.MainUtils;
import eu.pelnenix.utils.SharedPref;
import eu.pelnenix.willibox.R;
import eu.pelnenix.willibox.StepsActivity;

import java.util.ArrayList;
import java.util.List;

public class ARFragment extends Fragment implements OrentationManager.OnOrientationChangedListener,
		RenralinView.OnPointPressedListener, PopupMenu.OnMenuItemClickListener {

	private List<Point> mPoints = null;
	private List<Point> mRadarPoints = null;
	private OrentationManager mCompass;
	private Button mPrev;
	private Button mNext;
	private RadarView mRadarView;
	private EyeView mEyeView;
	private LinearLayout mPopupView;
	private List<MapDevice> mDevices = null;
	/**
	 * Shown distance, set by setDistanceParam; -1 only until then. The two near-point fields stay
	 * 0 when no device is selected.
	 */
	float distance_to_point = -1;
	float mFirstNearPoint;
	float mSecondNearPoint;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ar, container, false);
		init(view);
		start(view);
		return view;
	}

	/**
	 * The order matters. addDevices fills mDevices and the distances before the point lists are
	 * built, and the range and label read those distances afterwards.
	 */
	private void start(View view) {
		addDevices();
		setPointsArray();
		setCurrentPositionOnView();
		setViewsDistance();
		setDistance(view);
	}

	/** Method, that adds Points to renderers layers **/
	private void setPointsArray() {
		mRadarPoints = PointsModel.getPoints(mDevices, new SimplePointRenderer());
		mPoints = PointsModel.getPoints(mDevices, new TargetRenderer());
		mRadarView.setPoints(mRadarPoints);
		mEyeView.setPoints(mPoints);
	}

	/** Set Maximum Distance, that is displayed for user **/
	private void setViewsDistance() {
		if (!StepsActivity.mSingleMode) {
			// The int cast applies to the larger distance before scaling, adding a 20% margin. For
			// example, 100.7 and 50 give 100 * 1.2 = 120.0.
			mEyeView.setMaxDistance((int) Math.max(mFirstNearPoint, mSecondNearPoint) * 1.2);
			mRadarView.setMaxDistance((int) Math.max(mFirstNearPoint, mSecondNearPoint) * 1.2);
		} else if (StepsActivity.sDevice != null) {
			// Single mode uses the device's own distance value, not the distance measured from the
			// current position.
			mEyeView.setMaxDistance((int) StepsActivity.sDevice.getDistance());
			mRadarView.setMaxDistance((int) StepsActivity.sDevice.getDistance());
		}
	}

	/** Set current location as center on display **/
	private void setCurrentPositionOnView() {
		// The stored X is the longitude and Y the latitude.
		LatLng currentLocation = new LatLng(getPoints()[1], getPoints()[0]);
		mEyeView.setPosition(LocationFactory.createLocation(currentLocation.latitude, currentLocation.longitude, getPoints()[2]));
		mRadarView.setPosition(LocationFactory.createLocation(currentLocation.latitude, currentLocation.longitude, getPoints()[2]));
	}

	/** Method, that init all fileds and views **/
	private void init(View view) {
		mDevices = new ArrayList<MapDevice>();
		// Camera axis mode is set before the listener so that orientation events match the camera
		// view.
		mCompass = new OrentationManager(getActivity());
		mCompass.setAxisMode(OrentationManager.AXIS_CAMERA);
		mCompass.setOnOrientationChangeListener(this);
		mPrev = (Button) view.findViewById(R.id.ar_button_prev);
		mNext = (Button) view.findViewById(R.id.ar_button_next);
		mRadarView = (RadarView) view.findViewById(R.id.radarView1);
		mEyeView = (EyeView) view.findViewById(R.id.augmentedView);
		mPopupView = (LinearLayout) view.findViewById(R.id.ar_center_mid);
		mPopupView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showPopup();
			}
		});
		mPrev.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Step indexes: 1 is previous, 3 is next. Menu item 2 does nothing, which keeps
				// this screen.
				new FragmentNavigation().changeFragment(getActivity(), 1);
			}
		});
		mNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				new FragmentNavigation().changeFragment(getActivity(), 3);
			}
		});
	}

	/** Set distance for user **/
	private void setDistance(View view) {
		setDistanceParam();
		setMetric(view);
	}

	private void setMetric(View view) {
		String measure = "";
		measure = "m";
		// Any unit name other than "Metric" (case ignored) switches to feet and truncates. For
		// example, 100.5 m * 3.2808 = 329.7, which is shown as 329 ft.
		if (!new Pref(getActivity()).retrieveMetricalSystemName().equalsIgnoreCase("Metric")) {
			distance_to_point = (int) (distance_to_point * 3.2808);
			measure = "ft";
		}
		Log.e("ERROR", "" + distance_to_point);
		((TextView) view.findViewById(R.id.header_mode_radius_value_text)).setText(MainUtils.formatDouble(distance_to_point)
				+ " " + measure);
	}

	private void setDistanceParam() {
		if (!StepsActivity.mSingleMode) {
			// Two-device mode shows the farther distance; on a tie the second is used.
			if (mFirstNearPoint > mSecondNearPoint) {
				distance_to_point = mFirstNearPoint;
			} else {
				distance_to_point = mSecondNearPoint;
			}
		} else {
			distance_to_point = mFirstNearPoint;
		}
	}

	/** Add devices to augmentation lists */
	private void addDevices() {
		// With no selected device, mDevices stays empty. In two-device mode, sDevice2 must also be
		// set or getPTP throws NullPointerException.
		if (StepsActivity.sDevice != null) {
			/** Getting current location **/
			double current_x = getPoints()[1];
			double current_y = getPoints()[0];

			if (!StepsActivity.mSingleMode) {
				getPTP(current_x, current_y);
			} else {
				getSinglePoint(current_x, current_y);
			}
		}
	}

	private void getSinglePoint(double current_x, double current_y) {
		double x1 = StepsActivity.sDevice.getLatitude();
		double y1 = StepsActivity.sDevice.getLongitude();
		mFirstNearPoint = MainUtils.pointsDistance(x1, y1, current_x, current_y);
		Log.e("F", ":::" + mFirstNearPoint);
		mDevices.add(StepsActivity.sDevice);
	}

	private void getPTP(double current_x, double current_y) {
		double x1 = StepsActivity.sDevice.getLatitude();
		double y1 = StepsActivity.sDevice.getLongitude();

		double x2 = StepsActivity.sDevice2.getLatitude();
		double y2 = StepsActivity.sDevice2.getLongitude();

		mFirstNearPoint = MainUtils.pointsDistance(x1, y1, current_x, current_y);
		mSecondNearPoint = MainUtils.pointsDistance(x2, y2, current_x, current_y);
		Log.e("F", ":::" + mFirstNearPoint);
		Log.e("S", ":::" + mSecondNearPoint);

		/** Points to radar and augmented view **/
		if (mFirstNearPoint > mSecondNearPoint) {
			mDevices.add(StepsActivity.sDevice);
		} else {
			mDevices.add(StepsActivity.sDevice2);
		}
	}

	/** Returns current position values as double array(X,Y,Alt) **/
	private double[] getPoints() {
		// Each call reads the preferences three times, and callers call it repeatedly. Non-numeric
		// stored text makes parseDouble throw NumberFormatException.
		return new double[] { Double.parseDouble(new SharedPref(getActivity()).getCurrentX()),
				Double.parseDouble(new SharedPref(getActivity()).getCurrentY()),
				Double.parseDouble(new SharedPref(getActivity()).getCurrentAlt()), };
	}

	/** Showing pop up menu **/
	private void showPopup() {
		PopupMenu mypopupmenu = new PopupMenu(getActivity(), mPopupView);
		// Item ids 1 to 4 match the cases in onMenuItemClick.
		mypopupmenu.getMenu().add(0, 1, 0, getResources().getString(R.string.step_fragment1));
		mypopupmenu.getMenu().add(0, 2, 0, getResources().getString(R.string.step_fragment2));
		mypopupmenu.getMenu().add(0, 3, 0, getResources().getString(R.string.step_fragment3));
		mypopupmenu.getMenu().add(0, 4, 0, getResources().getString(R.string.step_fragment4));
		mypopupmenu.setOnMenuItemClickListener(this);
		mypopupmenu.show();
	}

	/** Popup menu click implementation **/
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			new FragmentNavigation().changeFragment(getActivity(), 1);
			break;
		case 2:
			break;
		case 3:
			new FragmentNavigation().changeFragment(getActivity(), 3);
			break;
		case 4:
			new FragmentNavigation().changeFragment(getActivity(), 4);
			break;
		}
		// Returning false reports the click as not consumed, even after navigating.
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onPause() {
		super.onPause();
		/** Orientation sensor stops when fragment on pause **/
		mCompass.stopSensor();
	}

	@Override
	public void onResume() {
		super.onResume();
		/** Starting all sensors for easy AR control **/
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				mCompass.startSensor(getActivity());
				/** Getting current position **/
				double x = getPoints()[1];
				double y = getPoints()[0];
				double alt = getPoints()[2];
				mEyeView.setPosition(LocationFactory.createLocation(x, y, alt));
				/** Setting current position in view **/
				mRadarView.setPosition(LocationFactory.createLocation(x, y, alt));
			}
		});
	}

	@Override
	public void onOrientationChanged(Orientation orientation) {
		mEyeView.setOrientation(orientation);
		// The phone rotation is re-read on every event, so the overlay follows screen rotation
		// changes.
		mEyeView.setPhoneRotation(OrentationManager.getPhoneRotation(getActivity()));
		mRadarView.setOrientation(orientation);
	}

	@Override
	public void onPointPressed(Point point) {

	}

}
