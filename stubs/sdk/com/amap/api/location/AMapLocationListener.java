/*
 * Stand-in for AMap's old location API (com.amap.api.location, not served by a registry):
 * a LocationListener that also gets each fix with its city and address.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
