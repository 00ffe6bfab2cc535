/*
 * Holds the settings of a saved link calculation, including both TX and RX sites with their
 * coordinates, antenna and radio data. It turns them into display text or Device objects.
 * getLinkDevices builds the TX device, then the RX device, and passes that two-element list to
 * Device.checkDevices before returning it.
 */
package eu.pelnenix.linkcalc.result.additional;

import android.content.Context;

import eu.pelnenix.models.Device;
import eu.pelnenix.willibox.R;

import java.util.ArrayList;

public class Parameters {
	public String queryGuid;
	public String queryId;
	public String customerId;

	public int freg;
	public String climate;
	public String rainRate;
	public String polarization;
	public String miscLoss;
	public double txLatitude;
	public double txLongitude;
	public double txAntennaHeight;
	public int txAntennaGain;
	public int txPower;
	public double rxLatitude;
	public double rxLongitude;
	public double rxAntennaHeight;
	public int rxAntennaGain;
	public int rxThreshold;
	public String txRadioType;
	public String rxRadioType;
	public boolean metric;
	public String txSiteName;
	public String rxSiteName;
	
	/**
	 * Builds seven newline-separated lines with no trailing newline. Latitude is labelled x and
	 * longitude y, and doubles use Java's default form, so a height of 10 shows as "10.0".
	 */
	public String formTxString(){
		String txString = "name: " + txSiteName + "\n" + "radio type: " + txRadioType + "\n" + "height: " + txAntennaHeight + "\n" + "gain: " + txAntennaGain + "\n" + "x: " + txLatitude + "\n" + "y: " + txLongitude + "\n" + "TX power: " + txPower;
		return txString;
	}
	
	public String formRxString(){
		String rxString = "name: " + rxSiteName + "\n" + "radio type: " + rxRadioType + "\n" + "height: " + rxAntennaHeight + "\n" + "gain: " + rxAntennaGain + "\n" + "x: " + rxLatitude + "\n" + "y: " + rxLongitude + "\n" + "RX power: " + txPower;
		return rxString;
	}
	
	/**
	 * Copies the RX site fields into a new Device and sets its status from the network_status_down
	 * string resource, so the context must resolve app resources.
	 */
	public Device getRxDevice(Context context){
		Device rxDevice = new Device();
		rxDevice.siteName = rxSiteName;
		rxDevice.antennaGain = rxAntennaGain;
		rxDevice.antennaHeight = rxAntennaHeight;
		rxDevice.latitude = rxLatitude;
		rxDevice.longitude = rxLongitude;
		rxDevice.radioType = rxRadioType;
		rxDevice.status = context.getString(R.string.network_status_down);
		return rxDevice;
	}
	
	/**
	 * Same copy for the TX site, except that status comes from network_status_up.
	 */
	public Device getTxDevice(Context context){
		Device txDevice = new Device();
		txDevice.siteName = txSiteName;
		txDevice.antennaGain = txAntennaGain;
		txDevice.antennaHeight = txAntennaHeight;
		txDevice.latitude =  txLatitude;
		txDevice.longitude = txLongitude;
		txDevice.radioType = txRadioType;
		txDevice.status = context.getString(R.string.network_status_up);
		return txDevice;
	}

	/**
	 * Takes an int but stores into a double field, so fractional heights cannot be set here; 12 is
	 * stored as 12.0.
	 */
	public void setRxAntennaHeight(int antenaHeight){
		rxAntennaHeight = antenaHeight;
	}

	public void setTxAntennaHeight(int antenaHeight){
		txAntennaHeight = antenaHeight;
	}

	/**
	 * The returned list always has TX at index 0 and RX at index 1, in the order added before
	 * checkDevices runs.
	 */
	public ArrayList<Device> getLinkDevices(Context context){
		ArrayList<Device> linkDevices = new ArrayList<Device>();
		linkDevices.add(getTxDevice(context));
		linkDevices.add(getRxDevice(context));
		Device.checkDevices(linkDevices);
		return linkDevices;
	}
}
