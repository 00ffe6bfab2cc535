/*
 * Declares how a login attempt ends: requestSuccess with the parsed LoginResponse, or
 * requestFailed, which WNMSLoginRequest always calls with null.
 */
package eu.pelnenix.wnms.process;

import eu.pelnenix.wnms.response.LoginResponse;

public interface WNMSLoginCallback {

	/**
	 * Request was executed succesfully and we have a LoginResponse on the
	 * response
	 * 
	 * @param device
	 */
	public void requestSuccess(LoginResponse device);

	/**
	 * The request wasn't properly executed. We can't connect to the WNMS cloud.
	 */
	public void requestFailed(Object device);
}
