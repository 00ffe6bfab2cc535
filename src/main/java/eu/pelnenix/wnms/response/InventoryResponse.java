/*
 * Holds the summary fields of one inventory item as Gson maps them from JSON, with a getter and
 * setter for each field. InventoryDetailsResponse extends it with detail fields and reads these
 * values through the getters.
 */
package eu.pelnenix.wnms.response;

import com.google.gson.annotations.SerializedName;

public class InventoryResponse {
	
	/**
	 * Id and InventoryId are separate JSON keys held in two long fields; a key absent from the
	 * JSON leaves 0.
	 */
	@SerializedName("Id")
	private long id;
	@SerializedName("InventoryId")
	private long inventory_id;
	@SerializedName("Name")
	private String name;
	@SerializedName("IPAddress")
	private String ipAddress;
	@SerializedName("NetworkId")
	private long networkId;
	@SerializedName("DeviceTypeId")
	private long deviceTypeId;
	/**
	 * IsRegistered and IsOffline map to booleans; InventoryDetailsResponse.getDevices picks its
	 * status string from isOffline.
	 */
	@SerializedName("IsRegistered")
	private boolean isRegistered;
	@SerializedName("IsOffline")
	private boolean isOffline;
	@SerializedName("NetworkName")
	private String networkName;
	@SerializedName("DeviceType")
	private String deviceType;
	
	/**
	 * Leaves every field at its default (0, false or null) until deserialization or the setters
	 * fill it.
	 */
	public InventoryResponse(){
		
	}
	
	/**
	 * The registered and offline parameters set isRegistered and isOffline; the order matches the
	 * subclass constructor that forwards to it.
	 */
	public InventoryResponse(long id,long inventory_id,String name,String ipAddress,long networkId,long deviceTypeId,boolean registered,boolean offline,String networkName,String deviceType){
		this.id = id;
		this.inventory_id = inventory_id;
		this.name = name;
		this.ipAddress = ipAddress;
		this.networkId = networkId;
		this.deviceTypeId = deviceTypeId;
		this.isRegistered = registered;
		this.isOffline = offline;
		this.networkName = networkName;
		this.deviceType = deviceType;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * The accessor names use camelCase, while the field keeps the inventory_id spelling.
	 */
	public long getInventoryId() {
		return inventory_id;
	}

	public void setInventoryId(long inventory_id) {
		this.inventory_id = inventory_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public long getNetworkId() {
		return networkId;
	}

	public void setNetworkId(long networkId) {
		this.networkId = networkId;
	}

	public long getDeviceTypeId() {
		return deviceTypeId;
	}

	public void setDeviceTypeId(long deviceTypeId) {
		this.deviceTypeId = deviceTypeId;
	}

	public boolean isRegistered() {
		return isRegistered;
	}

	public void setRegistered(boolean registered) {
		this.isRegistered = registered;
	}

	public boolean isOffline() {
		return isOffline;
	}

	public void setOffline(boolean offline) {
		this.isOffline = offline;
	}

	public String getNetworkName() {
		return networkName;
	}

	public void setNetworkName(String networkName) {
		this.networkName = networkName;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

}
