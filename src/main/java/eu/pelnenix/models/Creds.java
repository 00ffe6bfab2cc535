/*
 * Each getter builds a fresh Pref on the given context and passes its value through stored(), so
 * nothing is cached between calls.
 */
package eu.pelnenix.models;

import android.content.Context;

import eu.pelnenix.preferences.Pref;

/**
 * The device access that AccessActivity (or an inline login) stored. An unset value reads as "",
 * never null.
 */
public class Creds {

	public String getDeviceIp(Context context) {
		return stored(new Pref(context).getIP());
	}

	public String getDeviceUser(Context context) {
		return stored(new Pref(context).getDeviceUser());
	}

	public String getDevicePass(Context context) {
		return stored(new Pref(context).getDevicePass());
	}

	private String stored(String value) {
		// Both null and the stored marker "not_req" map to "", so callers need to test only for an
		// empty string.
		return value == null || value.equals("not_req") ? "" : value;
	}
}
