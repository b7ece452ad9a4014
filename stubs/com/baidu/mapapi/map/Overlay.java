package com.baidu.mapapi.map;

import android.os.Bundle;

/** Stand-in for the Baidu map SDK: something added to a BaiduMap, with its extra info. */
public abstract class Overlay {

    private Bundle extraInfo;

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }
}
