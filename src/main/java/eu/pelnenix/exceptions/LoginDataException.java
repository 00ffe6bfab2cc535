/*
 * Exception whose message always reports a bad email and password combination.
 */
package eu.pelnenix.exceptions;

public class LoginDataException extends Exception {

	private static final long serialVersionUID = 1L;

	public LoginDataException() {
	}

	@Override
	public String getMessage() {
		return "Bad email or password combination. Check login data.";
	}
}
