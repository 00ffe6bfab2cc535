package eu.pelnenix.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import eu.pelnenix.dialogs.interfaces.OnNoGPSClick;
import eu.pelnenix.fragments.RadarFragment;
import eu.pelnenix.view.CustomAlertDialogBuilder;
import eu.pelnenix.willibox.R;

/**
 * This class is used to display the No GPS custom
 * dialog.
 */
public class NoGpsDialog {

	/** the parent context */
	private Context mContext;
	
	/** the parent view holds here */
	private View mView;
	
	/** main Dialogs title */
	private TextView mHeader;
	
	/** the description text */
	private TextView mDescription;
	
	/** callback in fragment radar */
	private OnNoGPSClick mCallback;
	
	/** if to cancel dialog or not.. */
	private boolean mCancel;
	
	/**
	 * Main constructor initializing the class
	 * @param context the parent context
	 * @param fragment the parent fragment
	 * @param can Is the dialog closable or not
	 */
	public NoGpsDialog (Context context, RadarFragment fragment,boolean can) {
		mContext = context;
		mCallback = fragment;
		// This flag is only passed unchanged to both callbacks. The dialog itself stays
		// non-cancelable either way.
		mCancel=can;
	}
	
	/**
	 * This method is used to init and setup
	 * the Dialog's basic controllers.
	 * @param title a reference to our Dialog's title
	 * @param message the dialog's content string
	 */
	public  CustomAlertDialogBuilder showErrorDialog (String title, String message) {

		// The builder is returned unshown, so the caller must create and show it. Each call
		// inflates a fresh view.
		CustomAlertDialogBuilder builder = new CustomAlertDialogBuilder(mContext);

		mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_no_gps, null);

		mHeader = (TextView) mView.findViewById(R.id.dialog_gps_header_text);      
		mDescription = (TextView) mView.findViewById(R.id.dialog_gps_text);  
		
		// Header and description are set only when message is non-null. A null message keeps the
		// layout's texts.
		if (message != null && mHeader != null) {
			mHeader.setText(title);
			mDescription.setText(message);        	
		}

		// Not cancelable, so Back and outside touches do nothing. The fragment always hears of the
		// choice through one of the two callbacks.
		builder.setView(mView)
		.setCancelable(false)
		.setPositiveButton(R.string.dialog_btn_settings, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				// The fragment is notified before the dialog is dismissed.
				mCallback.onDialogGPSPositiveClick(mCancel);
				dialog.dismiss();
			}

		})
		.setNegativeButton(R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				mCallback.onDialogGPSNegativeClick(mCancel);
				dialog.dismiss();
			}
		});

		return builder;
	}
}
