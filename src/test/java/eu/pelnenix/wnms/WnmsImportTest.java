/*
 * Robolectric tests for signing in to a WNMS server, listing its access points, filtering them by
 * distance and handing a chosen one to the alignment screens through the SharedPref list "points".
 * One StubServer plays WNMS over TLS and another plays the elevation service; both are started
 * before each test and closed after it, and the elevation URL goes through the "elevation_api"
 * system property. signIn fills and submits the form, and listOf waits for the list adapter, since
 * loading finishes off the main thread. row joins a row's name, address and network so that whole
 * rows can be compared.
 */
package eu.pelnenix.wnms;

import static eu.pelnenix.StubServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import eu.pelnenix.StubServer;
import eu.pelnenix.fragments.WnmsFragment;
import eu.pelnenix.fragments.WnmsLoginFragment;
import eu.pelnenix.preferences.Pref;
import eu.pelnenix.utils.MetricalSystem;
import eu.pelnenix.utils.SharedPref;
import eu.pelnenix.willibox.R;
import eu.pelnenix.willibox.StepsActivity;
import eu.pelnenix.willibox.WNMSLoginAcitivity;

@RunWith(RobolectricTestRunner.class)
public class WnmsImportTest {
    private StubServer wnms;
    private StubServer elevation;

    @Before
    public void start() throws Exception {
        // The app checks the server's certificate: the test JVM trusts this key pair (pom.xml).
        wnms = new StubServer("WnmsServer", "target/wnms-trust.p12");
        // The URL ends in "locations=", ready for coordinates to follow, and points at the stub's
        // address.
        elevation = new StubServer("ElevationServer");
        System.setProperty("elevation_api", "http://" + elevation.address() + "/maps/api/elevation/json?locations=");
    }

    @After
    public void stop() {
        // Cleared, so that later tests in the same JVM do not reach a stub that is already closed.
        System.clearProperty("elevation_api");
        wnms.close();
        elevation.close();
    }

    private static Fragment shown(WNMSLoginAcitivity activity) {
        // The container holds either the sign-in form or the access-point list.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_id);
    }

    private WNMSLoginAcitivity signIn(String password, boolean remember) throws Exception {
        final WNMSLoginAcitivity activity = Robolectric.setupActivity(WNMSLoginAcitivity.class);
        android.view.View form = shown(activity).getView();
        ((EditText) form.findViewById(R.id.login_server)).setText(wnms.address());
        ((EditText) form.findViewById(R.id.login_user_name)).setText("tech");
        ((EditText) form.findViewById(R.id.login_password)).setText(password);
        ((CheckBox) form.findViewById(R.id.wnms_login_remember)).setChecked(remember);
        // The remember box decides whether a later WNMSLoginAcitivity opens straight to the list.
        form.findViewById(R.id.button_login).performClick();
        // Idling runs the posted click work; the server reply can still come later, so callers
        // wait on its effects.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ListView listOf(WNMSLoginAcitivity activity) throws Exception {
        // The cast throws if the sign-in form is still shown, so call this only after a sign-in
        // that is meant to succeed.
        final WnmsFragment list = (WnmsFragment) shown(activity);
        waitFor(() -> list.getListAdapter() != null);
        return list.getListView();
    }

