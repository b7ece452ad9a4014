package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu search SDK: result of a forward geocode (no caller asks for one). */
public class GeoCodeResult extends SearchResult {
}
