/*
 * Holds the three sign-in values, which are set once in the constructor.
 */
package eu.pelnenix.wnms.models;

/**
 * WNMS sign-in values. Gson sends the user name and password as the login body; the server
 * address only picks the host and stays out of it.
 */
public class WNMSLoginData {

	private String username;
	private String password;
	/**
	 * Gson skips transient fields by default, so the host stays available through getServerAddress
	 * but never appears in the serialized body.
	 */
	private transient String serverAddress;

	public WNMSLoginData(String username, String password, String serverAddress) {
		this.username = username;
		this.password = password;
		this.serverAddress = serverAddress;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getServerAddress() {
		return serverAddress;
	}
}
