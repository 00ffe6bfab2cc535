/*
 * Dialog builder whose positive button can leave the dialog open: it shows the dialog, then
 * replaces the button's click handler so the listener decides when to dismiss.
 */
package eu.pelnenix.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import eu.pelnenix.view.CustomAlertDialogBuilder;

/**
 * The height dialogs' name for {@link CustomAlertDialogBuilder}.
 */
public class CustomDialogAlert extends CustomAlertDialogBuilder {

	public CustomDialogAlert(Context context) {
		super(context);
	}

	/**
	 * Shows the dialog with a positive button that runs the listener and leaves the dialog open:
	 * the listener dismisses it once the input is stored, so missing fields stay marked.
	 */
	public AlertDialog showKeepingOpenOnPositive(CharSequence text, final DialogInterface.OnClickListener listener) {
		setPositiveButton(text, listener);
		// The button exists only after show. The handler set through the builder would dismiss the
		// dialog after the listener runs, so a view click listener replaces it and calls the same
		// listener without dismissing.
		final AlertDialog dialog = show();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
			}
		});
		return dialog;
	}
}
