/*
 * Lazily creates one shared instance that shows and hides a non-cancelable loading dialog for WNMS
 * work. showProgressDialog builds a new ProgressDialog for the given context each time, and
 * closeProgressDialog dismisses the one built most recently.
 */
package eu.pelnenix.progressdialog;

import android.app.ProgressDialog;
import android.content.Context;

import eu.pelnenix.willibox.R;

/**
 * ProgressDialog for WNMS connection.
 * 
 * 
 */
public class WnmsProgressDialog {
	private static WnmsProgressDialog mInstance;
	private ProgressDialog mProgressDialog;

	/**
	 * Returns the single instance of this class, creating it if necessary.
	 */
	public static WnmsProgressDialog getInstance() {
		if (mInstance == null) {
			synchronized (WnmsProgressDialog.class) {
				// The second null check inside the lock stops two threads that both passed the
				// outer check from creating two instances.
				if (mInstance == null)
					mInstance = new WnmsProgressDialog();
			}
		}
		return mInstance;
	}

	public void showProgressDialog(Context context) {
		// Each call replaces the stored reference, so closeProgressDialog acts only on the dialog
		// from the latest call.
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage(context.getString(R.string.wnms_dialog_list_loading_text));
		// The back key and outside touches cannot dismiss it, so closeProgressDialog is what
		// removes it.
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	public void closeProgressDialog() {
		// Calling this before any show, or after the dialog is already gone, does nothing.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
