package eu.pelnenix.wnms.process;

import eu.pelnenix.wnms.response.InventoryDetailsResponse;

/**
 * Callback for a WNMS inventory details request.
 * 
 * 
 */
public interface WNMSInventoryDetailsCallback {

    /**
     * Request was executed successfully and we have a WNMS
     * {@link InventoryDetailsResponse} object on the response.
     * 
     * @param device
     */
    public void requestSuccess(InventoryDetailsResponse device);

    /**
     * The request wasn't properly executed. We can't connect to the WNMS cloud.
     */
    public void requestInventoryDetailFailed();
}
