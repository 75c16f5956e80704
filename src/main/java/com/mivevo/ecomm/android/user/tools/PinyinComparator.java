package com.mivevo.ecomm.android.user.tools;

import com.mivevo.ecomm.android.user.data.bean.Areas;

import java.util.Comparator;

public class PinyinComparator implements Comparator<Areas> {

	public int compare(Areas o1, Areas o2) {
		// "@" sorts before every other key and "#" after every other key. All other keys compare
		// as plain strings, and equal keys are equal.
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		} else if ("@".equals(o1.getSortLetters())  || "#".equals(o2.getSortLetters())) {
			return -1;
		} else if ("#".equals(o1.getSortLetters())  || "@".equals(o2.getSortLetters())) {
			return 1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}

}
