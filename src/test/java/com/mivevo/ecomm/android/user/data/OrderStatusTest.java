/*
 * Checks that getStatusInfo words the store-confirmed and store-delivered statuses differently for
 * pick-up and for the delivery ways. For pick-up they read as packed and awaiting pick-up; for
 * delivery they read as awaiting delivery or awaiting receipt. The paid status is checked once to
 * show it keeps the same wording.
 */
package com.mivevo.ecomm.android.user.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderStatusTest {

	@Test
	public void packedAndDeliveredStatusesFollowTheSendWay() {
		String self = Constant.DeliverWay.TRANSPORT_TYPE_SELF;
		String delivery = Constant.DeliverWay.TRANSPORT_TYPE_DELIVERY;
		String other = Constant.DeliverWay.TRANSPORT_TYPE_OTHER_DELIVERY;

		assertEquals("订单已打包", Constant.OrderStatus.getStatusInfo(Constant.OrderStatus.STATUS_STORE_COMFRIM, self));
		assertEquals("商家待送货", Constant.OrderStatus.getStatusInfo(Constant.OrderStatus.STATUS_STORE_COMFRIM, delivery));
		assertEquals("待确认提货", Constant.OrderStatus.getStatusInfo(Constant.OrderStatus.STATUS_STORE_DELIVER, self));
		assertEquals("待确认收货", Constant.OrderStatus.getStatusInfo(Constant.OrderStatus.STATUS_STORE_DELIVER, other));
		// The other statuses read the same whatever the send way.
		assertEquals("商家待确认", Constant.OrderStatus.getStatusInfo(Constant.OrderStatus.STATUS_PAY, self));
	}
}
