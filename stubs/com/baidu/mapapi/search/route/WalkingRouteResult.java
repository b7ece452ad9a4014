package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/** Stand-in for the Baidu search SDK: the walking routes found. */
public class WalkingRouteResult extends SearchResult {

    List<WalkingRouteLine> routeLines;

    /** null when no route was found. */
    public List<WalkingRouteLine> getRouteLines() {
        return routeLines;
    }
}