    private static String row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row each time.
        android.view.View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.kmz_name)).getText() + " " + ((TextView) row.findViewById(R.id.kmz_address)).getText()
                + " " + ((TextView) row.findViewById(R.id.kmz_network)).getText();
    }

    @Test
    public void signInListsTheAccessPointsAndRemembersTheLogin() throws Exception {
        ListView list = listOf(signIn("tower", true));
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Tower North 10.0.1.1 Backbone", row(list, 0));
        assertEquals("Depot 10.0.2.1 Access", row(list, 2));

        // Because the login was remembered, a new activity shows the list without signing in
        // again.
        WNMSLoginAcitivity again = Robolectric.setupActivity(WNMSLoginAcitivity.class);
        assertTrue(shown(again) instanceof WnmsFragment);
        assertEquals(3, listOf(again).getAdapter().getCount());
    }

    @Test
    public void wrongPasswordReturnsToTheSignInForm() throws Exception {
        final WNMSLoginAcitivity activity = signIn("guess", false);
        // A refused password puts the sign-in form back and toasts bad_user.
        waitFor(() -> shown(activity) instanceof WnmsLoginFragment);
        assertEquals(activity.getString(R.string.bad_user), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aServerWhoseCertificateIsNotTrustedIsRefused() throws Exception {
        wnms.close();
        // Without the trust store argument, the stub serves a certificate that the test JVM does
        // not trust. The app reports this with the same bad_user toast as a wrong password.
        wnms = new StubServer("WnmsServer");
        final WNMSLoginAcitivity activity = signIn("tower", true);
        waitFor(() -> activity.getString(R.string.bad_user).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(activity) instanceof WnmsLoginFragment);
    }

    @Test
    public void noNetworkShowsTheNoInternetDialog() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the no-internet dialog opens and the form stays.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        WNMSLoginAcitivity activity = signIn("tower", false);
        assertTrue(shown(activity) instanceof WnmsLoginFragment);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    private static void filter(WnmsFragment fragment, String radius) throws Exception {
        // The sort item opens the filter dialog; the radius typed in is applied by the positive
        // button.
        fragment.onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(R.id.device_sort)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.filter_value_id)).setText(radius);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void radiusFilterKeepsTheAccessPointsNearThePhoneInMetresAndFeet() throws Exception {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(47.0);
        here.setLongitude(15.0);
        // Only the last known GPS position is set; the filter measures from 47.0 N, 15.0 E.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        WNMSLoginAcitivity activity = signIn("tower", true);
        final ListView list = listOf(activity);
        final WnmsFragment fragment = (WnmsFragment) shown(activity);
        waitFor(() -> list.getAdapter().getCount() == 3);

        // Tower North is 47 km away, Valley AP 67 km; Depot has no position.
        filter(fragment, "60000");
        // 60000 keeps Tower North at 47 km; 80000 adds Valley AP at 67 km. Depot never passes.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Tower North 10.0.1.1 Backbone", row(list, 0));
        filter(fragment, "80000");
        waitFor(() -> list.getAdapter().getCount() == 2);

        // In imperial mode the radius is in feet: 200000 ft is 60960 m, between 47 and 67 km, so
        // only Tower North is left.
        new Pref(activity).storeMetricalSystem(MetricalSystem.Royal);
        filter(fragment, "200000");
        waitFor(() -> list.getAdapter().getCount() == 1);

        fragment.onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(666)));
        final ListView all = listOf(activity);
        waitFor(() -> all.getAdapter().getCount() == 3);
    }

    @Test
    public void tappingAnAccessPointOpensTheAlignmentScreensOrTheHeightDialog() throws Exception {
        WNMSLoginAcitivity activity = signIn("tower", true);
        ListView list = listOf(activity);
        // Tower North has a stored height and a position, so no dialog opens.
        shadowOf(list).performItemClick(0);
        // Tower North: 24 m of mast on 1131.3 m of ground.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent steps = shadowOf(activity).getNextStartedActivity();
        assertEquals(StepsActivity.class.getName(), steps.getComponent().getClassName());
        assertEquals("Wnms", steps.getStringExtra("caller"));
        // Mast plus ground, 24 + 1131.3, is stored as "1155.30" in the order name, longitude,
        // latitude, altitude.
        assertEquals(Arrays.asList("Tower North", "15.5", "47.25", "1155.30"), new SharedPref(activity).readList("points"));

        // Valley AP has a position but no stored height, so the height dialog opens with its
        // coordinate fields hidden.
        shadowOf(list).performItemClick(1);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_tower_height) != null);
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(android.view.View.GONE, dialog.findViewById(R.id.coord_layout).getVisibility());
        final EditText ground = (EditText) dialog.findViewById(R.id.dialog_elevation_height);
        // The ground field is filled from the elevation stub, and the dialog adds the 15 m typed
        // next: 512.50 + 15 = 527.50.
        waitFor(() -> "512.50".equals(ground.getText().toString()));
        ((EditText) dialog.findViewById(R.id.dialog_tower_height)).setText("15");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(StepsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Arrays.asList("Valley AP", "14.5", "46.5", "527.50"), new SharedPref(activity).readList("points"));
    }

    @Test
    public void heightDialogKeepsTheStoredHeightAndStaysOpenUntilTheInputIsComplete() throws Exception {
        WNMSLoginAcitivity activity = signIn("tower", true);
        ListView list = listOf(activity);
        List<Runnable> background = new ArrayList<>();
        // AsyncTasks are queued in this list instead of running, so the test decides which of them
        // run.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        // Depot has 12 m stored but no position; the dialog's own elevation lookup never answers.
        shadowOf(list).performItemClick(2);
        while (ShadowAlertDialog.getLatestAlertDialog() == null
                || ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_tower_height) == null) {
            // Tasks run one at a time until the height dialog appears, and those queued after it,
            // such as its elevation lookup, are left. If the queue empties first, remove(0) throws
            // and the test fails.
            background.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("12.0", ((EditText) dialog.findViewById(R.id.dialog_tower_height)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no coordinates given, OK keeps the dialog open and marks the x label red.
        assertTrue(dialog.isShowing());
        assertEquals(Color.RED, ((TextView) dialog.findViewById(R.id.dialog_x_text)).getCurrentTextColor());

        ((EditText) dialog.findViewById(R.id.dialog_x_value)).setText("15.000000");
        ((EditText) dialog.findViewById(R.id.dialog_y_value)).setText("47.000000");
        // Dropping the queued lookup means no ground elevation ever arrives.
        background.clear();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!dialog.isShowing());
        // Index 3 is the altitude entry; it holds only the stored 12 m height.
        assertEquals("12.0", new SharedPref(activity).readList("points").get(3));
    }

    @Test
    public void heightDialogStoresMetresInImperialMode() throws Exception {
        WNMSLoginAcitivity activity = signIn("tower", true);
        new Pref(activity).storeMetricalSystem(MetricalSystem.Royal);
        shadowOf(listOf(activity)).performItemClick(1);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_tower_height) != null);
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        final EditText ground = (EditText) dialog.findViewById(R.id.dialog_elevation_height);
        // 512.50 m of ground shows as 512.5 / 0.3048 = 1681.43 ft.
        waitFor(() -> "1681.43".equals(ground.getText().toString()));
        ((EditText) dialog.findViewById(R.id.dialog_tower_height)).setText("15");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 1696.43 ft reach the alignment screens as metres.
        assertEquals(Arrays.asList("Valley AP", "14.5", "46.5", "517.07"), new SharedPref(activity).readList("points"));
    }

    @Test
    public void disconnectReturnsToTheSignInFormAndExitCloses() throws Exception {
        final WNMSLoginAcitivity activity = signIn("tower", true);
        listOf(activity);
        ((WnmsFragment) shown(activity)).onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(R.id.device_disconnect)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof WnmsLoginFragment);
        // Disconnect resets the stored session to "not_req".
        assertEquals("not_req", new Pref(activity).getSession());

        final WNMSLoginAcitivity again = Robolectric.setupActivity(WNMSLoginAcitivity.class);
        // The new activity still opens to the list, as the waiting lookup proves.
        listOf(again);
        ((WnmsFragment) shown(again)).onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(R.id.main_exit)));
        // Exit finishes the activity it belongs to.
        assertTrue(again.isFinishing());
    }
}
