package eu.pelnenix.custom;

import android.content.Context;

import eu.pelnenix.view.CustomAlertDialogBuilder;

/**
 * The height dialogs' name for {@link CustomAlertDialogBuilder}.
 */
public class CustomDialogAlert extends CustomAlertDialogBuilder {

	public CustomDialogAlert(Context context) {
		super(context);
	}
}
