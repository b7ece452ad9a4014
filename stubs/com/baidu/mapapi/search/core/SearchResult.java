package com.baidu.mapapi.search.core;

/** Stand-in for the Baidu search SDK: the base of every search result, with its error code. */
public class SearchResult {

    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD
    }

    public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;
}
