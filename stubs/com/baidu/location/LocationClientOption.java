package com.baidu.location;

/** Stand-in for the Baidu location SDK: the options LocationClient honours. */
public class LocationClientOption {

    int scanSpan = 0;
    boolean isNeedAddress = false;
    boolean isNeedLocationPoiList = false;

    /** Below 1000 ms the client reports one fix and stops listening; otherwise every fix. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /** City and address of each fix. */
    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    /** Places near each fix. */
    public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
        this.isNeedLocationPoiList = isNeedLocationPoiList;
    }
}
