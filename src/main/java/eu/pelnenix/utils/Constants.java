/*
 * Holds shared string constants for the app's web services, input validation and assets, plus
 * small helpers that assemble request addresses from them.
 */
package eu.pelnenix.utils;

public class Constants {
    /* URLS */
    public static final String GOOGLE_PLAY_URL = "https://play.google.com/store/apps/details?id=com.codewaves.cyromex";
    public static final String LOOKING_APP_PACKAGE_NAME = "com.codewaves.cyromex";
    /**
     * Accepts only the http scheme, then a host of letters, digits, hyphens and dots ending in a
     * 2- or 3-letter suffix, then an optional path without whitespace.
     */
    public static final String urlPattern = "^http\\://[a-zA-Z0-9\\-\\.]+\\.[a-zA-Z]{2,3}(/\\S*)?$";
    /**
     * Matches a local part of 1 to 256 allowed characters, then a domain label of up to 65
     * characters, then one or more dotted labels of up to 26.
     */
    public static final String mailPattern = "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1," +
            "256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+";
    public static final String serverURI = "https://linkcalc.example/";
    public static final String getSessionURI = serverURI + "LinkCalcServiceV2.asmx";
    /**
     * Not final, unlike its neighbours, so other code can reassign it at runtime.
     */
    public static int SPLASH_TIME_OUT = 2000;
    public static final String font_url = "fonts/Avenir_Light.ttf";
    public static final String wnmsLoginURI = "https://nms.example/api/auth/login";
    public static final String wnmsInventoryURI = "https://nms.example/api/inventory";
    public static final String wnmsStart = "https://";
    public static final String wnmsEnd = "/api/auth/login";
    public static final String elevation_api = "http://maps.googleapis.com/maps/api/elevation/json?locations=";

    /**
     * The elevation service's address: the system property "elevation_api" when it is set,
     * elevation_api otherwise.
     */
    public static String getElevationApi() {
        return System.getProperty("elevation_api", elevation_api);
    }

    public static final String wnmsInventoryEnd = "/api/inventory/";
    public static final String wnmsFilter = wnmsInventoryURI + "/baseStations?centerLat=";

    /**
     * Builds a relative query; for example x=1.5, y=2.0, r="10" gives
     * "baseStations?centerLat=1.5&centerLon=2.0&radius=10".
     */
    public static String makeURL(double x, double y, String r) {
        return "baseStations?centerLat=" + x +
                "&centerLon=" + y +
                "&radius=" + r;
    }

    /**
     * Places code between the scheme prefix and the login path, so code should be a bare host
     * without scheme or slashes; getHostInventoryUrl does the same with the inventory path, which
     * ends in a slash.
     */
    public static  String getHostUrl(String code) {
        return wnmsStart + code + wnmsEnd;
    }
    public static  String getHostInventoryUrl(String code) {
        return wnmsStart + code + wnmsInventoryEnd;
    }
}
