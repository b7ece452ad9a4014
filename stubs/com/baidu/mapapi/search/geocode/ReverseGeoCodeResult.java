package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/** Stand-in for the Baidu search SDK: the address of a point and the places around it. */
public class ReverseGeoCodeResult extends SearchResult {

    String address;
    List<PoiInfo> poiList;

    public String getAddress() {
        return address;
    }

    /** Nearest first; null when no place is near. */
    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
