/*
 * Drives the LinkCalc sign-in and link import flow under Robolectric against two stubs. One serves
 * sign-in and the saved links, and its address is typed into the form; the other answers elevation
 * lookups through the elevation_api property. signIn fills and submits the form and idles the main
 * looper, then links waits until the shared container shows a LinkCalcFragment with its adapter
 * set. Tapping a link stores both ends under points_link as name, y, x and height pairs joined by
 * |||, then starts StepsActivity with caller LinkCalc.
 */
package eu.pelnenix.linkcalc;

import static eu.pelnenix.StubServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import eu.pelnenix.StubServer;
import eu.pelnenix.fragments.LinkCalcFragment;
import eu.pelnenix.fragments.LinkCalcLoginFragment;
import eu.pelnenix.preferences.Pref;
import eu.pelnenix.utils.SharedPref;
import eu.pelnenix.willibox.LinkCalcLoginActivity;
import eu.pelnenix.willibox.R;
import eu.pelnenix.willibox.StepsActivity;

@RunWith(RobolectricTestRunner.class)
public class LinkCalcImportTest {
    /**
     * This stub is reached only through the server URL typed at sign-in, not through a system
     * property.
     */
    private StubServer linkcalc;
    private StubServer elevation;

    @Before
    public void start() throws Exception {
        linkcalc = new StubServer("LinkCalcServer");
        elevation = new StubServer("ElevationServer");
        System.setProperty("elevation_api", "http://" + elevation.address() + "/maps/api/elevation/json?locations=");
    }

    @After
    public void stop() {
        System.clearProperty("elevation_api");
        linkcalc.close();
        elevation.close();
    }

    /**
     * The activity swaps the sign-in form and the link list in this one container, so the tests
     * tell the current screen by the type of the fragment returned.
     */
    private static Fragment shown(LinkCalcLoginActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.linkcalc_container_id);
    }

    private LinkCalcLoginActivity signIn(String user, String password) {
        LinkCalcLoginActivity activity = Robolectric.setupActivity(LinkCalcLoginActivity.class);
        // Right after setup the container shows the sign-in form.
        View form = shown(activity).getView();
        ((EditText) form.findViewById(R.id.link_login_server)).setText("http://" + linkcalc.address() + "/");
        ((EditText) form.findViewById(R.id.link_login_user_name)).setText(user);
        ((EditText) form.findViewById(R.id.link_login_password)).setText(password);
        form.findViewById(R.id.link_button_login).performClick();
        // Idling runs what the click posted, but the server reply can arrive later, so callers
        // still wait.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Precondition: the container already holds a LinkCalcFragment, otherwise the cast throws
     * ClassCastException. Returns only after the adapter has been set.
     */
    private static ListView links(LinkCalcLoginActivity activity) throws Exception {
        final LinkCalcFragment list = (LinkCalcFragment) shown(activity);
        waitFor(() -> list.getListAdapter() != null);
        return list.getListView();
    }

    @Test
    public void signInListsTheSavedLinksWithDescriptionAndDate() throws Exception {
        ListView list = links(signIn("planner@example.com", "linkpass"));
        // This account has three saved links. The first row shows its description in link_details
        // and its date in link_date.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Hilltop backhaul", ((TextView) row.findViewById(R.id.link_details)).getText().toString());
        assertEquals("2026-03-14", ((TextView) row.findViewById(R.id.link_date)).getText().toString());
    }

    @Test
    public void wrongPasswordReturnsToTheSignInForm() throws Exception {
        final LinkCalcLoginActivity activity = signIn("planner@example.com", "guess");
        // A refused sign-in puts LinkCalcLoginFragment back in the container and shows the error
        // toast.
        waitFor(() -> shown(activity) instanceof LinkCalcLoginFragment);
        assertEquals("Incorrect password or user name", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customerWithoutLinksSeesTheEmptyView() throws Exception {
        final LinkCalcLoginActivity activity = signIn("empty@example.com", "nolinks");
        // This account signs in but has no links. The wait ends when the empty view is visible and
        // its loading image is gone.
        final ListView list = ((LinkCalcFragment) shown(activity)).getListView();
        waitFor(() -> list.getEmptyView() != null && list.getEmptyView().findViewById(R.id.imageViewLoading) == null
                && list.getEmptyView().getVisibility() == View.VISIBLE);
    }

    @Test
    public void tappingALinkOpensTheAlignmentScreensForBothEnds() throws Exception {
        final LinkCalcLoginActivity activity = signIn("planner@example.com", "linkpass");
        ListView list = links(activity);
        // Link 0 has heights for both ends, so StepsActivity starts with no dialog once the
        // elevations arrive.
        shadowOf(list).performItemClick(0);
        // Valley: 18 m on 835 m of ground; Hilltop: 30 m on 1131.3 m.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent steps = shadowOf(activity).getNextStartedActivity();
        assertEquals(StepsActivity.class.getName(), steps.getComponent().getClassName());
        assertEquals("LinkCalc", steps.getStringExtra("caller"));
        // Each entry pairs first end and second end joined by |||: names, then y, then x, then
        // heights. 18 + 835 = 853.0 and 30 + 1131.3 = 1161.3.
        assertEquals(Arrays.asList("Valley|||Hilltop", "46.75|||47.25", "15.0|||15.5", "853.0|||1161.3"),
                new SharedPref(activity).readList("points_link"));
    }

    @Test
    public void linkWithoutRxHeightAsksForItThenOpensBothEnds() throws Exception {
        final LinkCalcLoginActivity activity = signIn("planner@example.com", "linkpass");
        ListView list = links(activity);
        // Link 1 lacks the first end's height, so a dialog asks for coordinates.
        shadowOf(list).performItemClick(1);
        // Another dialog may still be the latest one, so the wait also requires the height
        // dialog's coordinate field.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_x_value) != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.dialog_x_value)).setText("14.500000");
        ((EditText) dialog.findViewById(R.id.dialog_y_value)).setText("46.500000");
        final EditText ground = (EditText) dialog.findViewById(R.id.dialog_elevation_height);
        // The same grid cell as Farm in ImportTest, whose corner heights average 512.50.
        waitFor(() -> "512.50".equals(ground.getText().toString()));
        ((EditText) dialog.findViewById(R.id.dialog_tower_height)).setText("10");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent steps = shadowOf(activity).getNextStartedActivity();
        assertEquals("LinkCalc", steps.getStringExtra("caller"));
        // The first end takes the typed coordinates and 512.50 + 10 = 522.50; the second end keeps
        // its served values.
        assertEquals(Arrays.asList("Farm|||Hilltop", "46.5|||47.25", "14.5|||15.5", "522.50|||1161.3"),
                new SharedPref(activity).readList("points_link"));
    }

    @Test
    public void disconnectClearsTheLoginAndExitCloses() throws Exception {
        LinkCalcLoginActivity activity = signIn("planner@example.com", "linkpass");
        links(activity);
        ((LinkCalcFragment) shown(activity)).onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(R.id.device_disconnect)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof LinkCalcLoginFragment);
        // Disconnect both restores the sign-in form and clears the stored login, so the saved
        // email reads null.
        assertNull(new Pref(activity).retrieveLinkCalcLoginData().getEmail());

        // Signing in again works after the disconnect, and exit then finishes the activity.
        LinkCalcLoginActivity again = signIn("planner@example.com", "linkpass");
        links(again);
        ((LinkCalcFragment) shown(again)).onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(R.id.main_exit)));
        assertTrue(again.isFinishing());
    }
}
