/*
 * Shows the splash screen and moves on either when a Timer fires or when the user taps the layout.
 * setSplash schedules a SplashTimerHandler after Constants.SPLASH_TIME_OUT and keeps it in a
 * field. A tap and the back key both reach that same handler, so onCreate must have run setSplash
 * first.
 */
package eu.pelnenix.willibox;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import eu.pelnenix.base.AbstractBaseActivity;
import eu.pelnenix.preferences.Pref;
import eu.pelnenix.utils.Constants;
import eu.pelnenix.utils.SplashTimerHandler;

import java.util.Timer;

/**
 * Splash implementation with Timer
 * 
 */
public class SplashActivity extends AbstractBaseActivity {

	SplashTimerHandler splashTimerHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Crashlytics.start(this);

		setContentView(R.layout.activity_splash);

		setSplash();

		LinearLayout layout = (LinearLayout) findViewById(R.id.splash_layout);
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeSplashScreen();
			}
		});

	}

	/**
	 * Set Splash screen and run Timer
	 */
	private void setSplash() {
		// The splash text stays visible only when getFirstTimeAPP returns "not_req". The value is
		// then set to "yes" whichever branch ran.
		if (!new Pref(this).getFirstTimeAPP().equals("not_req")) {
			TextView text = (TextView) findViewById(R.id.splash_text_id);
			text.setVisibility(View.INVISIBLE);
		}
		new Pref(this).setFirstTimeAPP("yes");
		splashTimerHandler = new SplashTimerHandler(this);
		// The Timer is stored on the handler so that closeSplashTimer can reach it from a tap or
		// the back key.
		splashTimerHandler.splashTimer = new Timer();
		splashTimerHandler.splashTimer.schedule(splashTimerHandler,
				Constants.SPLASH_TIME_OUT);

	}

	/**
	 * Close splash depending on situation
	 */
	private void closeSplashScreen() {
		// This reads getFirstTime, not the getFirstTimeAPP value used in setSplash. "not_req"
		// leads to the tutorial, and anything else leads to the main menu.
		if (new Pref(this).getFirstTime().equals("not_req")) {
			splashTimerHandler.closeSplashTimer();
			startActivity(new Intent(this, TutorialActivity.class));
			this.finish();
		} else {
			splashTimerHandler.closeSplashTimer();
			startActivity(new Intent(this, MenuMainActivity.class));
			this.finish();
		}
	}

	/**
	 * (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 * 
	 */
	@Override
	public void onBackPressed() {
		splashTimerHandler.closeSplashTimer();
		finish();
	}

}
