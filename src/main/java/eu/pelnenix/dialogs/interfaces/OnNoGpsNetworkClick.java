/*
 * Callbacks for retrying or cancelling after GPS or network is unavailable.
 */
package eu.pelnenix.dialogs.interfaces;

public interface OnNoGpsNetworkClick {
	public void onRetryGPSClick();

	public void onCancelGPSClick();
}
