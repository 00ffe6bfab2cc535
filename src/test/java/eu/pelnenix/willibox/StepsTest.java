/*
 * Robolectric tests that drive the alignment screens of StepsActivity through their four steps:
 * radar, camera view, signal levels and link test. Each test first seeds the shared list "points"
 * or "points_link" through SharedPref, then opens the activity with a "caller" extra that picks
 * the single-site or the link path. It then feeds simulated location fixes, sensor events or
 * button clicks, and idles the main looper before it reads views. Every controller that open()
 * creates is kept and torn down after the test. The signal and link-test steps talk to a
 * StubServer named "BoardServer" and poll for results with waitFor.
 */
package eu.pelnenix.willibox;

import static eu.pelnenix.StubServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;
import com.google.android.gms.maps.MapFragment;
import com.renralin.android.orientation.Orientation;
import com.renralin.android.point.Point;
import com.renralin.android.ui.EyeView;
import com.renralin.android.ui.RadarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import eu.pelnenix.StubServer;
import eu.pelnenix.custom.RadarRotateView;
import eu.pelnenix.fragments.ARFragment;
import eu.pelnenix.fragments.DeviceConfFragment;
import eu.pelnenix.fragments.RSSIFragment;
import eu.pelnenix.fragments.RadarFragment;
import eu.pelnenix.models.FragmentNavigation;
import eu.pelnenix.preferences.Pref;
import eu.pelnenix.task.TimeService;
import eu.pelnenix.utils.MetricalSystem;
import eu.pelnenix.utils.SharedPref;

@RunWith(RobolectricTestRunner.class)
public class StepsTest {
    /**
     * Fetched in grantLocation() before each test; fix() and the provider-off test drive this
     * manager's shadow.
     */
    private LocationManager locations;

