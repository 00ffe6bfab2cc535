/*
 * Holds an elevation, its resolution and the sampled coordinates, filled through setters only.
 */
package eu.pelnenix.elevation;

/**
 * One result of the elevation service: the ground elevation at a location, in metres.
 */
public class ElevationModel {

	private double elevation;
	private double resolution;
	private Location location;

	public void setElevation(double elevation) {
		this.elevation = elevation;
	}

	public void setResolution(double resolution) {
		this.resolution = resolution;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	/**
	 * An inner, non-static class, so each Location instance belongs to an enclosing ElevationModel
	 * instance.
	 */
	public class Location {
		private double lat;
		private double lon;

		public void setLat(double lat) {
			this.lat = lat;
		}

		public void setLon(double lon) {
			this.lon = lon;
		}
	}
}
