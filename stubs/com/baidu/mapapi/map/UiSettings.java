package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK: the gesture switches of a BaiduMap (nothing reacts to gestures). */
public final class UiSettings {

    boolean overlookingGesturesEnabled = true;
    boolean rotateGesturesEnabled = true;

    UiSettings() {
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlookingGesturesEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }
}
