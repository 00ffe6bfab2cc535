package eu.pelnenix.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import eu.pelnenix.willibox.R;

/**
 * This class is used to notify the user that there is no
 * Internet connection available.
 */
public class NoInternetConnectionDialog implements DialogInterface.OnKeyListener{
	
	/** the parent context */
	private Context mContext;
	
	/** dialogs main object */
	private AlertDialog mDialog;
	
	/**
	 * Main constructor initializing the NoInternetConnectionDialog
	 * @param context the parent context
	 */
	public NoInternetConnectionDialog (Context context) {
		mContext = context;		
	}
	
	/**
	 * This method is used to init and setup
	 * the Dialog's basic controllers.
	 */
	public void showInfoDialog(String title, String message) {
		
		// The shown text comes from the layout. The view is inflated without a parent because the
		// dialog supplies the container.
		View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_no_internet, null);
		 
        
        mDialog = new AlertDialog.Builder(mContext).setView(v)
        		.setNeutralButton("Ok",new DialogInterface.OnClickListener() {
				
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDialog.dismiss();						
					}
        }).create();
        
        // Because onKey consumes every key, the Ok button is the only way to close the dialog.
        mDialog.setOnKeyListener(this);
        
        mDialog.show();
        
	}

	/** disables the ability 
	 * to press the back button 
	 * on the Dialog*/
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return true;
	}
}
