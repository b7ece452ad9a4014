package com.wilddog.wildgeo;

import com.wilddog.client.Wilddog;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the Wilddog WildGeo SDK: keeps {"l": [lat, lng]} per key under a Wilddog node. */
public class WildGeo {

    private final Wilddog ref;

    public WildGeo(Wilddog ref) {
        this.ref = ref;
    }

    public void setLocation(String key, GeoLocation location) {
        Map<String, Object> value = new LinkedHashMap<>();
        value.put("l", Arrays.asList(location.latitude, location.longitude));
        ref.child(key).setValue(value);
    }

    public void removeLocation(String key) {
        ref.child(key).removeValue();
    }

    /** Keys within radius km (great-circle) of center. */
    public GeoQuery queryAtLocation(GeoLocation center, double radius) {
        return new GeoQuery(ref, center, radius);
    }
}
