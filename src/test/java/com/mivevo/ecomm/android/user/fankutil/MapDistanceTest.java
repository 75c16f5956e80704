package com.mivevo.ecomm.android.user.fankutil;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapDistanceTest {

	@Test
	public void distanceIsInWholeMetresAndTheSameBothWays() {
		// One degree along a meridian of the 6378.137 km sphere.
		assertEquals(111319.0, MapDistance.getDistance(0, 0, 1, 0), 0);
		assertEquals(0.0, MapDistance.getDistance(30.679879, 104.064855, 30.679879, 104.064855), 0);

		// 0.008° north and 0.007° east at latitude 30.66: about 890.6 m and 670.3 m, so 1115 m.
		double there = MapDistance.getDistance(30.657, 104.066, 30.665, 104.073);
		assertEquals(there, MapDistance.getDistance(30.665, 104.073, 30.657, 104.066), 0);
		assertEquals(1115, there, 1);
	}
}
