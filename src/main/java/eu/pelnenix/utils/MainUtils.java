/*
 * Static helpers for an Android app. They compute great-circle distances with haversine formulas
 * using two different Earth radii, or with Location.distanceBetween. They format distances and
 * heights in metres or feet, chosen from the Pref metrical-system setting, and check MAC and IPv4
 * text, network and GPS status. They also build Google Maps markers and install a white custom
 * action bar for several activity types. Most methods keep no state; the exceptions are the static
 * custom_title, set by the two-argument action bar overloads and read by
 * changeStepsActionBarTitle, and the instance field lastLocation, which getlocation fills.
 */
package eu.pelnenix.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import eu.pelnenix.base.AbstractBaseActivity;
import eu.pelnenix.base.AbstractBaseListActivity;
import eu.pelnenix.base.AbstractBaseSherlockFragmentActivity;
import eu.pelnenix.models.MapDevice;
import eu.pelnenix.preferences.Pref;
import eu.pelnenix.willibox.ImportGoogleEarth;
import eu.pelnenix.willibox.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * Generic utility class
 */
public class MainUtils {

    /**
     * Taken in kilometres: calculateDistance multiplies its result by 1000 to give metres, and
     * computeOffset divides a kilometre distance by it to get an angle in radians.
     */
    public static final double EARTH_RADIUS = 6356.8;
    /**
     * Header TextView kept across calls. Only the two-argument setCustomActionBarWithSettings
     * overloads for AbstractBaseActivity and AbstractBaseListActivity assign it, so
     * changeStepsActionBarTitle changes the title set up by the last of those calls and does
     * nothing before any of them has run.
     */
    private static TextView custom_title = null;

    /**
     * Written by getlocation for each provider it tries, so after a call it holds the first
     * non-null last-known fix, or null if every enabled provider had none; if no provider is
     * enabled the loop never runs and the value from an earlier call on this instance is kept.
     */
    Location lastLocation = null;

