/*
 * Stand-in for a class of UnionPay's pay plug-in (not served by a registry) that the list
 * view listview/a.java uses: the row backgrounds.
 */
package com.unionpay.mobile.android.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public final class d {

	private static final float RADIUS = 10f;

	/** A row rounded on all corners: normal (true) or pressed (false). */
	public static Drawable a(boolean normal) {
		return b(normal ? 0xfff3f9fd : 0xff3f9fdf, 15);
	}

	/**
	 * A row in the colour, rounded on the corners set in the mask: 1 top left, 2 top right,
	 * 4 bottom right, 8 bottom left.
	 */
	public static Drawable b(int colour, int corners) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(colour);
		float[] radii = new float[8];
		for (int i = 0; i < 4; i++) {
			radii[2 * i] = radii[2 * i + 1] = (corners & (1 << i)) != 0 ? RADIUS : 0f;
		}
		drawable.setCornerRadii(radii);
		return drawable;
	}

	/** Shows pressed while pressed, else normal. */
	public static Drawable a(Drawable normal, Drawable pressed) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
		drawable.addState(new int[0], normal);
		return drawable;
	}
}
