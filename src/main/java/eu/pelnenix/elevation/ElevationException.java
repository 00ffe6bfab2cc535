/*
 * Exception that carries an elevation service status code and turns it into a short readable
 * message. getMessage delegates to prepareMessage, so every thrown instance reports text rather
 * than the raw code. The constants are the recognized status values.
 */
package eu.pelnenix.elevation;

public class ElevationException extends Exception {

	public static final String INVALID_REQUEST = "INVALID_REQUEST";
	public static final String OVER_QUERY_LIMIT = "OVER_QUERY_LIMIT";
	public static final String REQUEST_DENIED = "REQUEST_DENIED";
	public static final String UNKNOWN_ERROR = "UNKNOWN_ERROR";

	public static final String PARSER_ERROR = "PARSER_ERROR";

	private static final long serialVersionUID = 1L;

	private String status = "";

	public ElevationException(String status) {
		this.status = status;

	}

	@Override
	public String getMessage() {
		return prepareMessage();
	}

	/**
	 * The chain compares the status against each constant in turn. Any unrecognized status,
	 * including the empty default, falls through to "Unknown error". A null status throws
	 * NullPointerException here.
	 */
	public String prepareMessage() {
		return status.equals(INVALID_REQUEST) ? "Invalid data" : status
				.equals(OVER_QUERY_LIMIT) ? "Over query limit" : status
				.equals(REQUEST_DENIED) ? "Request denied" : status
				.equals(UNKNOWN_ERROR) ? "Unknown error" : status
				.equals(PARSER_ERROR) ? "Something wrong" : "Unknown error";
	}

}
