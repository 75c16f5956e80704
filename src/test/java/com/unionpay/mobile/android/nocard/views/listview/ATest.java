/*
 * Runs under Robolectric to build list view a from two items, with a listener that records each
 * position passed to a(int). It checks that there is one TextView row per item, in item order,
 * showing the item's text, and that clicking the second row reports position 1.
 */
package com.unionpay.mobile.android.nocard.views.listview;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.unionpay.mobile.android.model.c;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ATest {

	@Test
	public void buildsOneRowPerItemAndReportsTheClickedPosition() {
		final List<Integer> clicked = new ArrayList<Integer>();
		a list = new a(RuntimeEnvironment.getApplication(),
				Arrays.asList(new c("储蓄卡"), new c("信用卡")), new a$b() {
					@Override
					public void a(int position) {
						clicked.add(position);
					}

					// Left empty because the test checks only the row-click callback a(int).
					@Override
					public void b(int position) {
					}
				});
		// The child checks come after b(), so the test expects the rows to exist once it returns.
		list.b();

		assertEquals(2, list.getChildCount());
		assertEquals("储蓄卡", ((TextView) list.getChildAt(0)).getText().toString());
		assertEquals("信用卡", ((TextView) list.getChildAt(1)).getText().toString());
		list.getChildAt(1).performClick();
		assertEquals(Arrays.asList(1), clicked);
	}
}
