/*
 * Holds five process-wide Boolean flags, all starting true, that code reads and writes through
 * static getters and setters. resetValues, also reached via ConfigFunctions.clearAllStatus, sets
 * them all back to true. Being static, the values outlive any single activity and are shared by
 * every caller in the process until it ends.
 */
package eu.pelnenix.config;

/**
 * Helper functions for store config activity UI status <br>
 * This needed to check when the user select or change the wireless mode or the security and based on that
 * execute the correct method
 * 
 * 
 */
public class ConfigSelectedValues {

	/**
	 * The fields are public boxed Booleans, so they can also be assigned directly or set to null,
	 * and a null flag throws NullPointerException when unboxed in a condition.
	 */
	public static Boolean wirelessModeAction = true;
	public static Boolean securityAction = true;
	public static Boolean encriptionAction = true;
	public static Boolean frequencyAction = true;
	public static Boolean indexAction = true;

	public static void setIndexAction(Boolean indexAction) {
		ConfigSelectedValues.indexAction = indexAction;
	}

	public static void setWirelessModeAction(Boolean wirelessModeAction) {
		ConfigSelectedValues.wirelessModeAction = wirelessModeAction;
	}

	public static void setSecurityAction(Boolean securityAction) {
		ConfigSelectedValues.securityAction = securityAction;
	}

	public static void setEncriptionAction(Boolean encriptionAction) {
		ConfigSelectedValues.encriptionAction = encriptionAction;
	}

	public static void setFrequencyAction(Boolean frequencyAction) {
		ConfigSelectedValues.frequencyAction = frequencyAction;
	}

	public static Boolean getWirelessModeAction() {
		return wirelessModeAction;
	}

	public static Boolean getSecurityAction() {
		return securityAction;
	}

	public static Boolean getEncriptionAction() {
		return encriptionAction;
	}

	public static Boolean getFrequencyAction() {
		return frequencyAction;
	}

	public static Boolean getIndexAction() {
		return indexAction;
	}

	public static void resetValues() {
		wirelessModeAction = true;
		securityAction = true;
		encriptionAction = true;
		frequencyAction = true;
		indexAction = true;
	}

}
