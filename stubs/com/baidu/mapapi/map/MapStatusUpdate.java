package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK: a change to the map status, made by MapStatusUpdateFactory. */
public final class MapStatusUpdate {

    private final MapStatus status; // 整个状态，或
    private final LatLng target; // 只换中心点

    MapStatusUpdate(MapStatus status, LatLng target) {
        this.status = status;
        this.target = target;
    }

    MapStatus applyTo(MapStatus current) {
        if (status != null) {
            return status;
        }
        return new MapStatus.Builder(current).target(target).build();
    }
}
