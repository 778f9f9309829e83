package app.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Date;
import java.util.List;

/** A helper for location-related stuff. */
public class LocationHelper
{
    protected Context context;
    protected LocationManager locationManager;
    protected double accuracy = 0;
    protected LocationStatus status;

    public LocationHelper(Context context)
    {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // Query both providers; the results are not used
        try
        {
            locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        catch (Exception e)
        {
        }

        try
        {
            locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Requests location updates from every provider so the LastKnownLocation gets
     * refreshed. Each listener is removed again after 4.9 seconds.
     */
    protected void requestUpdatesBriefly()
    {
        List<String> providers = locationManager.getAllProviders();

        for (String provider : providers)
        {
            // One listener per provider, so each can be unregistered on its own.
            LocationListener listener = new LocationUpdateListener(this);

            // A minimum time of 0 and a minimum distance of 0 ask for every fix the provider
            // produces during the window.
            locationManager.requestLocationUpdates(provider, 0l, 0.0f, listener, Looper
                    .getMainLooper());

            // Handler() binds to the calling thread's Looper, so this must run on a thread that
            // has one, such as the main thread.
            Handler handler = new Handler();
            handler.postDelayed(new LocationRemover(this, listener), 4900);
        }
    }

    /**
     * The longitude reflects that of the provider that provides the most accurate
     * information within the last five minutes. If location of a provider is not found
     * within five minutes, the earliest last known location of any provider is returned if
     * available. If no location is found, the longitude is set to Double.MAX_VALUE
     * 
     * @return longitude
     */
    public double getLongitude()
    {
        double longitude = Double.MAX_VALUE; // The value of longitude to return
        Location loc = null; // A Location object of info that provides the most accurate data
        Location lastLocation = null; // A Location object of the last used LastKnownLocation
        // 5 * 60 * 1000 = 300,000 ms. A fix with that age or older is not treated as recent.
        Date cutOffTime = new Date(new Date().getTime() - 5 * 60 * 1000);

        try
        {
            List<String> providers = locationManager.getAllProviders();
            double bestAccuracy = Double.MAX_VALUE; // The value of best accuracy so far.

            for (String provider : providers)
            {
                Location tempLocation = locationManager.getLastKnownLocation(provider);
                if (tempLocation != null && tempLocation.getTime() > cutOffTime.getTime())
                {
                    // A recent fix replaces the current choice only if it is more accurate
                    // than that choice. The first recent fix is always taken.
                    if (tempLocation.getAccuracy() < bestAccuracy || loc == null)
                    {
                        bestAccuracy = tempLocation.getAccuracy();
                        loc = tempLocation;
                    }
                }

                // keep the earliest last known location seen so far
                if (lastLocation == null || (tempLocation != null && tempLocation.getTime() < lastLocation.getTime()))
                    lastLocation = tempLocation;
            }

            if (loc != null)
            { // There is a recent/updated location
                longitude = loc.getLongitude();
            }
            else
            { // nothing recent/updated, so use old
                // The updates requested here only help later calls. This call still returns the
                // stale value.
                requestUpdatesBriefly(); //if there are no updated locations, get them from providers
                longitude = lastLocation.getLongitude();
            }

        }
        catch (Exception e) // To those unanticipated exceptions
        {
            // Also reached when no provider has any fix, because lastLocation is then null.
            requestUpdatesBriefly();
            longitude = Double.MAX_VALUE;
        }

        return longitude;
    }

    /**
     * The latitude reflects that of the provider that provides the most accurate
     * information within the last five minutes. If location of a provider is not found
     * within five minutes, the earliest last known location of any provider is returned if
     * available.
     * 
     * If no location is found, the latitude is set to Double.MAX_VALUE
     * 
     * @return latitude of the selected location
     */
    public double getLatitude()
    {
        // Uses the same selection as getLongitude, but runs it separately. A fix that arrives
        // between the two calls can give a latitude and a longitude from different locations.
        double latitude = Double.MAX_VALUE; // The value of latitude to return
        Location loc = null; // A Location object of info that provides the most accurate data
        Location lastLocation = null; // A Location object of the last used LastKnownLocation
        Date cutOffTime = new Date(new Date().getTime() - 5 * 60 * 1000);

        try
        {
            List<String> providers = locationManager.getAllProviders();
            double bestAccuracy = Double.MAX_VALUE; // The value of best accuracy so far.

            for (String provider : providers)
            {
                Location tempLocation = locationManager.getLastKnownLocation(provider);
                if (tempLocation != null && tempLocation.getTime() > cutOffTime.getTime())
                {
                    if (tempLocation.getAccuracy() < bestAccuracy || loc == null)
                    {
                        bestAccuracy = tempLocation.getAccuracy();
                        loc = tempLocation;
                    }
                }

                // keep the earliest last known location seen so far
                if (lastLocation == null || (tempLocation != null && tempLocation.getTime() < lastLocation.getTime()))
                    lastLocation = tempLocation;
            }

            if (loc != null)
            { // There is a recent/updated location

                latitude = loc.getLatitude();
            }
            else
            { // nothing recent/updated, so use old

                requestUpdatesBriefly(); //if there are no updated locations, get them from providers
                latitude = lastLocation.getLatitude();
            }
        }
        catch (Exception e) // To those unanticipated exceptions
        {
            requestUpdatesBriefly();
            latitude = Double.MAX_VALUE;
        }

        return latitude;
    }

    /** Accuracy always returns 0 */
    public double getAccuracy()
    {
        return accuracy;
    }

    /**
     * Unlike isAnyProviderEnabled, this ignores the value the query returns. It is false only when
     * both queries throw.
     */
    public boolean anyProviderEnabled()
    {
        boolean gpsEnabled = false;
        boolean networkEnabled = false;

        // A provider counts as soon as it can be queried, whatever its setting
        try
        {
            locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            gpsEnabled = true;
        }
        catch (Exception e)
        {
        }

        try
        {
            locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            networkEnabled = true;
        }
        catch (Exception e)
        {
        }

        return gpsEnabled == true || networkEnabled == true;
    }

    /**
     * A provider whose query throws counts as disabled.
     */
    public boolean isAnyProviderEnabled()
    {
        boolean gpsEnabled = false;
        boolean networkEnabled = false;

        try
        {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        catch (Exception e)
        {
        }

        try
        {
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        catch (Exception e)
        {
        }

        return (gpsEnabled || networkEnabled);
    }

    /**
     * GPS takes precedence: FINE, then COARSE for network, and HARD_DISABLED when neither is on.
     * UNSPECIFIED appears only if a setting changes between queries. The result is also kept in
     * status.
     */
    public LocationStatus getStatus()
    {
        if (!isAnyProviderEnabled())
        {
            status = LocationStatus.HARD_DISABLED;
        }
        else
        {
            boolean gpsEnabled = false;
            boolean networkEnabled = false;

            try
            {
                gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }
            catch (Exception e)
            {
            }

            if (gpsEnabled)
            {
                status = LocationStatus.FINE;
            }
            else
            {
                try
                {
                    networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                }
                catch (Exception e)
                {
                }

                if (networkEnabled)
                {
                    status = LocationStatus.COARSE;
                }
                else
                {
                    status = LocationStatus.UNSPECIFIED;
                }
            }
        }

        return status;
    }
}
