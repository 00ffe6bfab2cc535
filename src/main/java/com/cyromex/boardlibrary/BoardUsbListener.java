package com.cyromex.boardlibrary;

/* Interface to receive callbacks from connecting and disconnecting accessories. */
public interface BoardUsbListener
{
	/* The accessory connected and the user answered the permission request.
	 *
	 * @param success Access to the connected accessory was granted
	 */
	public void onAccessoryPermission(boolean success);

	/* The accessory was disconnected. */
	public void onAccessoryDisconnected();
}
