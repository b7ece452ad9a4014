package com.wilddog.wildgeo;

/** Stand-in for the Wilddog WildGeo SDK: a point in degrees. */
public class GeoLocation {

    public final double latitude;
    public final double longitude;

    public GeoLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
