/*
 * Wraps one LocationClient, created in the constructor, and forwards listener registration,
 * options, start and stop to it.
 */
package com.client.qilin.mapservice;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务: one Baidu LocationClient for the whole app. MyApplication sets the default option,
 * registers its listener and starts it once; every fix then goes to the registered listeners.
 */
public class LocationService {

	private LocationClient client;
	/**
	 * Built lazily on first request and then reused, so every caller shares, and can change, the
	 * same option object.
	 */
	private LocationClientOption defaultOption;

	public LocationService(Context context) {
		client = new LocationClient(context);
	}

	public void registerListener(BDLocationListener listener) {
		// Registering a listener does not start locating; fixes arrive only after start.
		client.registerLocationListener(listener);
	}

	public void unregisterListener(BDLocationListener listener) {
		client.unRegisterLocationListener(listener);
	}

	public void setLocationOption(LocationClientOption option) {
		client.setLocOption(option);
	}

	/**
	 * Continuous fixes (every 3 s) with city, address and nearby places: the address screens read
	 * the city and the first place's name.
	 */
	public LocationClientOption getDefaultLocationClientOption() {
		if (defaultOption == null) {
			defaultOption = new LocationClientOption();
			defaultOption.setScanSpan(3000);
			defaultOption.setIsNeedAddress(true);
			defaultOption.setIsNeedLocationPoiList(true);
		}
		return defaultOption;
	}

	public void start() {
		client.start();
	}

	public void stop() {
		// Stopping ends fixes for every registered listener, because they all share this one
		// client.
		client.stop();
	}
}
