/*
 * Shows a firmware version title and description in a custom layout inside an AlertDialog with a
 * Close button, after swapping every hyphen in the description for a string resource. Each
 * showInfoDialog call inflates a new view and builds a new dialog, stored in mDialog so the
 * button's listener can dismiss it, while onKey swallows key events so Back does not close it.
 */
package eu.pelnenix.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import eu.pelnenix.willibox.R;

public class InfoDialog implements DialogInterface.OnKeyListener{
	
	private Context mContext;
	private TextView mHeader;
	private TextView mDescription;

	private AlertDialog mDialog;
	
	public InfoDialog (Context context) {
		mContext = context;
		
	}
	
	public void showInfoDialog(String title, String message) {
		
		View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_firmware_info, null);
		 
        mDescription = (TextView) v.findViewById(R.id.firmware_contenxt_text);
        mHeader = (TextView) v.findViewById(R.id.firmware_header_text);  
        
        // With a null message nothing is set, which also keeps replaceHypen from being called on
        // null.
        if (message != null && mHeader != null) {
            mHeader.setText(title);
            mDescription.setText(replaceHypen(message));        	
        }
        
        mDialog = new AlertDialog.Builder(mContext).setView(v)
        		.setNeutralButton("Close",new DialogInterface.OnClickListener() {
				
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDialog.dismiss();						
					}
        }).create();
        
        mDialog.setOnKeyListener(this);
        
        mDialog.show();
        
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return true;
	}
	
	/**
	 * This helper method is used to show the version's description with symbol (-) instead of '-'.
	 * @param temp the current version's description
	 * @return returns a string with the replaced character.
	 */
	private String replaceHypen (String temp) {
		// String.replace swaps each literal "-", so "a-b-c" gets the resource text in two places.
		return temp.replace("-", mContext.getResources().getString(R.string.misc_hypen));	
	}
	
}
