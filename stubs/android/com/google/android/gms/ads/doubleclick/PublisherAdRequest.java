/*
 * Stand-in for Google Play services ads: a DoubleClick ad request. The stand-in ads load
 * nothing, so the targeting set on the builder is accepted and not kept.
 */
package com.google.android.gms.ads.doubleclick;

import android.location.Location;

import com.google.android.gms.ads.mediation.NetworkExtras;

import java.util.Date;

public final class PublisherAdRequest {

	public static final int GENDER_MALE = 1;
	public static final int GENDER_FEMALE = 2;

	/** Test device id that stands for any emulator. */
	public static final String DEVICE_ID_EMULATOR = "emulator";

	private PublisherAdRequest() {
	}

	public static final class Builder {

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public Builder setLocation(Location location) {
			return this;
		}

		public Builder setGender(int gender) {
			return this;
		}

		public Builder setBirthday(Date birthday) {
			return this;
		}

		public Builder addNetworkExtras(NetworkExtras extras) {
			return this;
		}

		public PublisherAdRequest build() {
			return new PublisherAdRequest();
		}
	}
}
