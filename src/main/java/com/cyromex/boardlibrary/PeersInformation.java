/*
 * Plain data holder that Gson fills from a JSON object describing one peer, with its address,
 * name, location and a nested link_status object that in turn nests a signal_level object.
 * PeersResponse carries two of these, a local and a remote one. Each @SerializedName ties a field
 * to its JSON key. A Java field can therefore be renamed freely, but changing an annotation string
 * changes the expected JSON. None of the classes check or compute anything; they only store what
 * was parsed or set.
 */
package com.cyromex.boardlibrary;

import com.google.gson.annotations.SerializedName;

public class PeersInformation {  
	/**
	 * Kept as the raw string from the JSON; no format check is made on it.
	 */
	@SerializedName("ip_address")
	private String ipAddress;
	
	@SerializedName("link_status")
	private LinkStatus linkStatus;

	@SerializedName("location")
	private String location;
	
	@SerializedName("name")
	private String name;

	/**
	 * Leaves every field null; Gson sets fields by reflection, so the setters are not run while
	 * parsing.
	 */
	public PeersInformation(){
	}
	
	/**
	 * Stores the given references as they are, nulls included.
	 */
	public PeersInformation(String ipAddress, LinkStatus linkStatus, 
			String location, String name) {
		this.ipAddress = ipAddress;
		this.linkStatus = linkStatus;
		this.location = location;
		this.name = name;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public LinkStatus getLinkStatus() {
		return linkStatus;
	}

	public void setLinkStatus(LinkStatus linkStatus) {
		this.linkStatus = linkStatus;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Non-static inner class, so code that builds one directly needs an enclosing instance, as in
	 * outer.new LinkStatus(); none of its members read that enclosing instance.
	 */
	public class LinkStatus {
		@SerializedName("tx_quality")
		private double txQuality;
		
		@SerializedName("ieee_mode")
		private String ieeeMode;
		
		@SerializedName("uptime")
		private long uptime;
		
		@SerializedName("mcs")
		private int mcs;
		
		@SerializedName("signal_level")
		private SignalLevel signalLevel;
		
		@SerializedName("autorate")
		private int autorate;
		
		@SerializedName("rx_quality")
		private int rxQuality;
		
		@SerializedName("bw")
		private int bw;
		
		@SerializedName("peer_mac_address")
		private String peerMacAddress;
		
		@SerializedName("data_rate")
		private int dataRate;
		
		@SerializedName("capabilities")
		private String capabilities;
		
		@SerializedName("interface")
		private String interfaceName;
		
		@SerializedName("noise_level")
		private int noiseLevel;
		
		@SerializedName("tx_power")
		private int txPower;
		
		@SerializedName("sgi")
		private int sgi;

		/**
		 * Leaves numeric fields at 0 and object fields null, so a key missing from the JSON cannot
		 * be told apart from a reported 0.
		 */
		public LinkStatus() {
		}
		
		/**
		 * Takes the fifteen values in the same order as the field declarations; many neighbouring
		 * parameters are ints, so swapping two still compiles.
		 */
		public LinkStatus(double txQuality, String ieeeMode, long uptime,
				int mcs, SignalLevel signalLevel, int autorate, int rxQuality,
				int bw, String peerMacAddress, int dataRate, String capabilities,
				String interfaceName, int noiseLevel, int txPower, int sgi) {
			this.txQuality = txQuality;
			this.ieeeMode = ieeeMode;
			this.uptime = uptime;
			this.mcs = mcs;
			this.signalLevel = signalLevel;
			this.autorate = autorate;
			this.rxQuality = rxQuality;
			this.bw = bw;
			this.peerMacAddress = peerMacAddress;
			this.dataRate = dataRate;
			this.capabilities = capabilities;
			this.interfaceName = interfaceName;
			this.noiseLevel = noiseLevel;
			this.txPower = txPower;
			this.sgi = sgi;
		}

		public double getTxQuality() {
			return txQuality;
		}

		public void setTxQuality(double txQuality) {
			this.txQuality = txQuality;
		}

		public String getIeeeMode() {
			return ieeeMode;
		}

		public void setIeeeMode(String ieeeMode) {
			this.ieeeMode = ieeeMode;
		}

		public long getUptime() {
			return uptime;
		}

		public void setUptime(long uptime) {
			this.uptime = uptime;
		}

		public int getMcs() {
			return mcs;
		}

		public void setMcs(int mcs) {
			this.mcs = mcs;
		}

		public SignalLevel getSignalLevel() {
			return signalLevel;
		}

		public void setSignalLevel(SignalLevel signalLevel) {
			this.signalLevel = signalLevel;
		}

		public int getAutorate() {
			return autorate;
		}

		public void setAutorate(int autorate) {
			this.autorate = autorate;
		}

		public int getRxQuality() {
			return rxQuality;
		}

		public void setRxQuality(int rxQuality) {
			this.rxQuality = rxQuality;
		}

		public int getBw() {
			return bw;
		}

		public void setBw(int bw) {
			this.bw = bw;
		}

		public String getPeerMacAddress() {
			return peerMacAddress;
		}

		public void setPeerMacAddress(String peerMacAddress) {
			this.peerMacAddress = peerMacAddress;
		}

		public int getDataRate() {
			return dataRate;
		}

		public void setDataRate(int dataRate) {
			this.dataRate = dataRate;
		}

		public String getCapabilities() {
			return capabilities;
		}

		public void setCapabilities(String capabilities) {
			this.capabilities = capabilities;
		}

		public String getInterfaceName() {
			return interfaceName;
		}

		public void setInterfaceName(String interfaceName) {
			this.interfaceName = interfaceName;
		}

		public int getNoiseLevel() {
			return noiseLevel;
		}

		public void setNoiseLevel(int noiseLevel) {
			this.noiseLevel = noiseLevel;
		}

		public int getTxPower() {
			return txPower;
		}

		public void setTxPower(int txPower) {
			this.txPower = txPower;
		}

		public int getSgi() {
			return sgi;
		}

		public void setSgi(int sgi) {
			this.sgi = sgi;
		}
	}

	/**
	 * Also a non-static inner class; holds one int per JSON key antenna0 to antenna2, each 0 when
	 * its key is missing.
	 */
	public class SignalLevel{
		@SerializedName("antenna0")
		private int antenna0;
		
		@SerializedName("antenna1")
		private int antenna1;
		
		@SerializedName("antenna2")
		private int antenna2;
		
		public SignalLevel(){
		}
		
		public SignalLevel(int antenna0, int antenna1, int antenna2) {
			this.antenna0 = antenna0;
			this.antenna1 = antenna1;
			this.antenna2 = antenna2;
		}

		public int getAntenna0() {
			return antenna0;
		}

		public void setAntenna0(int antenna0) {
			this.antenna0 = antenna0;
		}

		public int getAntenna1() {
			return antenna1;
		}

		public void setAntenna1(int antenna1) {
			this.antenna1 = antenna1;
		}

		public int getAntenna2() {
			return antenna2;
		}

		public void setAntenna2(int antenna2) {
			this.antenna2 = antenna2;
		}
	}
}
