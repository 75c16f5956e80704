/*
 * Stand-in for AMap's old location API (com.amap.api.location, not served by a registry):
 * a fix with its city, and its address under "desc" in the extras.
 */
package com.amap.api.location;

import android.location.Address;
import android.location.Location;
import android.os.Bundle;

public class AMapLocation extends Location {

	private String city = "";

	/** Copies the fix; city and "desc" come from the Geocoder's address, "" when none. */
	AMapLocation(Location fix, Address address) {
		super(fix);
		String desc = "";
		if (address != null) {
			if (address.getLocality() != null) {
				city = address.getLocality();
			}
			if (address.getMaxAddressLineIndex() >= 0) {
				desc = address.getAddressLine(0);
			}
		}
		Bundle extras = new Bundle();
		extras.putString("desc", desc);
		setExtras(extras);
	}

	public String getCity() {
		return city;
	}
}
