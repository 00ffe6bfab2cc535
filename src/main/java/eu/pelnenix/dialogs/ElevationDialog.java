/*
 * Shows an elevation message in a custom layout inside an AlertDialog with one Close button. Each
 * showInfoDialog call inflates a new view, builds and shows a new dialog, and keeps it in mDialog
 * so the button's listener can dismiss it.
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

public class ElevationDialog implements DialogInterface.OnKeyListener{
	
	private Context mContext;
	private TextView mHeader;
	private TextView mDescription;
	private AlertDialog mDialog;
	
	public ElevationDialog (Context context) {
		mContext = context;		
	}
	
	public void showInfoDialog(String title, String message) {
		
		View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_elevation, null);
		 
        mDescription = (TextView) v.findViewById(R.id.dialog_elevation_text);
        mHeader = (TextView) v.findViewById(R.id.dialog_elevation_header_text);
        
        // The title and message are applied only when message is non-null and the header view
        // exists; otherwise the texts from the layout stay as they are.
        if (message != null && mHeader != null) {
            mHeader.setText(title);
            mDescription.setText(message);        	
        }
        
        mDialog = new AlertDialog.Builder(mContext).setView(v)
        		.setNeutralButton("Close",new DialogInterface.OnClickListener() {
				
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDialog.dismiss();						
					}
        }).create();
        
        // Registering this listener makes onKey consume every key event, so the Back key cannot
        // close the dialog.
        mDialog.setOnKeyListener(this);
        
        mDialog.show();
        
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return true;
	}
}
