package com.mivevo.ecomm.android.user.fankutil;

/**
 * Great-circle distance between two latitude/longitude points in degrees, using the haversine
 * formula on a sphere.
 */
public class MapDistance {

	/**
	 * Equatorial radius in kilometres; getDistance multiplies by 1000 to return metres.
	 */
	private static double EARTH_RADIUS = 6378.137;

	/**
	 * 根据经纬度，计算两点间的距离
	 * 
	 * @param lat1
	 *            : 点A的纬度
	 * @param lng1
	 *            : 点A的经度
	 * @param lat2
	 *            : 点B的纬度
	 * @param lng2
	 *            : 点B的经度
	 * @return 两点间的距离（米，四舍五入）
	 */
	public static double getDistance(double lat1, double lng1, double lat2,
			double lng2) {
		double radLat1 = rad(lat1); // 点A 纬度
		double radLat2 = rad(lat2); // 点B 纬度
		double a = radLat1 - radLat2; // 点A 纬度 - 点B 纬度
		double b = rad(lng1) - rad(lng2); // 点A 经度 - 点B 经度
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Kilometres to whole metres: one degree of latitude gives about 111.3195 km, returned as
		// 111319.0.
		s = Math.round(s * 1000);
		return s;
	}

	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}
}
