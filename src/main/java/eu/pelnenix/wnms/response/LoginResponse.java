/*
 * Gson fills authToken from the JSON key AuthToken; the field stays null when the reply lacks that
 * key.
 */
package eu.pelnenix.wnms.response;

import com.google.gson.annotations.SerializedName;

/**
 * The WNMS login reply, filled by Gson.
 */
public class LoginResponse {

	@SerializedName("AuthToken")
	private String authToken;

	public String getAuthToken() {
		return authToken;
	}
}
