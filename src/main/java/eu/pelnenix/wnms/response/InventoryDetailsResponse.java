/*
 * Holds the full detail record for one inventory item as Gson reads it from JSON. It adds
 * heartbeat, hardware, profile, coordinate and height fields to the summary fields inherited from
 * InventoryResponse. Besides accessors, it renders the record as two newline-separated text blocks
 * for display. It also turns the record into a one-element list of Device objects, with status
 * text taken from Android string resources.
 */
package eu.pelnenix.wnms.response;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import eu.pelnenix.models.Device;
import eu.pelnenix.willibox.R;

import java.util.ArrayList;

public class InventoryDetailsResponse extends InventoryResponse{
	
	@SerializedName("HeartbeatInterval")
	private String heartbeatInterval;
	@SerializedName("MacAddress")
	private String macAddress;
	@SerializedName("SerialNumber")
	private String serialNumber;
	@SerializedName("Location")
	private String location;
	@SerializedName("Firmware")
	private String firmware;
	@SerializedName("LastHeartbeat")
	private String lastHeartbeat;
	@SerializedName("AlertProfileId")
	private String alertProfileId;
	@SerializedName("StatsProfileId")
	private String statsProfileId;
	/**
	 * Nested JSON object with Latitude and Longitude; getDevices reads it directly, so it must be
	 * non-null before that method is called.
	 */
	@SerializedName("Coordinates")
	private Coordinates coordinates;
	@SerializedName("Height")
	private String height;
	
	/**
	 * Leaves every field at its Java default so values can be filled in later by deserialization
	 * or the setters.
	 */
	public InventoryDetailsResponse(){
		
	}
	
	public InventoryDetailsResponse(long id,long inventory_id,String name,String ipAddress,long networkId,long deviceTypeId,boolean registered,boolean offline,String networkName,String deviceType,String heartbeatInterval,String macAddress,String serialNumber,String location,String firmware,String lastHeartbeat,String alertProfileId,String statsProfileId,Coordinates coordinates,String height){
		// Forwards the ten summary fields to InventoryResponse before setting the detail fields.
		super(id,inventory_id,name,ipAddress,networkId,deviceTypeId,registered,offline,networkName,deviceType);
		this.heartbeatInterval = heartbeatInterval;
		this.macAddress = macAddress;
		this.serialNumber = serialNumber;
		this.location = location;
		this.firmware = firmware;
		this.lastHeartbeat = lastHeartbeat;
		this.alertProfileId = alertProfileId;
		this.statsProfileId = statsProfileId;
		this.coordinates = coordinates;
		this.height = height;
	}
	
	/**
	 * Sets only the detail fields, so the inherited fields stay at their defaults (ids 0, flags
	 * false, strings null); formMainText would then print "Name: null", and getDevices would
	 * report the up status.
	 */
	public InventoryDetailsResponse(String heartbeatInterval,String macAddress,String serialNumber,String location,String firmware,String lastHeartbeat,String alertProfileId,String statsProfileId,Coordinates coordinates,String height){
		this.heartbeatInterval = heartbeatInterval;
		this.macAddress = macAddress;
		this.serialNumber = serialNumber;
		this.location = location;
		this.firmware = firmware;
		this.lastHeartbeat = lastHeartbeat;
		this.alertProfileId = alertProfileId;
		this.statsProfileId = statsProfileId;
		this.coordinates = coordinates;
		this.height = height;
	}
	
	public String getHeartbeatInterval() {
		return heartbeatInterval;
	}


	public void setHeartbeatInterval(String heartbeatInterval) {
		this.heartbeatInterval = heartbeatInterval;
	}


	public String getMacAddress() {
		return macAddress;
	}


	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}


	public String getSerialNumber() {
		return serialNumber;
	}


	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}


	public String getLocation() {
		return location;
	}


	public void setLocation(String location) {
		this.location = location;
	}


	public String getFirmware() {
		return firmware;
	}


	public void setFirmware(String firmware) {
		this.firmware = firmware;
	}


	public String getLastHeartbeat() {
		return lastHeartbeat;
	}


	public void setLastHeartbeat(String lastHeartbeat) {
		this.lastHeartbeat = lastHeartbeat;
	}


	public String getAlertProfileId() {
		return alertProfileId;
	}


	public void setAlertProfileId(String alertProfileId) {
		this.alertProfileId = alertProfileId;
	}


	public String getStatsProfileId() {
		return statsProfileId;
	}


	public void setStatsProfileId(String statsProfileId) {
		this.statsProfileId = statsProfileId;
	}


	public Coordinates getCoordinates() {
		return coordinates;
	}


	public void setCoordinates(Coordinates coordinates) {
		this.coordinates = coordinates;
	}


	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}


	/**
	 * Non-static inner class, so creating one in code needs an enclosing instance, as in
	 * details.new Coordinates(lat, lon).
	 */
	public class Coordinates{
		@SerializedName("Latitude")
		public double latitude;
		@SerializedName("Longitude")
		public double longitude;
		
		public Coordinates(){
			
		}
		
		public Coordinates(double latitude, double longitude){
			this.latitude =  latitude;
			this.longitude = longitude;
		}

		public double getLatitude() {
			return latitude;
		}

		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}

		public double getLongitude() {
			return longitude;
		}

		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}
		
	}
	
	/**
	 * Joins seven labelled lines with \n and adds no trailing newline; a null field prints as the
	 * literal text null, for example "MAC: null".
	 */
	public String formMainText(){
		String mainText = 
				"Name: "+getName()+
				"\nIP: "+getIpAddress()+
				"\nMAC: "+getMacAddress()+
				"\nSerial number: "+getSerialNumber()+
				"\nLocation: "+getLocation()+
				"\nFirmware: "+getFirmware()+
				"\nLast heartbeat: "+getLastHeartbeat();
		
		return mainText;
	}
	
	/**
	 * Builds the four-line secondary block the same way, showing both profile ids exactly as
	 * received.
	 */
	public String formAdditionalText(){
		String additionalText =
				"Network: "+getNetworkName()+
				"\nAlert profile: "+getAlertProfileId()+
				"\nStats profile: "+getStatsProfileId()+
				"\nDevice type: "+getDeviceType();
		return additionalText;
	}
	
	public ArrayList<Device> getDevices(Context context){
		/*
		 * Fills device metadata based on inventory details response information.
		 */
		
		ArrayList<Device> devices = new ArrayList<Device>();
		// Maps this single inventory item onto one Device; only the name, position, radio type,
		// antenna values and status are set here.
		Device device = new Device();
		
		device.siteName = getName();
		device.latitude = getCoordinates().getLatitude();
		device.longitude = getCoordinates().getLongitude();
		device.radioType = getDeviceType();
		// Gain and antenna height are fixed at 20 rather than read from the response; the height
		// field is not used here.
		device.antennaGain  = 20;
		device.antennaHeight = 20;
		
		// The context must resolve these R.string values; isOffline true selects
		// network_status_down, and any other case selects network_status_up.
		if(isOffline()) device.status = context.getString(R.string.network_status_down);
		else device.status = context.getString(R.string.network_status_up);
		
		devices.add(device);
		// The list always holds exactly one device when Device.checkDevices runs on it.
		Device.checkDevices(devices);
		return devices;
	}

}
