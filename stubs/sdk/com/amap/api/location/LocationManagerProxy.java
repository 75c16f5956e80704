/*
 * Stand-in for AMap's old location API (com.amap.api.location, not served by a registry).
 * It hands on to Android's LocationManager for the fix ("lbs", AMap's network provider, is the
 * network provider) and to Android's Geocoder for its city and address, looked up off the
 * main thread; the listener gets the AMapLocation on the main thread.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {

	private static LocationManagerProxy instance;

	private final Context context;
	private final LocationManager manager;
	/** Finds city and address of each fix; a test sets its answer with ShadowGeocoder. */
	public final Geocoder geocoder;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, LocationListener> relays =
			new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		this.context = context;
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		geocoder = new Geocoder(context);
	}

	/** One proxy per application until destory(). */
	public static synchronized LocationManagerProxy getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new LocationManagerProxy(app);
		}
		return instance;
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		LocationListener relay = new LocationListener() {
			@Override
			public void onLocationChanged(Location fix) {
				locate(fix, listener);
			}

			@Override
			public void onProviderEnabled(String name) {
				listener.onProviderEnabled(name);
			}

			@Override
			public void onProviderDisabled(String name) {
				listener.onProviderDisabled(name);
			}

			@Override
			public void onStatusChanged(String name, int status, Bundle extras) {
				listener.onStatusChanged(name, status, extras);
			}
		};
		removeUpdates(listener);
		relays.put(listener, relay);
		try {
			manager.requestLocationUpdates("lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER
					: provider, minTime, minDistance, relay, Looper.getMainLooper());
		} catch (RuntimeException e) { // no location permission or no such provider
			Log.w("LocationManagerProxy", "no location updates: " + e);
		}
	}

	private void locate(final Location fix, final AMapLocationListener listener) {
		new Thread() {
			@Override
			public void run() {
				Address address = null;
				try {
					List<Address> found = geocoder.getFromLocation(fix.getLatitude(),
							fix.getLongitude(), 1);
					if (found != null && !found.isEmpty()) {
						address = found.get(0);
					}
				} catch (Exception e) {
					Log.w("LocationManagerProxy", "no address: " + e);
				}
				final AMapLocation location = new AMapLocation(fix, address);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (relays.containsKey(listener)) {
							listener.onLocationChanged(location);
						}
					}
				});
			}
		}.start();
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener relay = relays.remove(listener);
		if (relay != null) {
			manager.removeUpdates(relay);
		}
	}

	public void destory() {
		for (LocationListener relay : relays.values()) {
			manager.removeUpdates(relay);
		}
		relays.clear();
		synchronized (LocationManagerProxy.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}
}
