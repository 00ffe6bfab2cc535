/*
 * Chains screens through next and save. Each click makes the current activity record a started
 * intent, and next turns it into a fully set-up activity. save then idles the main looper and
 * writes that activity's window as a numbered PNG.
 */
package eu.pelnenix.willibox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the program in Robolectric, its host here: launches the manifest's launcher activity and
 * follows the first run (splash, tutorial, disclaimer, main menu, then about and settings),
 * leaving a PNG of each screen under target/screens. Not a test: run it with
 * mvn -B test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    /**
     * Counter across the whole walk. The two-digit prefix keeps the PNGs sorted in capture order,
     * for example 01-SplashActivity.png first and 02-TutorialActivity.png next.
     */
    private int shot;

    /**
     * Loads the class named in the intent's component and builds it with that same intent, so its
     * extras reach the new screen; a missing class becomes an IllegalStateException. If nothing
     * was started the intent is null and this throws NullPointerException.
     */
    private Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void save(Activity activity) throws Exception {
        // A second on the main looper's clock lets a page change finish scrolling.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // Captures the whole window at its laid-out size; the NATIVE graphics mode on the class is
        // what makes the drawing produce real pixels.
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        String name = String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName());
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screens/" + name);
    }

    @Test
    public void run() throws Exception {
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        save(splash);
        splash.findViewById(R.id.splash_layout).performClick();
        Activity tutorial = next(splash);
        // One save before each of four next taps gives the tutorial pages 02 to 05. After the
        // fourth tap the tutorial has started the disclaimer.
        for (int page = 0; page < 4; page++) {
            save(tutorial);
            tutorial.findViewById(R.id.tutorial_next).performClick();
        }
        Activity disclaimer = next(tutorial);
        ((CheckBox) disclaimer.findViewById(R.id.c_agree)).setChecked(true);
        save(disclaimer);
        disclaimer.findViewById(R.id.btn_accept).performClick();
        Activity menu = next(disclaimer);
        save(menu);
        // Each click's intent is taken by next right away, so every pass saves the screen that
        // click opened, numbered 08 to 11.
        for (int item : new int[] {R.id.about_action, R.id.settings_action, R.id.import_manually_action, R.id.config_device_action}) {
            menu.findViewById(item).performClick();
            save(next(menu));
        }
    }
}
