/*
 * Finishes groups of activities kept in a shared static Vector, deferring the work by posting it
 * to a Handler on the calling thread's Looper. After the registered activities, the activity given
 * to the constructor is finished too when withFinish was true.
 */
package eu.pelnenix.utils;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import java.util.Vector;

public class FinishActivities {

    public static Vector<Activity> mContext = new Vector<>();
    private Activity mActivity;
    private boolean mFinish = false;

    public FinishActivities(Activity activity, boolean withFinish) {
        this.mActivity = activity;
        this.mFinish = withFinish;
    }

    /**
     * Leaves mActivity null and mFinish false, so only registered activities are finished.
     */
    public FinishActivities() {

    }

    public void closeAll() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Log.d("ACTIVITY::SIZE", "" + mContext.size());
                for (int i = 0; i < mContext.size(); i++) {
                        mContext.elementAt(i).finish();
                }
                if (mFinish == true) {
                    mActivity.finish();
                }
            }
        });
    }

    public void backToMenuActivity() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mContext.size(); i++) {
                    // Any registered activity whose toString contains "Menu" stays open; all
                    // others are finished.
                    if (mContext.elementAt(i).toString().contains("Menu")) continue;
                    else mContext.elementAt(i).finish();
                }
                if (mFinish == true) {
                    mActivity.finish();
                }
            }
        });
    }
}
