/*
 * Simple XML maps a kml root, and every class is non-strict, so unknown elements are ignored.
 * getPlacemark merges placemarks found directly under Document with those one folder deep into a
 * new list. Each placemark keeps only its name and its LookAt coordinates.
 */
package eu.pelnenix.kmz;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The placemarks of a KML document as Google Earth exports it: placed in the Document, or in its
 * folders.
 */
@Root(name = "kml", strict = false)
public class KmzXmlObject {

	/**
	 * Both inline lists share the Document path, so repeated Placemark and Folder children under
	 * it are collected straight into them.
	 */
	@Path("Document")
	@ElementList(inline = true, entry = "Placemark", required = false)
	private List<Placemark> placemarks;

	@Path("Document")
	@ElementList(inline = true, entry = "Folder", required = false)
	private List<Folder> folders;

	public List<Placemark> getPlacemark() {
		// A new list each call; either source is null when the document lacks those optional
		// elements.
		List<Placemark> all = new ArrayList<Placemark>();
		if (placemarks != null) {
			all.addAll(placemarks);
		}
		if (folders != null) {
			for (Folder folder : folders) {
				if (folder.placemarks != null) {
					all.addAll(folder.placemarks);
				}
			}
		}
		return all;
	}

	@Root(strict = false)
	public static class Folder {
		/**
		 * Only placemarks directly inside a folder are read; non-strict parsing skips any other
		 * folder content.
		 */
		@ElementList(inline = true, entry = "Placemark", required = false)
		private List<Placemark> placemarks;
	}

	@Root(strict = false)
	public static class Placemark {
		@Element(required = false)
		private String name;

		@Element(name = "LookAt", required = false)
		private LookAt lookAt;

		public String getName() {
			return name;
		}

		public LookAt getLookAt() {
			return lookAt;
		}
	}

	@Root(strict = false)
	public static class LookAt {
		/**
		 * Coordinates absent from the document stay at 0.
		 */
		@Element(required = false)
		private double longitude;

		@Element(required = false)
		private double latitude;

		@Element(required = false)
		private double altitude;

		public double getLongitude() {
			return longitude;
		}

		public double getLatitude() {
			return latitude;
		}

		public double getAltitude() {
			return altitude;
		}
	}
}
