package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.Places;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu search SDK: keyword search in a city on the place data file
 * (com/baidu/places.json). A place matches when its name or address contains the keyword; places
 * come in file order, 10 a page. Nothing in the city but matches elsewhere gives
 * AMBIGUOUS_KEYWORD; nothing at all, or a page past the last, RESULT_NOT_FOUND. The result is
 * posted to the main looper, as the SDK answers asynchronously.
 */
public class PoiSearch {

    private static final int PAGE_CAPACITY = 10;

    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Releases the search: a result still on its way reaches no listener. */
    public void destroy() {
        listener = null;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        final PoiResult result = new PoiResult();
        List<PoiInfo> inCity = new ArrayList<>();
        boolean elsewhere = false;
        String keyword = option.keyword == null ? "" : option.keyword.trim();
        if (!keyword.isEmpty()) {
            for (Places.Place p : Places.all()) {
                // Matching is a plain substring test in file order, unlike the Baidu service,
                // which ranks its own matches.
                if (p.name.contains(keyword) || p.address.contains(keyword)) {
                    if (Places.sameCity(p.city, option.city)) {
                        inCity.add(p.toPoiInfo());
                    } else {
                        elsewhere = true;
                    }
                }
            }
        }
        int pages = (inCity.size() + PAGE_CAPACITY - 1) / PAGE_CAPACITY;
        if (inCity.isEmpty()) {
            result.error = elsewhere ? SearchResult.ERRORNO.AMBIGUOUS_KEYWORD : SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else if (option.pageNum >= 0 && option.pageNum < pages) {
            result.error = SearchResult.ERRORNO.NO_ERROR;
            int from = option.pageNum * PAGE_CAPACITY;
            result.allPoi = new ArrayList<>(inCity.subList(from, Math.min(from + PAGE_CAPACITY, inCity.size())));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }
}
