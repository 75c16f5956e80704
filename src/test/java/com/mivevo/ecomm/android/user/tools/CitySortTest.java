package com.mivevo.ecomm.android.user.tools;

import static org.junit.Assert.assertEquals;

import com.mivevo.ecomm.android.user.data.bean.Areas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CitySortTest {

	@Test
	public void citiesSortByThePinyinOfTheirFirstCharacterWithOthersLast() {
		CharacterParser parser = CharacterParser.getInstance();
		assertEquals("beijing", parser.getSelling("北京"));

		List<Areas> cities = new ArrayList<Areas>();
		for (String name : new String[] { "上海", "123", "北京", "广州", "成都", "Wuhan" }) {
			Areas city = new Areas();
			city.setName(name);
			cities.add(city);
		}
		// The same sort letters CityChooseActivity.filledData sets before sorting.
		for (Areas city : cities) {
			String sortString = parser.getSelling(city.getName()).substring(0, 1).toUpperCase();
			city.setSortLetters(sortString.matches("[A-Z]") ? sortString : "#");
		}
		Collections.sort(cities, new PinyinComparator());

		StringBuilder order = new StringBuilder();
		for (Areas city : cities) {
			order.append(city.getSortLetters()).append(city.getName()).append(' ');
		}
		assertEquals("B北京 C成都 G广州 S上海 WWuhan #123 ", order.toString());
	}
}
