package com.wilddog.wildgeo;

import com.wilddog.client.WilddogError;

/** Stand-in for the Wilddog WildGeo SDK: the callbacks of a GeoQuery, on the main looper. */
public interface GeoQueryEventListener {

    void onKeyEntered(String key, GeoLocation location);

    void onKeyExited(String key);

    void onKeyMoved(String key, GeoLocation location);

    void onGeoQueryReady();

    void onGeoQueryError(WilddogError error);
}
