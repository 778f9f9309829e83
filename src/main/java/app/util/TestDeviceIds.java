/*
 * Builds a new HashSet holding five fixed strings on every call, so a caller can change its set
 * without affecting later calls.
 */
package app.util;

import java.util.HashSet;

public class TestDeviceIds {

	public static HashSet<String> getTestDeviceIds() {

		HashSet<String> testDeviceIds = new HashSet<>();

		testDeviceIds.add("AA22B1A686657E4560026514149DB78E");
		testDeviceIds.add("92A02E0C65CBC27DEB67A08785BEA25F");
		testDeviceIds.add("178F19AB74DD735923A5063E6B4E3370");
		testDeviceIds.add("60F99A9AA3F478C94090C08A4DEA0784");
		testDeviceIds.add("BBCEF4CB05724AF0147E9AC04FAD1804");

		return testDeviceIds;

	}
	
}
