/*
 * Answers a radius query by watching the whole node with one value listener per query listener. On
 * each change it re-reads every child's "l" pair and keeps those within the radius in km. It
 * compares them with the keys last seen to report exits, then entries and moves. It calls
 * onGeoQueryReady once, after the first pass.
 */
package com.wilddog.wildgeo;

import com.wilddog.client.DataSnapshot;
import com.wilddog.client.ValueEventListener;
import com.wilddog.client.Wilddog;
import com.wilddog.client.WilddogError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Wilddog WildGeo SDK: a radius query. Each listener watches the whole node; the
 * keys inside the circle are reported as entered, then onGeoQueryReady; later changes report keys
 * entering, moving and leaving.
 */
public class GeoQuery {

    private final Wilddog ref;
    private final GeoLocation center;
    private final double radius;
    private final Map<GeoQueryEventListener, ValueEventListener> listeners = new HashMap<>();

    GeoQuery(Wilddog ref, GeoLocation center, double radius) {
        this.ref = ref;
        this.center = center;
        this.radius = radius;
    }

    public void addGeoQueryEventListener(final GeoQueryEventListener listener) {
        ValueEventListener watcher = new ValueEventListener() {
            private final Map<String, GeoLocation> inside = new HashMap<>();
            private boolean ready = false;

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Map<String, GeoLocation> now = new LinkedHashMap<>();
                if (snapshot.getValue() instanceof Map) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) snapshot.getValue()).entrySet()) {
                        GeoLocation location = location(e.getValue());
                        if (location != null && distance(center, location) <= radius) {
                            now.put((String) e.getKey(), location);
                        }
                    }
                }
                for (String key : new ArrayList<>(inside.keySet())) {
                    if (listeners.get(listener) != this) return;
                    if (!now.containsKey(key)) {
                        inside.remove(key);
                        listener.onKeyExited(key);
                    }
                }
                for (Map.Entry<String, GeoLocation> e : now.entrySet()) {
                    if (listeners.get(listener) != this) return;
                    GeoLocation old = inside.put(e.getKey(), e.getValue());
                    if (old == null) {
                        listener.onKeyEntered(e.getKey(), e.getValue());
                    } else if (old.latitude != e.getValue().latitude || old.longitude != e.getValue().longitude) {
                        listener.onKeyMoved(e.getKey(), e.getValue());
                    }
                }
                if (!ready && listeners.get(listener) == this) {
                    ready = true;
                    listener.onGeoQueryReady();
                }
            }

            @Override
            public void onCancelled(WilddogError error) {
                listener.onGeoQueryError(error);
            }
        };
        listeners.put(listener, watcher);
        ref.addValueEventListener(watcher);
    }

    public void removeGeoQueryEventListener(GeoQueryEventListener listener) {
        ValueEventListener watcher = listeners.remove(listener);
        if (watcher != null) ref.removeEventListener(watcher);
    }

    /** {"l": [lat, lng]} as a GeoLocation, null otherwise. */
    private static GeoLocation location(Object value) {
        Object l = value instanceof Map ? ((Map<?, ?>) value).get("l") : null;
        if (!(l instanceof List) || ((List<?>) l).size() < 2) return null;
        List<?> list = (List<?>) l;
        if (!(list.get(0) instanceof Number) || !(list.get(1) instanceof Number)) return null;
        return new GeoLocation(((Number) list.get(0)).doubleValue(), ((Number) list.get(1)).doubleValue());
    }

    /** Great-circle distance in km. */
    private static double distance(GeoLocation a, GeoLocation b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
