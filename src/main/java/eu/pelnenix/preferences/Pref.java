/*
 * Wraps one private SharedPreferences file, named after the package of the runtime class, for
 * storing and reading app settings. Every setter writes through one shared editor and commits at
 * once, and every getter supplies a default for keys never stored. It covers WNMS and LinkCalc
 * login data, device credentials, session and user values, first-run markers, search values,
 * boolean state flags, the maximum radius and the metrical system. Any Pref instance built from
 * the same context sees the same file, because the file name comes from the package.
 */
package eu.pelnenix.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import eu.pelnenix.linkcalc.request.GetSessionParams;
import eu.pelnenix.utils.MetricalSystem;
import eu.pelnenix.wnms.models.WNMSLoginData;

/**
 * Class for storing and retrieving from preferences.
 * 
 */
public class Pref {
	// settings
	private final String SETTINGS_METRICAL_SYSTEM = "settings_metrical_system";
	private final String SETTINGS_MAX_RADIUS = "settings_max_radius";

	
	
	// WNMS login parameters
	private final String WNMS_SERVER_URL = "wnms_server_url";
	private final String WNMS_USER_NAME = "wnms_user_name";
	private final String WNMS_PASSWORD = "wnms_password";

	// Link calculator params
	private final String LINKCALC_SERVER_URL = "linkcalc_server_url";
	private final String LINKCALC_USER_NAME = "linkcalc_user_name";
	private final String LINKCALC_PASSWORD = "linkcalc_password";

	// parameters for device
	private String DEVICE_IP = "device_ip";
	private String DEVICE_USER = "device_user";
	private String DEVICE_PASS = "device_pass";

	private final String SESSION = "session";
	private final String USER = "user";
	private final String FT_APP = "first_time_app";
	private final String FT = "first_time";
	private final String searched = "searched_value";
	private final String searched_metric = "searched_metric";
	/**
	 * These four flags are always false and serve only as the defaults for the boolean getters
	 * below.
	 */
	private boolean wnms_state = false;
	private boolean lincalc_state = false;
	private boolean access = false;
    private boolean calib_dialog_show = false;
	SharedPreferences sharedPreferences;
	/**
	 * One editor reused by all setters; puts made in a method are written together when that
	 * method commits.
	 */
	SharedPreferences.Editor editor;

    /**
     * Returned by retrieveMaxDistance when no radius has been stored.
     */
    public static final int SETTINGS_MAX_RADIUS_DEFAULT_VALUE = 30000;

