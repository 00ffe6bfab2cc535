/*
 * Checked exception that ClishRequest maps to ERROR_LOGIN.
 */
package com.cyromex.boardlibrary.clish;

public class ClishLoginError extends Exception {
	private static final long serialVersionUID = 1584582015108718201L;

	public ClishLoginError(String message) {
		super(message);
	}
}
