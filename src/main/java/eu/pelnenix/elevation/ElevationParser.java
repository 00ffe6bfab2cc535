/*
 * Turns an elevation service JSON reply into a list of ElevationModel entries. parse checks the
 * top-level status, walks the results array and builds one model per entry through
 * parseElevationModel. parseElevationModel reads elevation, resolution and a nested location, and
 * parseLocation fills that location. The key names are held as constants on each instance.
 */
package eu.pelnenix.elevation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ElevationParser {

	private final String STATUS = "status";
	private final String ELEVATION = "elevation";
	private final String LOCATION = "location";
	private final String LAT = "lat";
	private final String LNG = "lng";
	private final String RESOLUTION = "resolution";
	private final String OK = "OK";
	private final String RESULTS = "results";

	
	public ElevationParser() {

	}

	/**
	 * Results keep the order of the JSON array, so an empty array yields an empty list. Every
	 * failure surfaces as ElevationException with PARSER_ERROR: a missing key, a wrong type, or a
	 * status other than "OK". A non-OK status is thrown inside the try, caught by the catch below
	 * and rethrown under the parser code, so the service status is not preserved.
	 */
	public List<ElevationModel> parse(JSONObject jsonObject) throws Exception {
		List<ElevationModel> elevationModels = new ArrayList<ElevationModel>();

		try {

			String status = jsonObject.getString(STATUS);

			if (!status.equals(OK)) {
				throw new ElevationException(status);
			}

			JSONArray resultsArray = jsonObject.getJSONArray(RESULTS);

			for (int i = 0; i < resultsArray.length(); i++) {

				JSONObject jsonOb = resultsArray.getJSONObject(i);
				elevationModels.add(parseElevationModel(jsonOb));
			}
			return elevationModels;

		} catch (Exception e) {
			throw new ElevationException(ElevationException.PARSER_ERROR);
		}
	}

	private ElevationModel parseElevationModel(JSONObject jsonObject)
			throws Exception {

		final ElevationModel elevationModel = new ElevationModel();

		double elevation = jsonObject.getDouble(ELEVATION);
		double resolution = jsonObject.getDouble(RESOLUTION);
		JSONObject locationObject = jsonObject.getJSONObject(LOCATION);

		ElevationModel.Location location = parseLocation(elevationModel,
				locationObject);

		elevationModel.setElevation(elevation);
		elevationModel.setResolution(resolution);
		elevationModel.setLocation(location);

		return elevationModel;
	}

	private ElevationModel.Location parseLocation(ElevationModel model,
			JSONObject jsonObject) throws Exception {

		// Location is an inner class, so it must be created through the model that encloses it.
		ElevationModel.Location location = model.new Location();

		double lat = jsonObject.getDouble(LAT);
		double lng = jsonObject.getDouble(LNG);

		location.setLat(lat);
		location.setLon(lng);

		return location;
	}

}
