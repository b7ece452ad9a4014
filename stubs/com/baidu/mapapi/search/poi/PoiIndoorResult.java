package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu search SDK: an indoor search result (no caller asks for one). */
public class PoiIndoorResult extends SearchResult {
}
