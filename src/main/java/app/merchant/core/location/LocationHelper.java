/*
 * Captures one position when constructed and answers address questions about it. The constructor
 * reads the cached last known fix and never asks for a new one, so the coordinates can be stale
 * and are never refreshed. Each name getter runs its own Geocoder lookup through getAddress, so
 * reading the city, state and country costs three lookups.
 */
package app.merchant.core.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Reads the device's last known position once, in the constructor: GPS first, then the network
 * provider. latitude and longitude stay 0.0 when neither has a fix. The address parts come from
 * Geocoder for that position and are null when it finds none.
 */
public class LocationHelper {

    /**
     * With no fix both stay 0.0, and getAddress then looks up that point rather than reporting
     * that no position is known.
     */
    public double latitude;
    public double longitude;
    public LocationManager locationManager;

    public LocationHelper(Context context) {
        // Without a granted location permission, getLastKnownLocation throws SecurityException,
        // which this constructor does not catch.
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    /**
     * Reads the provider's current state on each call, unlike the coordinates fixed at
     * construction.
     */
    public boolean isGpsEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * The first Geocoder address for (latitude, longitude), or null when there is none or the
     * lookup fails.
     */
    public Address getAddress(Context context) {
        try {
            // getFromLocation blocks the calling thread until the lookup returns. It throws
            // IOException when the service is unavailable and IllegalArgumentException for
            // out-of-range coordinates.
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0);
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getCityName(Context context) {
        Address address = getAddress(context);
        // getLocality may itself return null even when an address is found.
        return address != null ? address.getLocality() : null;
    }

    public String getStateName(Context context) {
        Address address = getAddress(context);
        return address != null ? address.getAdminArea() : null;
    }

    public String getCountryName(Context context) {
        Address address = getAddress(context);
        return address != null ? address.getCountryName() : null;
    }

    public String getPostalCode(Context context) {
        Address address = getAddress(context);
        return address != null ? address.getPostalCode() : null;
    }
}
