/*
 * Receives the raw elevation reply together with an inventory item.
 */
package eu.pelnenix.elevation;

import eu.pelnenix.wnms.response.InventoryDetailsResponse;

public interface ElevationCallback {
	public void onElevationSuccess(String response,
			InventoryDetailsResponse inv);
}
