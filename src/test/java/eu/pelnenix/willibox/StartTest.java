package eu.pelnenix.willibox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchGoesThroughTutorialAndDisclaimerToMenu() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        splash.findViewById(R.id.splash_layout).performClick();
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());

        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, next).setup().get();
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

        SplashActivity later = Robolectric.setupActivity(SplashActivity.class);
        later.findViewById(R.id.splash_layout).performClick();
        assertEquals(MenuMainActivity.class.getName(),
                Shadows.shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }
}
