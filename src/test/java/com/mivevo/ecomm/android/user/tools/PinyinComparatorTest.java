/*
 * Builds Areas that carry only a sort letter and gives pairs of them to one PinyinComparator,
 * checking only the sign of each result or that it is zero.
 */
package com.mivevo.ecomm.android.user.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivevo.ecomm.android.user.data.bean.Areas;

import org.junit.Test;

/** The city chooser's order: "@" first, "#" last, letters between, and equal keys equal both ways. */
public class PinyinComparatorTest {

	/**
	 * Sets nothing but the sort letter, so the other fields keep what new Areas() gives them.
	 */
	private static Areas city(String letter) {
		Areas a = new Areas();
		a.setSortLetters(letter);
		return a;
	}

	@Test
	public void ordersSpecialKeysAtTheEndsAndEqualKeysAsEqual() {
		PinyinComparator order = new PinyinComparator();
		assertTrue(order.compare(city("@"), city("A")) < 0);
		assertTrue(order.compare(city("Z"), city("#")) < 0);
		assertTrue(order.compare(city("#"), city("@")) > 0);
		assertEquals(0, order.compare(city("#"), city("#")));
		assertEquals(0, order.compare(city("@"), city("@")));
	}
}