    @Before
    public void grantLocation() {
        // Runs before any test body, so the permissions are already granted when open() creates
        // the activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Filled by open() and walked by close(), so every activity a test opened is ended, including
     * those of a test that failed midway.
     */
    private final List<ActivityController<StepsActivity>> opened = new ArrayList<>();

    /** Ends the alignment screens, as leaving them does, so the next test finds no fix of this one's. */
    @After
    public void close() {
        for (ActivityController<StepsActivity> controller : opened) {
            // Steps run in lifecycle order; the controllers are already resumed, as setup() leaves
            // them.
            controller.pause().stop().destroy();
        }
    }

    private StepsActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume, so the first step's
        // fragment is attached by the time the activity is returned.
        ActivityController<StepsActivity> controller = Robolectric.buildActivity(StepsActivity.class, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** A site 2 km north of the phone, 100 m above it. */
    private StepsActivity openForSite() {
        // The single-site list is name, longitude, latitude, altitude, unlike "points_link", which
        // puts latitudes before longitudes. So against fix() at 47.0 N, 15.0 E and 30 m, this site
        // lies 0.018 degrees north and 100 m higher.
        new SharedPref(RuntimeEnvironment.getApplication()).writeList(Arrays.asList("North mast", "15.0", "47.018", "130"), "points");
        // "Wnms" selects the single-site path that reads "points"; "LinkCalc" selects the link
        // path that reads "points_link".
        return open(new Intent(RuntimeEnvironment.getApplication(), StepsActivity.class).putExtra("caller", "Wnms"));
    }

    private void fix() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(47.0);
        here.setLongitude(15.0);
        here.setAltitude(30);
        here.setAccuracy(5);
        here.setTime(System.currentTimeMillis());
        // The fix is timestamped with the current time, and the shadow hands it to the registered
        // listeners.
        shadowOf(locations).simulateLocation(here);
        // Idling runs the work the location callback posted, so views show the new distance before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment step(StepsActivity activity) {
        // Idles first so that pending fragment transactions and posted work apply; the current
        // step is whatever fragment now fills android.R.id.content.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private static String header(StepsActivity activity) {
        // Reads the distance text in the current step's header; a step without that view would
        // throw a NullPointerException here.
        return ((TextView) step(activity).getView().findViewById(R.id.header_mode_radius_value_text)).getText().toString();
    }

    @Test
    public void radarShowsTheDistanceOnceThePhoneHasAFix() {
        StepsActivity activity = openForSite();
        // Radar is the first step shown on open.
        assertTrue(step(activity) instanceof RadarFragment);
        assertEquals("North mast", StepsActivity.sDevice.getName());
        fix();
        // The header is read only after fix() has run, so the distance in it comes from that fix.
        assertEquals("2002 m", header(activity));
        assertEquals(View.VISIBLE, step(activity).getView().findViewById(R.id.radar_header).getVisibility());
    }

    @Test
    public void radarShowsFeetInImperialMode() {
        // Royal is stored before the activity opens, so the radar formats in feet from the first
        // fix: about 2002 m divided by 0.3048 m per foot gives 6568 ft.
        new Pref(RuntimeEnvironment.getApplication()).storeMetricalSystem(MetricalSystem.Royal);
        StepsActivity activity = openForSite();
        fix();
        assertEquals("6568 ft", header(activity));
    }

    @Test
    public void linkOpensWithBothEnds() {
        // Each entry joins the two ends with "|||": the names, then the latitudes, the longitudes
        // and the altitudes.
        new SharedPref(RuntimeEnvironment.getApplication()).writeList(
                Arrays.asList("Valley|||Hilltop", "46.75|||47.25", "15.0|||15.5", "853.0|||1161.3"), "points_link");
        StepsActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), StepsActivity.class).putExtra("caller", "LinkCalc"));
        // Link mode clears mSingleMode. The first end becomes sDevice and the second becomes
        // sDevice2, as the asserts on Valley and on 47.25 / 1161.3 show.
        assertTrue(!StepsActivity.mSingleMode);
        assertEquals("Valley", StepsActivity.sDevice.getName());
        assertEquals(47.25, StepsActivity.sDevice2.getLatitude(), 0);
        assertEquals(1161.3, StepsActivity.sDevice2.getAltitude(), 0);
        assertEquals("PTP", ((TextView) step(activity).getView().findViewById(R.id.header_mode_value_text)).getText().toString());
    }

    @Test
    public void locationOffShowsTheDialogWhoseButtonsOpenSettingsOrLeave() {
        // With both providers off, opening the screens shows the location dialog that the rest of
        // the test reads back.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        StepsActivity activity = openForSite();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button starts the system location settings for a result, not as a plain
        // start.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button finishes the alignment screens.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    private static void heading(SensorManager sensors, Sensor orientation, float degrees, long time) {
        // Only the first value, the azimuth in degrees, varies. Each call gets its own timestamp.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation)
                .setValues(new float[] {degrees, 0, 0}).setTimestamp(time).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void headingTurnsTheCompassAndTheMapCamera() {
        // The orientation sensor is added before openForSite(), so it already exists when the
        // screens look for sensors to listen to.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        StepsActivity activity = openForSite();
        fix();
        heading(sensors, orientation, 75, 1);
        RadarRotateView compass = (RadarRotateView) step(activity).getView().findViewById(R.id.mycompassview);
        // The compass turns against the heading (75 gives -75), while the map camera's bearing
        // follows it (75).
        assertEquals(-75f, compass.getRotation(), 0);
        MapFragment map = (MapFragment) activity.getFragmentManager().findFragmentById(R.id.radar_map);
        assertEquals(75f, map.getMap().getCameraPosition().bearing, 0);
        assertEquals("North mast", map.getMap().getMarkers().get(0).getTitle());
        // The marker snippet carries the same rounded distance as the radar header.
        assertEquals("Distance : 2002 m.", map.getMap().getMarkers().get(0).getSnippet());

        // Back from the camera view, the radar still turns with the heading.
        step(activity).getView().findViewById(R.id.wnms_button_next).performClick();
        // Going to the camera step and back builds a new radar fragment, so the compass is looked
        // up again below instead of reusing the earlier reference.
        step(activity).getView().findViewById(R.id.ar_button_prev).performClick();
        heading(sensors, orientation, 123, 2);
        compass = (RadarRotateView) step(activity).getView().findViewById(R.id.mycompassview);
        assertEquals(-123f, compass.getRotation(), 0);
    }

    @Test
    public void cameraViewPlacesTheTargetByBearingAndElevationAndTheRadarByDistance() {
        StepsActivity activity = openForSite();
        fix();
        // In FragmentNavigation, index 2 opens the camera step; the later tests use 3 for signal
        // levels and 4 for the link test.
        new FragmentNavigation().changeFragment(activity, 2);
        // Applies the transaction now, so the EyeView exists for the lookup below.
        activity.getFragmentManager().executePendingTransactions();
        // Placed at the phone's position as soon as it opens.
        EyeView eye = (EyeView) activity.findViewById(R.id.augmentedView);
        assertEquals(47.0, eye.getPosition().getLatitude(), 0);
        assertEquals(15.0, eye.getPosition().getLongitude(), 0);
        ARFragment ar = (ARFragment) step(activity);
        RadarView radar = (RadarView) ar.getView().findViewById(R.id.radarView1);
        Canvas canvas = new Canvas(Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888));
        // The views are laid out by hand so that draw() has a size: 600 by 900 for the camera view
        // and 200 by 200 for the radar, whose centre is (100, 100).
        eye.layout(0, 0, 600, 900);
        radar.layout(0, 0, 200, 200);

        // Facing north, level: the target, 100 m above at 2002 m (2.86 degrees up), sits mid-width.
        eye.setOrientation(new Orientation(0, 0));
        eye.draw(canvas);
        Point target = eye.getPoints().get(0);
        assertEquals(300, target.getX(), 1);
        // The elevation is atan(100 / 2002), about 2.86 degrees. The asserted y allows 90 degrees
        // over the full 900 px height: 450 - 2.86 / 90 * 900 is about 421.4.
        assertEquals(450 - 2.86 / 90 * 900, target.getY(), 1);
        // Turned 15 degrees east and tilted 2.86 degrees up: a quarter width left, on the horizon line.
        eye.setOrientation(new Orientation((float) Math.toRadians(2.86), (float) Math.toRadians(15)));
        eye.draw(canvas);
        assertEquals(150, target.getX(), 1);
        assertEquals(450, target.getY(), 1);

        // A heading of 90 degrees faces east.
        radar.setOrientation(new Orientation(0, (float) Math.toRadians(90)));
        radar.draw(canvas);
        Point dot = radar.getPoints().get(0);
        // Heading east, a target due north lies to the left, at its distance over the radar's range.
        assertEquals(100 - 100 / 1.2, dot.getX(), 1);
        assertEquals(100, dot.getY(), 1);
    }

    @Test
    public void cameraViewTakesHeadingAndTiltFromThePhonesSensors() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Both sensors are added before the screens open, so the camera step can listen to gravity
        // and to the magnetic field.
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(gravity);
        shadowOf(sensors).addSensor(magnetic);
        StepsActivity activity = openForSite();
        new FragmentNavigation().changeFragment(activity, 2);
        // The sensors stay idle until the two events below are sent.
        EyeView eye = (EyeView) step(activity).getView().findViewById(R.id.augmentedView);
        // Held upright, the camera looking east: gravity along the phone's y, north to its left.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gravity)
                .setValues(new float[] {0, 9.81f, 0}).setTimestamp(1).build());
        // The cross product of this field with gravity, (-20, -40, 0) x (0, 9.81, 0) = (0, 0,
        // -196.2), points east along the phone's -z axis. That is the way the back camera looks,
        // so the heading comes out as pi / 2.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetic)
                .setValues(new float[] {-20, -40, 0}).setTimestamp(2).build());
        // No looper idle comes between the events and these asserts, so the orientation is already
        // set inside the sensor callbacks.
        assertEquals(Math.PI / 2, eye.getOrientation().getY(), 0.01);
        assertEquals(0, eye.getOrientation().getX(), 0.01);
    }

    @Test
    public void signalStepLogsInAndShowsTheBoardsLevels() throws Exception {
        // try-with-resources closes the board stub even when an assertion fails.
        try (StubServer board = new StubServer("BoardServer")) {
            final StepsActivity activity = openForSite();
            new FragmentNavigation().changeFragment(activity, 3);
            RSSIFragment rssi = (RSSIFragment) step(activity);
            View v = rssi.getView();
            ((EditText) v.findViewById(R.id.antenna_alignment_device_ip)).setText(board.address());
            ((EditText) v.findViewById(R.id.antenna_alignment_username)).setText("admin");
            ((EditText) v.findViewById(R.id.antenna_alignment_password)).setText("admin");
            // Right after the click, the level container is visible, so the login shows it on the
            // main thread at once.
            v.findViewById(R.id.antenna_alignment_login).performClick();
            assertEquals(View.VISIBLE, v.findViewById(R.id.rssi_container).getVisibility());
            // Robolectric records started services without running them. The test therefore builds
            // TimeService from the captured intent and handles the intent itself, which starts the
            // polling.
            Intent service = shadowOf(activity.getApplication()).getNextStartedService();
            Robolectric.buildIntentService(TimeService.class, service).create().handleIntent();
            final TextView value = (TextView) v.findViewById(R.id.rss_view_indicator_value);
            // The two levels arrive from the board in one reading; waitFor polls until the text
            // matches.
            waitFor(() -> value.getText().toString().equals("-58 / -62 dBm"));
            // Later polls log in with the changed stored password, so the board refuses them and a
            // connection_fail toast follows.
            new Pref(activity).setDevicePass("wrong");
            waitFor(() -> activity.getString(R.string.connection_fail).equals(ShadowToast.getTextOfLatestToast()));
            // Stops the polling timer before the board stub closes.
            TimeService.stopTimer();
        }
    }

    @Test
    public void linkTestStepLogsInRunsTheTestAndFinishesToTheMenu() throws Exception {
        try (StubServer board = new StubServer("BoardServer")) {
            // The menu is set up first, so the test can check that finishing the steps leaves it
            // running.
            MenuMainActivity menu = Robolectric.setupActivity(MenuMainActivity.class);
            StepsActivity activity = openForSite();
            new FragmentNavigation().changeFragment(activity, 4);
            DeviceConfFragment link = (DeviceConfFragment) step(activity);
            final View v = link.getView();
            ((EditText) v.findViewById(R.id.device_ip)).setText(board.address());
            ((EditText) v.findViewById(R.id.login_user_name)).setText("admin");
            ((EditText) v.findViewById(R.id.login_password)).setText("admin");
            v.findViewById(R.id.login_button).performClick();
            // A successful login reveals the link-test container at once.
            assertEquals(View.VISIBLE, v.findViewById(R.id.main_containter_linktest).getVisibility());
            v.findViewById(R.id.run_test).performClick();
            // Short is 50 sessions of 1000 frames of 64 bytes here; the board loses 10 per session
            // number but each tenth, so 47750 frames arrive in all.
            waitFor(() -> v.findViewById(R.id.linktest_results).getVisibility() == View.VISIBLE);
            assertEquals("955", ((TextView) v.findViewById(R.id.pps)).getText().toString());
            assertEquals("0.477 Mbps", ((TextView) v.findViewById(R.id.throughput)).getText().toString());
            v.findViewById(R.id.link_test_finish).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Finish ends only the alignment screens, not the menu under them.
            assertTrue(activity.isFinishing());
            assertTrue(!menu.isFinishing());
        }
    }

    @Test
    public void buttonsMoveBetweenTheStepsAndDisconnectOpensTheMenu() {
        // Access is set first, so the disconnect below can be seen to clear it.
        new Pref(RuntimeEnvironment.getApplication()).setAccess(true);
        StepsActivity activity = openForSite();
        // Next buttons walk radar, camera, signal and link test in order; the prev buttons walk
        // back one step at a time.
        step(activity).getView().findViewById(R.id.wnms_button_next).performClick();
        assertTrue(step(activity) instanceof ARFragment);
        step(activity).getView().findViewById(R.id.ar_button_next).performClick();
        assertTrue(step(activity) instanceof RSSIFragment);
        step(activity).getView().findViewById(R.id.rss_button_next).performClick();
        assertTrue(step(activity) instanceof DeviceConfFragment);
        step(activity).getView().findViewById(R.id.link_test_button_prev).performClick();
        assertTrue(step(activity) instanceof RSSIFragment);
        step(activity).getView().findViewById(R.id.rss_button_prev).performClick();
        assertTrue(step(activity) instanceof ARFragment);
        step(activity).getView().findViewById(R.id.ar_button_prev).performClick();
        assertTrue(step(activity) instanceof RadarFragment);

        // MenuItemWrapper wraps a Robolectric item in the ActionBarSherlock type that the
        // activity's handler takes.
        activity.onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(R.id.device_disconnect)));
        assertTrue(!new Pref(activity).getAccess());
        // In single-site mode, disconnect clears access and starts the main menu.
        assertEquals(MenuMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(R.id.main_exit)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void disconnectFromALinkClearsTheLinkCalcLogin() {
        new Pref(RuntimeEnvironment.getApplication()).storeLinkCalcLoginDataParams("http://127.0.0.1/", "planner@example.com", "linkpass");
        new Pref(RuntimeEnvironment.getApplication()).setAccess(true);
        new SharedPref(RuntimeEnvironment.getApplication()).writeList(
                Arrays.asList("Valley|||Hilltop", "46.75|||47.25", "15.0|||15.5", "853.0|||1161.3"), "points_link");
        // With a LinkCalc caller, disconnect takes the other path.
        StepsActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), StepsActivity.class).putExtra("caller", "LinkCalc"));
        activity.onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(R.id.device_disconnect)));
        // Here disconnect clears only the LinkCalc login and leaves access set, unlike the
        // single-site case above.
        assertNull(new Pref(activity).retrieveLinkCalcLoginData().getEmail());
        assertTrue(new Pref(activity).getAccess());
    }
}
