package eu.pelnenix.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import eu.pelnenix.preferences.Pref;
import eu.pelnenix.willibox.R;

/**
 * This class shows the Calibration dialog.
 */
public class CalibrationDialog implements DialogInterface.OnKeyListener {

	/** the parent context */
	private Context mContext;
	
	/** the "don't show again" checkbox */
	private CheckBox mCalibration;
	
	/** main processing dialog */
	private AlertDialog mDialog;
	
	/**
	 * Main constructor initializing the CalibrationDialog
	 * @param context our parent's context
	 */
	public CalibrationDialog(Context context) {
		mContext = context;
	}
	
	/**
	 * This method is used to init and setup
	 * the CalibrationDialog basic controllers.
	 * @param title not used
	 * @param message not used
	 */
	public void showInfoDialog(String title, String message) {
		
		// The view is inflated without a parent because the dialog supplies its own container once
		// setView is applied.
		View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_calibration, null);
		mCalibration = (CheckBox) v.findViewById(R.id.dont_show_cb);

		mDialog = new AlertDialog.Builder(mContext)
				.setView(v)
				.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// Only a ticked box writes the preference; leaving it unticked writes
						// nothing, so any earlier stored value stays as it was.
						if (mCalibration.isChecked()) 
							new Pref(mContext).setDialogVisible(true);	
						
						mDialog.dismiss();
					}
				}).create();
		
		// With this listener Back cannot close the dialog, so the Ok button is the only way out.
		mDialog.setOnKeyListener(this);
		mDialog.show();
	}
	
	/** consumes all key events, so the Back button can't close the dialog */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return true;
	}
}
