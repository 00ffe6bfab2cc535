/*
 * Checks the start path and main screens under Robolectric. It covers the first launch from splash
 * through tutorial and disclaimer to the menu, content kept across recreation, the about text, the
 * unit setting, where each menu item leads and the stacktrace file for an uncaught exception.
 * Screens are judged by the intents they record or the views they show. Only the first-launch flow
 * builds each next activity from the intent the previous one started.
 */
package eu.pelnenix.willibox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import eu.pelnenix.preferences.Pref;
import eu.pelnenix.utils.Constants;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchGoesThroughTutorialAndDisclaimerToMenu() {
        // On a first launch the splash tap leads to the tutorial.
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        splash.findViewById(R.id.splash_layout).performClick();
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());

        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, next).setup().get();
        // Four next taps go past the last tutorial page and start the disclaimer.
        for (int i = 0; i < 4; i++) {
            tutorial.findViewById(R.id.tutorial_next).performClick();
        }
        next = Shadows.shadowOf(tutorial).getNextStartedActivity();
        assertEquals(DisclaimerActivity.class.getName(), next.getComponent().getClassName());

        DisclaimerActivity disclaimer = Robolectric.buildActivity(DisclaimerActivity.class, next).setup().get();
        Button accept = (Button) disclaimer.findViewById(R.id.btn_accept);
        assertFalse(accept.isEnabled());
        ((CheckBox) disclaimer.findViewById(R.id.c_agree)).setChecked(true);
        assertTrue(accept.isEnabled());
        accept.performClick();
        next = Shadows.shadowOf(disclaimer).getNextStartedActivity();
        assertEquals(MenuMainActivity.class.getName(), next.getComponent().getClassName());

        // Having accepted within this test, a second splash skips tutorial and disclaimer.
        // Robolectric resets stored state between tests, so every other test starts as a first
        // launch.
        SplashActivity later = Robolectric.setupActivity(SplashActivity.class);
        later.findViewById(R.id.splash_layout).performClick();
        assertEquals(MenuMainActivity.class.getName(),
                Shadows.shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Counts the child views of a container, which the tests use to check that exactly one
     * fragment view is attached.
     */
    private static int fragmentsIn(Activity activity, int container) {
        return ((ViewGroup) activity.findViewById(container)).getChildCount();
    }

    @Test
    public void screensRecreatedAfterRotationKeepTheirContent() {
        ActivityController<TutorialActivity> tutorial = Robolectric.buildActivity(TutorialActivity.class).setup();
        // One tap moves to page 1. recreate then destroys and rebuilds the activity as rotation
        // would, and the pager must come back on page 1 with its title.
        tutorial.get().findViewById(R.id.tutorial_next).performClick();
        tutorial.recreate();
        ViewPager pager = (ViewPager) tutorial.get().findViewById(R.id.tutorial_pager);
        assertEquals(1, pager.getCurrentItem());
        TextView title = (TextView) pager.getChildAt(1).findViewById(R.id.tutorial_title);
        assertEquals(tutorial.get().getString(R.string.tutorial_ar_text), title.getText().toString());

        // The sign-in screens show one form, not the restored one and a new one on top.
        assertEquals(1, fragmentsIn(Robolectric.buildActivity(WNMSLoginAcitivity.class).setup().recreate().get(), R.id.container_id));
        assertEquals(1, fragmentsIn(Robolectric.buildActivity(LinkCalcLoginActivity.class).setup().recreate().get(),
                R.id.linkcalc_container_id));
    }

    @Test
    public void aboutShowsTheAboutText() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        String text = ((TextView) about.findViewById(R.id.disclaimer_text)).getText().toString();
        // Only the opening sentence is compared, so the rest of the about text can change without
        // breaking this.
        assertTrue(text.startsWith("WilliBox helps you aim a radio antenna."));
    }

    @Test
    public void settingsStoreTheChosenUnitsAndShowThemAgain() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        // Metric is checked when nothing has been stored yet.
        assertTrue(((RadioButton) settings.findViewById(R.id.metric_button)).isChecked());
        ((RadioButton) settings.findViewById(R.id.royal_button)).setChecked(true);
        // Ticking royal_button stores Royal at once, with no save step. A new SettingsActivity
        // then shows royal checked and metric unchecked.
        assertEquals("Royal", new Pref(settings).retrieveMetricalSystemName());
        SettingsActivity again = Robolectric.setupActivity(SettingsActivity.class);
        assertTrue(((RadioButton) again.findViewById(R.id.royal_button)).isChecked());
        assertFalse(((RadioButton) again.findViewById(R.id.metric_button)).isChecked());
    }

    @Test
    public void mainMenuItemsOpenTheirScreens() {
        MenuMainActivity menu = Robolectric.setupActivity(MenuMainActivity.class);
        // Menu item ids paired with the activity each must start; three items share
        // AccessActivity.
        Object[][] items = {
                {R.id.import_wnms_action, WNMSLoginAcitivity.class}, {R.id.import_linkcalc_action, LinkCalcLoginActivity.class},
                {R.id.import_manually_action, ImportManually.class}, {R.id.config_device_action, AccessActivity.class},
                {R.id.antenna_action, AccessActivity.class}, {R.id.linktest_action, AccessActivity.class},
                {R.id.settings_action, SettingsActivity.class}, {R.id.about_action, AboutActivity.class}};
        for (Object[] item : items) {
            menu.findViewById((Integer) item[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // click just made.
            assertEquals(((Class<?>) item[1]).getName(), Shadows.shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        menu.findViewById(R.id.import_google_earth_action).performClick();
        // This item starts for a result: a chooser wrapping ACTION_GET_CONTENT, whose result
        // ImportTest feeds back.
        Intent chooser = Shadows.shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // Opens Constants.GOOGLE_PLAY_URL with ACTION_VIEW.
        menu.findViewById(R.id.wnms_mobile_action).performClick();
        Intent store = Shadows.shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Constants.GOOGLE_PLAY_URL, store.getDataString());

        menu.findViewById(R.id.exit_action).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void uncaughtExceptionWritesAStacktraceFile() throws Exception {
        File dir = Environment.getExternalStorageDirectory();
        // Creating the directory first keeps listFiles from returning null, which would turn the
        // length check into a NullPointerException.
        dir.mkdirs();
        try {
            // Calls the installed default handler directly with a made-up exception rather than
            // crashing a thread. Exactly one .stacktrace file is expected, holding the exception's
            // class and message.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } catch (NullPointerException e) {
            // Robolectric has no platform crash handler for ReportCrashes to hand the crash on to.
        }
        File[] traces = dir.listFiles((d, name) -> name.endsWith(".stacktrace"));
        assertEquals(1, traces.length);
        String trace = new String(java.nio.file.Files.readAllBytes(traces[0].toPath()), "UTF-8");
        assertTrue(trace.contains("java.lang.IllegalStateException: boom"));
    }
}
