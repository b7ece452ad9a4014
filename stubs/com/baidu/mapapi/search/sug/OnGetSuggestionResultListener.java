package com.baidu.mapapi.search.sug;

/** Stand-in for the Baidu search SDK: receives SuggestionSearch results on the main thread. */
public interface OnGetSuggestionResultListener {

    void onGetSuggestionResult(SuggestionResult result);
}
