/*
 * Callbacks for the two buttons of a dialog about GPS being unavailable.
 */
package eu.pelnenix.dialogs.interfaces;

public interface OnNoGPSClick {
	public void onDialogGPSPositiveClick(boolean showDialog);

	public void onDialogGPSNegativeClick(boolean showDialog);
}
