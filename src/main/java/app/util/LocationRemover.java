/*
 * A Runnable that, when run, unregisters one LocationListener from its LocationHelper's
 * LocationManager; LocationHelper posts it with a delay to end a brief update request.
 */
package app.util;

import android.location.LocationListener;

class LocationRemover implements Runnable
{
    final LocationHelper locationHelper;
    final LocationListener listener;

    LocationRemover(final LocationHelper helper, final LocationListener adaptor)
    {
        locationHelper = helper;
        listener = adaptor;
    }

    /**
     * This method removes the listener of the location manager.
     */
    @Override
    public void run()
    {
        locationHelper.locationManager.removeUpdates(listener);
    }
}
