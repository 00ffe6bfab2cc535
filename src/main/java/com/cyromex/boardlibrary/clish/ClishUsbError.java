/*
 * Checked exception for USB transport or framing failures; ClishRequest reports it as
 * ERROR_SERVER.
 */
package com.cyromex.boardlibrary.clish;

public class ClishUsbError extends Exception {

	private static final long serialVersionUID = -9150120721859838104L;

	public ClishUsbError(String message) {
		super(message);
	}
}
