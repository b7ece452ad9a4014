package com.baidu.mapapi.search.geocode;

/** Stand-in for the Baidu search SDK: receives GeoCoder results on the main thread. */
public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
