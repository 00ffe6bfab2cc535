/*
 * Exception whose message always reports a generic connection problem.
 */
package eu.pelnenix.exceptions;

public class ParserException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParserException() {
	}

	@Override
	public String getMessage() {
		return "Something wrong in connection";
	}
}
