package com.baidu.mapapi.map;

import android.view.View;

/**
 * Stand-in for the Baidu map SDK: a marker icon. Nothing is drawn, so it keeps what it was made
 * from, a drawable resource id or a view; getResourceId and getView are stand-in only.
 */
public final class BitmapDescriptor {

    private final int resourceId;
    private final View view;

    /**
     * Unlike the SDK's descriptor, no Bitmap is rendered from the resource or view.
     */
    BitmapDescriptor(int resourceId, View view) {
        this.resourceId = resourceId;
        this.view = view;
    }

    /** Stand-in only: the drawable id, or 0 for an icon made from a view. */
    public int getResourceId() {
        return resourceId;
    }

    /** Stand-in only: the view, or null for an icon made from a resource. */
    public View getView() {
        return view;
    }
}
