package com.baidu.mapapi.search.poi;

/** Stand-in for the Baidu search SDK: a keyword search in one city, 10 places a page. */
public class PoiCitySearchOption {

    String city;
    String keyword;
    int pageNum = 0;

    public PoiCitySearchOption city(String city) {
        this.city = city;
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    /** From 0. */
    public PoiCitySearchOption pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }
}
