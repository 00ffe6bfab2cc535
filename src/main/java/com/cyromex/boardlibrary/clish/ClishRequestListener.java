/*
 * Callbacks ClishRequest calls once a request ends or is refused.
 */
package com.cyromex.boardlibrary.clish;

public interface ClishRequestListener {
	public void onRequestSuccess(ClishRequest request);
	public void onRequestError(ClishRequest request);
}
