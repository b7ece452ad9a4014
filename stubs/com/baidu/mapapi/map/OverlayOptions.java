package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK: describes an Overlay for BaiduMap.addOverlay. */
public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
