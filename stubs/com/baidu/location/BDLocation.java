package com.baidu.location;

import java.util.List;

/**
 * Stand-in for the Baidu location SDK: one fix as LocationClient reports it, with the city
 * and nearby places it looked up in the place data file (com/baidu/places.json).
 */
public class BDLocation {

    double latitude;
    double longitude;
    float radius;
    String city;
    List<Poi> poiList;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    /** "" when no known city is near the fix; null when the option asks for no address. */
    public String getCity() {
        return city;
    }

    /** Nearest first; null when no place is near or the option asks for none. */
    public List<Poi> getPoiList() {
        return poiList;
    }
}
