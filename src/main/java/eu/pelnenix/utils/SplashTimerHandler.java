/*
 * TimerTask that, when it fires on the timer thread, posts a Runnable to the activity's UI thread.
 * That Runnable cancels splashTimer and then opens the next screen, so the caller must assign
 * splashTimer for the cancel to work. A Pref first-time value of "not_req" opens TutorialActivity;
 * any other value opens MenuMainActivity. In both cases the given activity is finished.
 */
package eu.pelnenix.utils;

import android.app.Activity;
import android.content.Intent;

import eu.pelnenix.preferences.Pref;
import eu.pelnenix.willibox.MenuMainActivity;
import eu.pelnenix.willibox.TutorialActivity;

import java.util.Timer;
import java.util.TimerTask;

public class SplashTimerHandler extends TimerTask {

	private Activity mActivity;
	public Timer splashTimer;

	public SplashTimerHandler(Activity mActivity) {
		this.mActivity = mActivity;
	}

	private Runnable splashTimeOver = new Runnable() {

		public void run() {
			closeSplashTimer();
			startHomeScreen();
		}
	};

	public void run() {
		mActivity.runOnUiThread(splashTimeOver);
	}

	public void closeSplashTimer() {
		if (splashTimer != null) {
			splashTimer.cancel();
			splashTimer = null;
		}
	}

	private void startHomeScreen() {
		if(new Pref(mActivity).getFirstTime().equals("not_req")){
			mActivity.startActivity(new Intent(mActivity,
					TutorialActivity.class));
			mActivity.finish();
		}
		else{
			mActivity.startActivity(new Intent(mActivity,
					MenuMainActivity.class));
			mActivity.finish();
		}
	}
}
