/*
 * Result of one command. Success is fixed at construction, and ClishUsbRequest sets only one of
 * value or error, leaving the other null.
 */
package com.cyromex.boardlibrary.clish;

import org.json.JSONObject;

public class ClishResponse {
	private String m_command;
	private boolean m_success;
	private JSONObject m_response;
	private String m_error;

	public ClishResponse(boolean success, String command) {
		m_success = success;
		m_command = command;
	}

	public void setValue(JSONObject value) {
		m_response = value;
	}

	public void setError(String error) {
		m_error = error;
	}

	public boolean isSuccess() {
		return m_success;
	}

	public String getCommand() {
		return m_command;
	}

	public JSONObject getValue() {
		return m_response;
	}

	public String getError() {
		return m_error;
	}
}
