package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu search SDK: suggestions for typed text (no caller asks for any). */
public class SuggestionResult extends SearchResult {
}
