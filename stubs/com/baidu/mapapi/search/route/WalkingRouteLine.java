package com.baidu.mapapi.search.route;

/** Stand-in for the Baidu search SDK: one walking route. */
public class WalkingRouteLine {

    private final int distance;
    private final int duration;

    WalkingRouteLine(int distance, int duration) {
        this.distance = distance;
        this.duration = duration;
    }

    /** Metres. */
    public int getDistance() {
        return distance;
    }

    /** Seconds. */
    public int getDuration() {
        return duration;
    }
}
