package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.Places;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu search SDK: reverse geocoding on the place data file
 * (com/baidu/places.json): the address of the nearest place within 50 km and the places within
 * 1000 m, nearest first. The result is posted to the main looper, as the SDK answers
 * asynchronously; the listener set at that time receives it.
 */
public class GeoCoder {

    private static final double CITY_RADIUS = 50000;
    private static final double POI_RADIUS = 1000;
    private static final int POI_MAX = 10;

    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Releases the search: a result still on its way reaches no listener. */
    public void destroy() {
        listener = null;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        // Only places in the data file can be found, so a point far from all of them gives
        // RESULT_NOT_FOUND where the Baidu service would usually still name an address.
        Places.Place nearest = option.location == null ? null : Places.nearest(option.location, CITY_RADIUS);
        if (nearest != null) {
            result.error = SearchResult.ERRORNO.NO_ERROR;
            result.address = nearest.fullAddress();
            List<PoiInfo> pois = new ArrayList<>();
            for (Places.Place p : Places.near(option.location, POI_RADIUS, POI_MAX)) {
                pois.add(p.toPoiInfo());
            }
            result.poiList = pois.isEmpty() ? null : pois;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }
}
