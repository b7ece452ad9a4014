package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu search SDK: mass transit routes (no caller asks for any). */
public class MassTransitRouteResult extends SearchResult {
}
