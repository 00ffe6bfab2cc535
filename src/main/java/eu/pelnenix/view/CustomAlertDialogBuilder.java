/*
 * Only passes the context to AlertDialog.Builder; everything else behaves as in that class.
 */
package eu.pelnenix.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The builder of the app's own dialogs, which set their content view themselves.
 */
public class CustomAlertDialogBuilder extends AlertDialog.Builder {

	public CustomAlertDialogBuilder(Context context) {
		super(context);
	}
}