    /**
     * Haversine distance in metres, worked in float precision. Example: one degree of latitude is
     * an angle of about 0.0174533 rad, times 6356.8 km is about 110.947 km, returned as about
     * 110947 m; pointsDistance gives about 111195 m for the same points because it uses a larger
     * radius.
     */
    public static float calculateDistance(double fromLat, double fromLon, double toLat, double toLon) {
        float dLat = (float) Math.toRadians(toLat - fromLat);
        float dLon = (float) Math.toRadians(toLon - fromLon);
        float a = (float) (Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(fromLat)) * Math.cos(Math.toRadians(toLat))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2));
        float c = (float) (EARTH_RADIUS * (float) (2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))));
        return c * 1000; // distance, in meters
    }


    /**
     * Runs the same haversine steps in the same float precision as calculateDistance, so both
     * return the same value for the same arguments.
     */
    public static float calculateDistanceDouble(double fromLat, double fromLon, double toLat, double toLon) {
        float dLat = (float) Math.toRadians(toLat - fromLat);
        float dLon = (float) Math.toRadians(toLon - fromLon);
        float a = (float) (Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(fromLat)) * Math.cos(Math.toRadians(toLat))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2));
        float c = (float) (EARTH_RADIUS * (float) (2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))));
        return c * 1000; // distance, in meters
    }

      /**
       * Six groups of two hex digits, either case, with a colon or hyphen after each of the first
       * five; the separators may be mixed, and any text before or after the groups fails the
       * match.
       */
      private static final String MAC_PATTERN =
            "^([0-9A-Fa-f]{2}[:-]){5}([0-9A-Fa-f]{2})$";
    /**
     * The pattern is compiled on every call; a null mac makes Pattern.matcher throw a
     * NullPointerException.
     */
    public static boolean validateMAC(final String mac) {
        Pattern pattern = Pattern.compile(MAC_PATTERN);

        Matcher matcher = pattern.matcher(mac);
        return matcher.matches();
    }

    /**
     * In metres, so pointsDistance returns metres directly without scaling.
     */
    private final static double AVERAGE_RADIUS_OF_EARTH = 6371000;

    //return if the @param ip is valid
    public static boolean isValidIp(String ip) {
        // Delegates to the Apache InetAddressUtils dotted-quad check; unlike isValidIPv, a ":port"
        // suffix is not accepted.
        return InetAddressUtils.isIPv4Address(ip);
    }

    //return if the @param ip is valid
    public static boolean isValidIPv(String ip) {
        // The loop checks the first three dot-separated parts, each of which must parse as an
        // integer from 0 to 255; a missing dot or non-numeric part returns false at once, and a
        // first part of 256, for example, fails the range test.
        boolean result = false;
        String tempString = ip;
        for (int i = 0; i < 3; i++) {
            int divider_location = tempString.indexOf('.');
            if (divider_location == -1)
                return false;
            Integer temp;
            try {
                temp = Integer.valueOf(tempString.substring(0, divider_location));
            } catch (NumberFormatException e) {
                return false;
            }
            if (temp > 255 || temp < 0) {
                return false;
            }
            // Drops the checked part and its dot, so after three passes tempString holds only the
            // fourth part and any port.
            tempString = tempString.substring(divider_location + 1);
        }
        // The fourth part is a number up to 255, followed by nothing or by ":port".
        if (!tempString.matches("\\d{1,3}(:\\d{1,5})?") || Integer.parseInt(tempString.split(":")[0]) > 255)
            return false;
        result = true;
        return result;
    }


    /**
     * Returns the active network as ConnectivityManager reports it, which is null when no network
     * is active; ReportCrashes relies on that null to write its "not found" line.
     */
    public static NetworkInfo getNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo;
    }

    //return the distance by the user type "Metric and Royal"
    public static String getDistanceBySettings(Context context, LatLng point1, LatLng point2) {
        // Coordinates are narrowed to float, pointsDistance gives whole metres, and these are
        // shown as metres when the Pref setting equals "Metric" and as feet for any other value.
        // Example: 1500 m gives "Distance : 1500 m." under Metric and 1500 × 3.2808399 ≈ 4921.26,
        // shown as "Distance : 4921.3 ft.", otherwise, with the default locale's decimal
        // separator.
        float first_x = (float) point1.latitude;
        float first_y = (float) point1.longitude;
        float second_x = (float) point2.latitude;
        float second_y = (float) point2.longitude;
        String distance = "";
        float convertedDistance = pointsDistance(first_x, first_y, second_x, second_y);
        Pref prf = new Pref(context);
        if (prf.retrieveMetricalSystemName().equals(MetricalSystem.Metric.toString())) {
            Log.d("WNMS::POINT DISTANCE", getFormat(convertedDistance) + " m.");
            distance = "Distance : " + getFormat(convertedDistance) + " m.";
        } else {
            double feets = convertMetersToFeets(convertedDistance);
            distance = "Distance : " + getFormat(feets) + " ft.";
        }
        return distance;
    }

    //return if there is network available
    public static boolean isNetworkAvailable(final Context context) {
        // True whenever any network is reported active; the NetworkInfo's connected state is not
        // checked.
        final ConnectivityManager connectivityManager = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null;
    }

    //return the distance by the user type "Metric and Royal"
    public static float getDistanceBySettingsTypeFloat(Context context, LatLng point1, LatLng point2) {
        // Numeric counterpart of getDistanceBySettings, but it uses calculateDistance instead of
        // pointsDistance, so for the same points the two can differ by the ratio of their radii;
        // the value is rounded to one decimal through getFormat and parsed back.
        float first_x = (float) point1.latitude;
        float first_y = (float) point1.longitude;
        float second_x = (float) point2.latitude;
        float second_y = (float) point2.longitude;
        float convertedDistance = calculateDistance(first_x, first_y, second_x, second_y);
        Pref prf = new Pref(context);
        if (prf.retrieveMetricalSystemName().equals(MetricalSystem.Metric.toString())) {
            // DecimalFormat uses the default locale's decimal separator, so a comma is turned into
            // a dot before Float.valueOf parses it; for example 2.54 formats to "2,5" in a comma
            // locale and is read back as 2.5.
            Log.d("UTILS:DISTANCE", "" + Float.valueOf(getFormat(convertedDistance).replace(',', '.')));
            return Float.valueOf(getFormat(convertedDistance).replace(',', '.'));
        } else {
            float feets = (float) convertMetersToFeets(convertedDistance);
            Log.d("UTILS:DISTANCE", "" + Float.valueOf(getFormat(feets).replace(',', '.')));
            return Float.valueOf(getFormat(feets).replace(',', '.'));
        }
    }

    //return the format of the number for example 2.5 or 2
    public static String getFormat(double distance) {
        // The "#.#" pattern keeps at most one fraction digit and drops a zero fraction, so 2.0
        // gives "2" and 2.54 gives "2.5"; the separator follows the default locale.
        DecimalFormat df = new DecimalFormat("#.#");
        return df.format(distance);
    }

    //set the custom actionbar
    public void setCustomActionBarWithSettings(final AbstractBaseActivity context, String title) {
        // Replaces the action bar content with the action_bar_style layout on a white background,
        // then looks the title view and back image up through the activity. This overload and the
        // AbstractBaseListActivity one also store the title view in custom_title for
        // changeStepsActionBarTitle.
        context.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
        context.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        context.getSupportActionBar().setCustomView(R.layout.action_bar_style);

        //set title to the center of the screen
        custom_title = (TextView) context.findViewById(R.id.wnms_header_text);
        custom_title.setText(title);

        ImageView toDiscovery = (ImageView) context.findViewById(R.id.to_contact_activity);
        // Tapping the image closes the current activity and plays the reverse slide animation in
        // place of the default transition.
        toDiscovery.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                context.finish();
                context.overridePendingTransition(R.anim.left_reverse, R.anim.right_reverse);
            }
        });
    }

    //set the custom actionbar
    public void setCustomActionBarWithSettings(final AbstractBaseListActivity context, String title) {
        // Same steps as the AbstractBaseActivity overload, for list activities, including the
        // assignment of custom_title.
        context.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
        context.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        context.getSupportActionBar().setCustomView(R.layout.action_bar_style);

        //set title to the center of the screen
        custom_title = (TextView) context.findViewById(R.id.wnms_header_text);
        custom_title.setText(title);

        ImageView toDiscovery = (ImageView) context.findViewById(R.id.to_contact_activity);
        toDiscovery.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                context.finish();
                context.overridePendingTransition(R.anim.left_reverse, R.anim.right_reverse);
            }
        });
    }

    //set the custom actionbar
    public void setCustomActionBarWithSettings(final AbstractBaseActivity context, String title, boolean isline) {
        // Picks the layout with or without the divider from isline and leaves the layout's own
        // title text when title is null; the header view is kept in a local variable, so
        // custom_title is left unchanged.
        context.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
        context.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        if (!isline) {
            context.getSupportActionBar().setCustomView(R.layout.action_bar_style);
        } else {
            context.getSupportActionBar().setCustomView(R.layout.action_bar_style_without_devider);
        }
        //set title to the center of the screen
        if (title != null) {
            TextView custom_title = (TextView) context.findViewById(R.id.wnms_header_text);
            custom_title.setText(title);
        }

        ImageView toDiscovery = (ImageView) context.findViewById(R.id.to_contact_activity);
        toDiscovery.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                context.finish();
                context.overridePendingTransition(R.anim.left_reverse, R.anim.right_reverse);
            }
        });
    }

    //set the custom action bar for SHERLOCK
    public void setCustomActionBarWithSettings(final AbstractBaseSherlockFragmentActivity context, String title, boolean isLine) {
        // Sherlock fragment activity version of the three-argument overload: same layout choice
        // and null-title rule, and custom_title is likewise not updated.
        context.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
        context.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        if (!isLine) {
            context.getSupportActionBar().setCustomView(R.layout.action_bar_style);
        } else {
            context.getSupportActionBar().setCustomView(R.layout.action_bar_style_without_devider);
        }

        if (title != null) {
            //set title to the center of the screen
            TextView custom_title = (TextView) context.findViewById(R.id.wnms_header_text);
            custom_title.setText(title);
        }

        ImageView toDiscovery = (ImageView) context.findViewById(R.id.to_contact_activity);
        toDiscovery.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                context.finish();
                context.overridePendingTransition(R.anim.left_reverse, R.anim.right_reverse);
            }
        });
    }

    //Change the title header
    public void changeActionBarTitle(SherlockFragmentActivity context, String title) {
        // Looks the header up again in the given activity, so one of the
        // setCustomActionBarWithSettings overloads must have installed the custom layout there
        // first; otherwise the lookup can return null and setText throws a NullPointerException.
        TextView custom_title = (TextView) context.findViewById(R.id.wnms_header_text);
        custom_title.setText(title);
    }
    //change the title kept from the last custom action bar
    public void changeStepsActionBarTitle(String title) {
        if (custom_title != null) {
            custom_title.setText(title);
        }
    }


    //set ActionBar on the activity of importing Google Earth KML/KMZ
    public void setCustomActionBarWithSettings(final ImportGoogleEarth context, String title) {
        // Same layout, title and back behaviour as the two-argument overloads, for the Google
        // Earth import activity, but the header view stays local and custom_title is not touched.
        context.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
        context.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        context.getSupportActionBar().setCustomView(R.layout.action_bar_style);

        //get the title
        TextView custom_title = (TextView) context.findViewById(R.id.wnms_header_text);
        custom_title.setText(title);

        ImageView toDiscovery = (ImageView) context.findViewById(R.id.to_contact_activity);
        toDiscovery.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                context.finish();
                context.overridePendingTransition(R.anim.left_reverse, R.anim.right_reverse);
            }
        });
    }

    //add marker to the point
    public void addMarkersToMap(GoogleMap mMap, MapDevice object) {
        // Places a marker at the device's coordinates with the icon from setMarkerByType, the
        // device name as title and its getDistance value, turned into text, as the snippet.
        double currentX = object.getLatitude();
        double currentY = object.getLongitude();
        MarkerOptions markerOptions = getPoints(currentX, currentY, setMarkerByType(object.getType()), object.getName(), String.valueOf(object.getDistance()));
        mMap.addMarker(markerOptions);
    }


    //add marker to the point
    public void addMarkersToMap(GoogleMap mMap, MapDevice object, String dis) {
        // Same as the two-argument overload, but the snippet is the caller's text dis instead of
        // the device's own distance.
        double currentX = object.getLatitude();
        double currentY = object.getLongitude();
        MarkerOptions markerOptions = getPoints(currentX, currentY, setMarkerByType(object.getType()), object.getName(), dis);
        mMap.addMarker(markerOptions);
    }

    //draw marker by Device Type
    public int setMarkerByType(int type) {
        // Every type, known or not, falls to the default branch and returns the orange marker
        // drawable.
        switch (type) {
            default:
                return R.drawable.map_orange_marker;
        }
    }

    // create marker from the view, title, descr, latitude and longitude
    public MarkerOptions getPoints(Context mContext, View v, double latitude, double longitude, int icon, String title, String descr) {
        // The marker icon is the given view rendered to a bitmap by createDrawableFromView, so
        // mContext must be an Activity.
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(latitude, longitude));
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(mContext, v)));
        markerOptions.title(title);
        markerOptions.snippet(descr);
        return markerOptions;
    }

    // create marker from the icon, title, latitude and longitude
    public MarkerOptions getPoints(double latitude, double longitude, int icon, String title, String descr) {
        // The icon comes from a drawable resource id, such as the one setMarkerByType returns.
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(latitude, longitude));
        markerOptions.icon(BitmapDescriptorFactory.fromResource(icon));
        markerOptions.title(title);
        markerOptions.snippet(descr);
        return markerOptions;
    }

    // Convert a view to bitmap
    public static Bitmap createDrawableFromView(Context context, View view) {
        // Context must be an Activity, since it is cast to read the display size. The view gets
        // wrap-content layout params, is measured and laid out against the screen's pixel width
        // and height, and is then drawn onto a new ARGB_8888 bitmap of its measured size.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }

    private static final double FEETS_IN_METER = 3.2808399;
    private static final int LINCALC = 3;
    private static final int WNMZ = 2;
    private static final int KMZ = 5;
    private static final int BASESTATION = 1;
    private static final int MANUAL_SET_POINT = 4;

    /***
     * Convert meters to feets
     */
    public static double convertMetersToFeets(double meters) {
        // Example: 10 m gives 32.808399 ft.
        return meters * FEETS_IN_METER;
    }

    /**
     * A height shown in the chosen unit, as the metres the alignment screens read: unless the unit
     * is Metric, the feet shown are turned back into metres.
     */
    public static String heightInMeters(Context context, String shown) {
        // Example: with feet selected, "10" gives 10 / 3.2808399 ≈ 3.048, formatted as "3.05";
        // Locale.US keeps a dot as the separator on any device. Non-numeric text throws
        // NumberFormatException, but only when the unit is not Metric.
        if (new Pref(context).retrieveMetricalSystemName().equals(MetricalSystem.Metric.toString()))
            return shown;
        return String.format(Locale.US, "%.2f", Double.parseDouble(shown) / FEETS_IN_METER);
    }

    /***
     * Convert meters to feets, without the fraction part
     */
    public static String convertMetersTofeetString(String meters) {
        // Cuts the text at the decimal point, so the fraction is dropped rather than rounded: "1"
        // gives 3.2808399, returned as "3", and "10" gives "32".
        String metersInFeets = String.valueOf(convertMetersToFeets(Double.parseDouble(meters)));

        return metersInFeets.substring(0, metersInFeets.indexOf("."));
    }


    /**
     * Returns {latitude, longitude} of the first enabled provider, in getProviders order, that has
     * a last-known fix, and saves both to SharedPref as text; with no fix the array stays {0.0,
     * 0.0} and SharedPref is left as it was.
     */
    public double[] getlocation(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = lm.getProviders(true);

        /* Take the last known location of the first enabled provider that has one */
        for (int i = 0; i < providers.size(); i++) {
            lastLocation = lm.getLastKnownLocation(providers.get(i));
            if (lastLocation != null) break;
        }

        double[] gps = new double[2];
        if (lastLocation != null) {
            gps[0] = lastLocation.getLatitude();
            gps[1] = lastLocation.getLongitude();
            new SharedPref(context).setCurrentX(String.valueOf(lastLocation.getLatitude()));
            new SharedPref(context).setCurrentY(String.valueOf(lastLocation.getLongitude()));
        }
        return gps;
    }

    /**
     * True for null or zero length; a string of only spaces counts as not empty.
     */
    public static boolean isEmpty(CharSequence str) {
        if (str == null || str.length() == 0)
            return true;
        else
            return false;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /**
     * Divides by 1024 once and formats with exactly three decimals: 2048 gives "2.000" and 1536
     * gives "1.500", with the default locale's separator.
     */
    public static String formatToMbps(long bytes) {
        double m = bytes / 1024.0;
        DecimalFormat dec = new DecimalFormat("0.000");
        return dec.format(m);

    }

    /**
     * Does nothing when either argument is null or the input method service is unavailable;
     * HIDE_NOT_ALWAYS keeps the keyboard if it was shown with SHOW_FORCED.
     */
    public static void hideSoftKeyBoard(View v, Context context) {
        if (v != null && context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Distance in metres from Location.distanceBetween. Anything under 1 m returns 0, because the
     * float is truncated to an int before the test, and an exception leaves results[0] at 0, which
     * also yields 0. Example: 0.7 m gives 0 and 12.5 m gives 12.5.
     */
    public static double calculateDistanceInMeters(double latBegin, double lngBegin, double latEnd, double lngEnd) {
        float[] results = new float[1];

        double distance = 0;
        try {
            Location.distanceBetween(latBegin, lngBegin, latEnd, lngEnd, results);
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
        }

        if ((int) results[0] <= 0) {
            distance = 0;
        } else {
            // Dividing by 1000 and multiplying back leaves the metre value unchanged apart from
            // float rounding.
            results[0] = results[0] / 1000;
            distance = results[0] * 1000;
        }

        return distance;
    }

    // distance is given in kilometers, heading in degrees
    public static LatLng computeOffset(LatLng from, double distance, double heading) {
        // Moves distance kilometres from from along the heading on a sphere of EARTH_RADIUS, using
        // the kilometre distance over the radius as the angle in radians. Example: 6.3568 km at
        // heading 0 is 0.001 rad, about 0.0573 degrees further north, with dLng 0 so the longitude
        // is unchanged.
        double angularDistance = distance / EARTH_RADIUS;
        heading = Math.toRadians(heading);

        double fromLat = Math.toRadians(from.latitude);
        double fromLng = Math.toRadians(from.longitude);
        double cosDistance = Math.cos(angularDistance);
        double sinDistance = Math.sin(angularDistance);
        double sinFromLat = Math.sin(fromLat);
        double cosFromLat = Math.cos(fromLat);

        double sinLat = cosDistance * sinFromLat + sinDistance * cosFromLat * Math.cos(heading);
        double dLng = Math.atan2(sinDistance * cosFromLat * Math.sin(heading), cosDistance - sinFromLat * sinLat);

        return new LatLng(Math.toDegrees(Math.asin(sinLat)), Math.toDegrees(fromLng + dLng));
    }

    /**
     * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8; on an
     * IOException, such as a missing file, it logs and returns the empty string.
     */
    public static String LoadText(Context context, String inFile) {
        String tContents = "";

        try {
            InputStream stream = context.getAssets().open(inFile);

            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer);
            stream.close();
            tContents = new String(buffer, "UTF-8");

        } catch (IOException e) {
            Log.d("Error", "Disclaimer text error, o missing file");
        }
        return tContents;
    }

    /**
     * Acts only on API level 18: if the content view is a FrameLayout and the theme defines
     * windowContentOverlay with a non-zero resource id, that drawable becomes the frame's
     * foreground; other versions are left alone.
     */
    public static void setWindowContentOverlayCompat(Activity activity) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
            View contentView = activity.findViewById(android.R.id.content);
            if (contentView instanceof FrameLayout) {
                TypedValue TV = new TypedValue();
                if (activity.getTheme().resolveAttribute(
                        android.R.attr.windowContentOverlay, TV, true)) {
                    if (TV.resourceId != 0)
                        ((FrameLayout) contentView)
                                .setForeground(activity.getResources().getDrawable(
                                        TV.resourceId));
                }
            }
        }
    }

    /**
     * The handler is built before it is installed, so its constructor captures the previous
     * default handler and passes each crash on to it after writing the trace file to the external
     * storage root; each call wraps the current handler again.
     */
    public static void logCrash(Context context) {
        ReportCrashes cr = new ReportCrashes(context, Environment.getExternalStorageDirectory().getPath(), "");
        Thread.setDefaultUncaughtExceptionHandler(cr);
    }


    /**
     * Only the first character is upper-cased and the rest is kept: "samsung" gives "Samsung", and
     * null or empty gives "".
     */
    public static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Keeps the text before the decimal point of the float's string form, so 12.7 gives "12" and
     * -3.9 gives "-3"; null gives "".
     */
    public static String formatDouble(Float d) {
        return d != null ? String.valueOf(d).split("\\.")[0] : "";
    }

    /**
     * Writes the named file at the external storage root, replacing its contents; an IOException
     * is swallowed, so the caller gets no sign of failure.
     */
    public static void writeStringAsFile(final String fileContents, String fileName) {
        try {
            FileWriter out = new FileWriter(new File(Environment.getExternalStorageDirectory().getPath(), fileName));
            out.write(fileContents);
            out.close();
        } catch (IOException e) {
        }
    }

    /**
     * Local date and time with underscore and colon separators; ReportCrashes uses it as the crash
     * file name in front of ".stacktrace".
     */
    public static String getTime(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.getDefault());
        Date currentTimeAndDate = new Date();
        String name = sdf.format(currentTimeAndDate);
        return name;
    }

    /**
     * Looks only at the GPS provider; an enabled network location provider does not make this
     * true.
     */
    public static boolean checkGspStatus(Context context){
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        return enabled;
    }

    /**
     * Distance in metres from Location.distanceBetween; the three-slot array also has room for the
     * bearings. Any exception gives 0.0.
     */
    public static double calcGeoDistance(double latStart, double lngStart, double latEnd, double lngEnd){
        double distance = 0.0;

        try {
            float[] results = new float[3];
            Location.distanceBetween(latStart, lngStart, latEnd, lngEnd, results);
            distance = results[0];
        } catch (Exception e){
            distance = 0.0;
        }

        return distance;
    }

    /**
     * Same distance in metres, truncated to whole metres, so 12.9 m gives 12; exceptions from
     * distanceBetween are not caught here.
     */
    public static long getDistanceMeters_v2(double latStart, double lngStart, double latEnd, double lngEnd)
    {
        float[] results = new float[1];
        Location.distanceBetween(latStart, lngStart, latEnd, lngEnd, results);
        return (long) results[0];
    }

    /**
     * Haversine in double precision with AVERAGE_RADIUS_OF_EARTH, rounded to the nearest metre,
     * and the same whichever point comes first. Example: one degree of latitude is about 0.0174533
     * rad, giving 6371000 × 0.0174533 ≈ 111195 m.
     */
    public static int pointsDistance(double myLat, double myLng, double endLat, double endLng) {
        double latDiff = Math.toRadians(myLat - endLat);
        double lngDiff = Math.toRadians(myLng - endLng);
        double a = Math.sin(latDiff / 2) * Math.sin(latDiff / 2) + Math.cos(Math.toRadians(myLat)) * Math.cos(Math.toRadians(endLat)) * Math.sin(lngDiff / 2) * Math.sin(lngDiff / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        int distance = (int) Math.round(AVERAGE_RADIUS_OF_EARTH * c);
        return distance;
    }
}
