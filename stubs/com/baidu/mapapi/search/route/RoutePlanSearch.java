package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Collections;

/**
 * Stand-in for the Baidu search SDK: route planning without a road network. A walking search
 * gives one line, the great-circle distance in metres, walked at 1.25 m/s (4.5 km/h). The result
 * is posted to the main looper, as the SDK answers asynchronously.
 */
public class RoutePlanSearch {

    private static final double WALKING_SPEED = 1.25; // 米/秒

    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    /** Releases the search: a result still on its way reaches no listener. */
    public void destroy() {
        listener = null;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        final WalkingRouteResult result = new WalkingRouteResult();
        if (option.from != null && option.to != null
                && option.from.location != null && option.to.location != null) {
            double metres = DistanceUtil.getDistance(option.from.location, option.to.location);
            result.error = SearchResult.ERRORNO.NO_ERROR;
            result.routeLines = Collections.singletonList(new WalkingRouteLine(
                    (int) Math.round(metres), (int) Math.round(metres / WALKING_SPEED)));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetWalkingRouteResult(result);
                }
            }
        });
        return true;
    }
}
