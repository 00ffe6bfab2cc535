/*
 * Application subclass whose onCreate, after the base call, passes the application context to
 * MainUtils.logCrash before any activity is created.
 */
package eu.pelnenix.utils;

import android.app.Application;
import android.content.Context;

public class CyromexApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		logApplicationCrashes(getApplicationContext());
	}
	
	private void logApplicationCrashes(Context context){
		MainUtils.logCrash(context);
	}
}
