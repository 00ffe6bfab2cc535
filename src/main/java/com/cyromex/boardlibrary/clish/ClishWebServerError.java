/*
 * Checked exception that carries the message of a failed server call, connection or unreadable
 * reply from the web server.
 */
package com.cyromex.boardlibrary.clish;

/**
 * Class that represents an exception when there is an error in the Web Server
 * 
 */

public class ClishWebServerError extends Exception {

	private static final long serialVersionUID = 3320210911579757443L;

	public ClishWebServerError(String message) {
		super(message);
	}

}
