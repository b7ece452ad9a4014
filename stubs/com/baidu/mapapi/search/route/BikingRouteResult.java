package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu search SDK: cycling routes (no caller asks for any). */
public class BikingRouteResult extends SearchResult {
}
