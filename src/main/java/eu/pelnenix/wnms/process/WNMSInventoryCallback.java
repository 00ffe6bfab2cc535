/*
 * Declares the two outcomes of an inventory list request: a parsed list on success, or a failure
 * with no argument when the WNMS cloud cannot be reached.
 */
package eu.pelnenix.wnms.process;

import eu.pelnenix.wnms.response.InventoryResponse;

import java.util.List;

public interface WNMSInventoryCallback {

	/**
	 * Request was executed succesfully and we have a Inventory list on the
	 * response
	 * 
	 * @param list
	 */
	public void requestInventorySuccess(List<InventoryResponse> list);

	/**
	 * The request wasn't properly executed. We can't connect to the WNMS cloud.
	 */
	public void requestInventoryFailed();
}
