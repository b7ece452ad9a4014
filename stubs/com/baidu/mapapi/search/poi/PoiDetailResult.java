package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu search SDK: detail of one place (no caller asks for one). */
public class PoiDetailResult extends SearchResult {
}
