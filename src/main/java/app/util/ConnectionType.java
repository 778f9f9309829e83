/*
 * Lists the kinds of network link a device can have; each value has a display label and a flag
 * that marks the link as fast or not.
 */
package app.util;

public enum ConnectionType {

	UNKNOWN("Unknown", false), NONE("None", false), WIFI("Wifi", true), PROBABLY_2G("Probably 2G", false), PROBABLY_3G("Probably 3G", true), PROBABLY_4G(
			"Probably 4G", true);

	private String label;
	private boolean fast;

	ConnectionType(final String label, final boolean fast) {
		this.label = label;
		this.fast = fast;
	}

	public String getLabel() {
		return label;
	}

}
