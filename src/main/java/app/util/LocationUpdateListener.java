package app.util;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Listener LocationHelper.requestUpdatesBriefly registers for a few seconds. It does nothing with
 * the fixes itself: receiving them is what refreshes each provider's last known location.
 */
class LocationUpdateListener implements LocationListener {
	final LocationHelper helper;

	LocationUpdateListener(LocationHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
