/*
 * Holds a latitude and longitude in degrees, copied from a platform Location by the location
 * listener.
 */
package com.base.utils.location;

/**
 * A position fix handed to LocationApi.LocationCallback.locationSuccess.
 */
public class PerfectLocation {
    public double latitude;
    public double longitude;

    public PerfectLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