	/**
	 * Constructor
	 */
	public Pref(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app.
		sharedPreferences = context.getSharedPreferences(getClass().getPackage().getName(), Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
	}

	// WNMS login parameters
	/**
	 * Stores WNMS loginData preferences
	 * 
	 * @param server
	 * @param userName
	 * @param password
	 */
	public void storeWNMSLoginDataParams(String server, String userName, String password) {
		editor.putString(WNMS_SERVER_URL, server);
		editor.putString(WNMS_USER_NAME, userName);
		editor.putString(WNMS_PASSWORD, password);
		// commit writes synchronously and returns whether it succeeded; that result is not checked
		// here.
		editor.commit();
	}

	/**
	 * Stores WNMS login credentials, leaving the stored server url unchanged
	 */
	public void storeWNMSLoginDataParamsWithoutUrl(String userName, String password) {
		// The stored server URL is left as it was, so it still pairs with the new credentials.
		editor.putString(WNMS_USER_NAME, userName);
		editor.putString(WNMS_PASSWORD, password);
		editor.commit();
	}
	/**
	 * Stores LinkCalc loginData preferences
	 * 
	 * @param server
	 * @param userName
	 * @param password
	 */
	public void storeLinkCalcLoginDataParams(String server, String userName, String password) {
		editor.putString(LINKCALC_SERVER_URL, server);
		editor.putString(LINKCALC_USER_NAME, userName);
		editor.putString(LINKCALC_PASSWORD, password);
		editor.commit();
	}

	/**
	 * Retrieves loginData params
	 * 
	 * @return {@link WNMSLoginData} with their current values
	 */
	public WNMSLoginData retrieveWNMSLoginData() {
		// Keys never stored come back as null, so each WNMSLoginData field may be null.
		String server = sharedPreferences.getString(WNMS_SERVER_URL, null);
		String userName = sharedPreferences.getString(WNMS_USER_NAME, null);
		String password = sharedPreferences.getString(WNMS_PASSWORD, null);

		WNMSLoginData loginData = new WNMSLoginData(userName, password, server);
		return loginData;
	}

	/**
	 * Retrieves LinkCalc loginData params
	 * 
	 * @return {@link GetSessionParams} with their current values
	 */
	public GetSessionParams retrieveLinkCalcLoginData() {
		// TODO make data resistant to null
		String server = sharedPreferences.getString(LINKCALC_SERVER_URL, "https://linkcalc.example/");
		String userName = sharedPreferences.getString(LINKCALC_USER_NAME, null);
		String password = sharedPreferences.getString(LINKCALC_PASSWORD, null);

		// When no server was ever stored it falls back to the built-in default address, while user
		// name and password stay null; the third argument is always passed as true.
		GetSessionParams linkCalDat = new GetSessionParams(userName, password, true, server);
		return linkCalDat;
	}

	/**
	 * Stores device IP preferences
	 * 
	 */

	public String getIP() {
		// A key never stored yields the string "not_req" rather than null, and the same holds for
		// every string getter below.
		return sharedPreferences.getString(DEVICE_IP, "not_req");
	}

	public void setIP(String input) {
		// putString returns the editor, so the put and the commit are chained in one statement.
		editor.putString(DEVICE_IP, input).commit();
	}

	/**
	 * Stores device USER preferences
	 * 
	 */

	public String getDeviceUser() {
		return sharedPreferences.getString(DEVICE_USER, "not_req");
	}

	public void setDeviceUser(String input) {
		editor.putString(DEVICE_USER, input).commit();
	}

	/**
	 * Stores device PASS preferences
	 * 
	 */

	public String getDevicePass() {
		return sharedPreferences.getString(DEVICE_PASS, "not_req");
	}

	public void setDevicePass(String input) {
		editor.putString(DEVICE_PASS, input).commit();
	}

	/**
	 * Stores FIRST_TIME preferences
	 * 
	 */

	public String getFirstTime() {
		// Kept under a different key from getFirstTimeAPP, so the two markers are independent.
		return sharedPreferences.getString(FT, "not_req");
	}

	public void setFirstTime(String input) {
		editor.putString(FT, input).commit();
	}

	/**
	 * Stores FIRST_TIME_APP preferences
	 * 
	 */

	public String getFirstTimeAPP() {
		return sharedPreferences.getString(FT_APP, "not_req");
	}

	public void setFirstTimeAPP(String input) {
		editor.putString(FT_APP, input).commit();
	}

	/**
	 * Stores USER preferences
	 * 
	 */

	public String getUser() {
		return sharedPreferences.getString(USER, "not_req");
	}

	public void setUser(String input) {
		editor.putString(USER, input).commit();
	}

	/**
	 * Stores SESSION preferences
	 * 
	 */

	public String getSession() {
		return sharedPreferences.getString(SESSION, "not_req");
	}

	public void setSession(String input) {
		editor.putString(SESSION, input).commit();
	}

	/**
	 * Stores searched place
	 * 
	 */

	public String getSearched() {
		return sharedPreferences.getString(searched, "not_req");
	}

	public void setSearched(String input) {
		editor.putString(searched, input).commit();
	}

	/**
	 * Stores metric of the searched place
	 * 
	 */

	public String getSearchedMetric() {
		return sharedPreferences.getString(searched_metric, "not_req");
	}

	public void setSearchedMetric(String input) {
		editor.putString(searched_metric, input).commit();
	}

	/**
	 * Stores wnms state
	 * 
	 */

	public boolean getWNMSInit() {
		// Boolean keys are inline literals rather than constants; a key never stored returns
		// false.
		return sharedPreferences.getBoolean("isWnms", wnms_state);
	}

	public void setWNMSInit(boolean input) {
		editor.putBoolean("isWnms", input).commit();
	}

	/**
	 * Stores linkcalc state
	 * 
	 */

	public boolean getLinkInit() {
		return sharedPreferences.getBoolean("isLink", lincalc_state);
	}

	public void setLinkInit(boolean input) {
		editor.putBoolean("isLink", input).commit();
	}

	/**
	 * Stores access state
	 * 
	 */

	public boolean getAccess() {
		return sharedPreferences.getBoolean("isAccess", access);
	}

	public void setAccess(boolean input) {
		editor.putBoolean("isAccess", input).commit();
	}

    /**
     * Stores visibility of the calibration dialog
     *
     */

    public boolean getDialogVisible() {
        return sharedPreferences.getBoolean("isShown", calib_dialog_show);
    }

    public void setDialogVisible(boolean input) {
        editor.putBoolean("isShown", input).commit();
    }
    // settings

	public void storeMaxDistance(int maxDistance) {
		editor.putInt(SETTINGS_MAX_RADIUS, maxDistance);
		editor.commit();
	}

	public int retrieveMaxDistance() {
		// Falls back to SETTINGS_MAX_RADIUS_DEFAULT_VALUE, i.e. 30000, until storeMaxDistance is
		// called.
		return sharedPreferences.getInt(SETTINGS_MAX_RADIUS, SETTINGS_MAX_RADIUS_DEFAULT_VALUE);
	}

	public String retrieveMetricalSystemName() {
		// Returns the stored enum's toString value, or Metric's when nothing is stored; callers
		// turn the name back into a MetricalSystem themselves.
		return sharedPreferences.getString(SETTINGS_METRICAL_SYSTEM, MetricalSystem.Metric.toString());
	}

	public void storeMetricalSystem(MetricalSystem metricalSystem) {
		// A null argument is ignored and the stored value stays unchanged.
		if (metricalSystem != null) {
			editor.putString(SETTINGS_METRICAL_SYSTEM, metricalSystem.toString());
			editor.commit();
		}
	}

}
