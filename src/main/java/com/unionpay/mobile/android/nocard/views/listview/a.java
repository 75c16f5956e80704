/*
 * Stacks one row per adapter item in a vertical layout, without scrolling, and gives each row a
 * background by its place in the stack. b() creates the adapter once and calls a(), which clears
 * the layout and rebuilds every row with a shared height and a click listener. The access$ methods
 * let row code read an item's c() value and pass the clicked view's Integer tag to the listener f
 * through its a or b method.
 */
package com.unionpay.mobile.android.nocard.views.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.unionpay.mobile.android.utils.d;

import java.util.List;

public final class a extends LinearLayout {
	private static final int DEFAULT_ROW_HEIGHT;

	Context b = null;
	List<com.unionpay.mobile.android.model.c> c = null;
	private a$a adapter = null;
	private int rowHeight = -1;
	a$b f = null;
	Drawable g = null;
	List<Drawable> h = null;
	Drawable i = null;

	static {
		// Read once when the class loads, so later changes to global.a.y do not alter it.
		DEFAULT_ROW_HEIGHT = com.unionpay.mobile.android.global.a.y;
	}

	public a(Context context, List<com.unionpay.mobile.android.model.c> items,
			a$b listener) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		this.b = context;
		this.c = items;
		this.f = listener;
	}

	static String access$1600(a layout, int position) {
		return layout.c.get(position).c();
	}

	/**
	 * The view's tag is cast to Integer, so it must hold one. Nothing is reported when no listener
	 * was given, and access$2000 follows the same rule.
	 */
	static void access$1800(a layout, View view) {
		if (layout.f != null) {
			layout.f.a((Integer) view.getTag());
		}
	}

	static void access$2000(a layout, View view) {
		if (layout.f != null) {
			layout.f.b((Integer) view.getTag());
		}
	}

	/**
	 * adapter is created on the first call. a() reads adapter, so b() must run before a() is called
	 * directly.
	 */
	public final void b() {
		if (adapter == null) {
			adapter = new a$a(this, (byte) 0);
		}

		a();
	}

	public final void a() {
		// Clearing first lets a() run again without doubling the rows.
		removeAllViews();
		int count = adapter.getCount();
		// When rowHeight is -1, the row height falls back to DEFAULT_ROW_HEIGHT.
		int height = rowHeight == -1 ? DEFAULT_ROW_HEIGHT : rowHeight;
		// One LayoutParams object is shared by all rows, so every row gets the same height.
		LayoutParams params = new LayoutParams(
				LayoutParams.FILL_PARENT, height);

		for (int position = 0; position < count; ++position) {
			View view = adapter.getView(position, null, null);
			view.setOnClickListener(new b(this));
			addView(view, params);

	        Drawable normal;
	        Drawable pressed;
	        // A lone row takes its drawables from d.a. Otherwise the first, last and middle rows
	        // pass 3, 12 and 0 to d.b, with the same value for the normal and the pressed
	        // drawable. With three rows the values are 3, 0, 12.
	        if (count == 1) {
	        	normal = d.a(true);
	        	pressed = d.a(false);
	        } else if (position == 0) {
		        normal = d.b(0xfff3f9fd, 3);
		        pressed = d.b(0xff3f9fdf, 3);
	        } else if (position == count - 1) {
		        normal = d.b(0xfff3f9fd, 12);
		        pressed = d.b(0xff3f9fdf, 12);
	        } else {
		        normal = d.b(0xfff3f9fd, 0);
		        pressed = d.b(0xff3f9fdf, 0);
	        }

	        // d.a joins the normal and pressed drawables into the row's single background.
	        Drawable background = d.a(normal, pressed);
		    view.setBackgroundDrawable(background);
		}
	}

	public final void a(List<Drawable> dw) {
		g = null;
		h = dw;
		i = null;
	}
}
