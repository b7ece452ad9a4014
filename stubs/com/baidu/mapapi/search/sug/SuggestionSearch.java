package com.baidu.mapapi.search.sug;

/**
 * Stand-in for the Baidu search SDK: the suggestion search. The code only makes one, sets its
 * listener and destroys it (it never requests suggestions), so that is all this holds.
 */
public class SuggestionSearch {

    private OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    /** Releases the search and drops its listener. */
    public void destroy() {
        listener = null;
    }
}
