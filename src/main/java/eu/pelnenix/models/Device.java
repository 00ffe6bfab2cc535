/*
 * A plain holder of one import row with public fields, which checkDevices fills in place. Gain,
 * radio type and status never take part in equality, so two rows that differ only in those fields
 * count as one device, for example in a set.
 */
package eu.pelnenix.models;

import java.util.ArrayList;

/**
 * A target site as an import lists it. Two devices are equal when name, position and height are.
 */
public class Device {

	public String siteName;
	public double latitude;
	public double longitude;
	public double antennaHeight;
	public int antennaGain;
	public String radioType;
	public String status;

	/**
	 * Gives every device without a name one from its place in the list ("Site 1", ...).
	 */
	public static void checkDevices(ArrayList<Device> devices) {
		// A name that is null, empty or only spaces counts as missing; the number is the index
		// plus one, so the entry at index 2 becomes "Site 3".
		for (int i = 0; i < devices.size(); i++) {
			Device device = devices.get(i);
			if (device.siteName == null || device.siteName.trim().length() == 0) {
				device.siteName = "Site " + (i + 1);
			}
		}
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Device)) {
			return false;
		}
		Device other = (Device) o;
		return (siteName == null ? other.siteName == null : siteName.equals(other.siteName))
				&& latitude == other.latitude && longitude == other.longitude
				&& antennaHeight == other.antennaHeight;
	}

	@Override
	public int hashCode() {
		// XOR of the same four fields that equals compares, so equal devices give equal hashes.
		return (siteName == null ? 0 : siteName.hashCode()) ^ Double.valueOf(latitude).hashCode()
				^ Double.valueOf(longitude).hashCode() ^ Double.valueOf(antennaHeight).hashCode();
	}
}
