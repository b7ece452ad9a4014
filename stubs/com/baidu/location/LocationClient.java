package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.Places;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK, a device: start() listens to Android's LocationManager
 * (GPS_PROVIDER, on the main looper) and reports every fix to the registered listeners as a
 * BDLocation whose city, address and nearby places come from the place data file
 * (com/baidu/places.json). Under Robolectric a run or test feeds fixes with
 * shadowOf(locationManager).simulateLocation(location) for a Location of provider "gps", then
 * idles the main looper. Coordinates are passed on as given (no datum conversion).
 */
public class LocationClient {

    private static final double CITY_RADIUS = 50000; // 城市范围，米
    private static final double POI_RADIUS = 1000; // 附近地点范围，米
    private static final int POI_MAX = 10;

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private LocationManager manager;
    private boolean started = false;

    private final LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    /** Starts listening; a second call while started does nothing. */
    public void start() {
        if (started) {
            return;
        }
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 0 ms / 0 m: every fix the provider gives is passed on
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener,
                Looper.getMainLooper());
        started = true;
    }

    public void stop() {
        if (started) {
            manager.removeUpdates(gpsListener);
            started = false;
        }
    }

    private void report(Location fix) {
        if (!started) {
            return;
        }
        BDLocation location = new BDLocation();
        // The fix's GPS coordinates go into the result unchanged, whereas the SDK's client reports
        // GCJ-02 by default, or BD-09 when the option asks.
        location.latitude = fix.getLatitude();
        location.longitude = fix.getLongitude();
        location.radius = fix.getAccuracy();
        LatLng point = new LatLng(location.latitude, location.longitude);
        if (option.isNeedAddress) {
            Places.Place nearest = Places.nearest(point, CITY_RADIUS);
            location.city = nearest == null ? "" : nearest.city;
        }
        if (option.isNeedLocationPoiList) {
            List<Poi> pois = new ArrayList<>();
            for (Places.Place p : Places.near(point, POI_RADIUS, POI_MAX)) {
                pois.add(new Poi(p.name));
            }
            location.poiList = pois.isEmpty() ? null : pois;
        }
        // 定位一次: below 1000 ms the first fix ends the listening
        if (option.scanSpan < 1000) {
            stop();
        }
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
