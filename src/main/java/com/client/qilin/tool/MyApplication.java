/*
 * At process start, initialises the Wilddog client context, crash reporting, a vibrator handle and
 * the Baidu map SDK. It then starts a LocationService whose listener keeps the latest fix in
 * applocation, which screens can read through getApplocation.
 */
package com.client.qilin.tool;

import android.app.Application;
import android.content.Context;
import android.os.Vibrator;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.SDKInitializer;
import com.client.qilin.mapservice.LocationService;
import com.pgyersdk.crash.PgyCrashManager;
import com.wilddog.client.Wilddog;

public class MyApplication extends Application {

	private LocationService locationService;
	public Vibrator mVibrator;
	private String Tag = "MyApplication";
	private BDLocation applocation = null;

	/**
	 * Null fixes are ignored, so applocation keeps the last good fix; it stays null until the
	 * first fix arrives.
	 */
	private BDLocationListener appbdlistener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				setApplocation(location);
				// Fall back to the located city when no company is configured
				if (Constants.company.equals("")) {
					Constants.company = location.getCity();
				}
			}
		}

		@Override
		public void onConnectHotSpotMessage(String message, int state) {
		}
	};

	public BDLocation getApplocation() {
		return applocation;
	}

	public void setApplocation(BDLocation applocation) {
		this.applocation = applocation;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Wilddog.setAndroidContext(this);

		PgyCrashManager.register(this);

		// The service gets its default options here, before startloc registers the listener and
		// starts it at the end of onCreate.
		locationService = new LocationService(getApplicationContext());
		locationService.setLocationOption(locationService
				.getDefaultLocationClientOption());
		mVibrator = (Vibrator) getApplicationContext().getSystemService(
				Context.VIBRATOR_SERVICE);
		SDKInitializer.initialize(getApplicationContext());

		startloc();
	}

	@Override
	public void onTerminate() {
		LogUtil.showELog(Tag, "程序终止了");
		stoploc();
		super.onTerminate();
	}

	private void startloc() {
		// The listener is registered before start so that it receives the very first fix.
		locationService.registerListener(appbdlistener);
		locationService.start();
	}

	/**
	 * Public so other code can stop updates; it undoes startloc in reverse order.
	 */
	public void stoploc() {
		locationService.unregisterListener(appbdlistener);
		locationService.stop();
	}

}
