/*
 * Caches child-view lookups in a SparseArray stored as the parent view's tag, so each id is
 * searched only once per parent.
 */
package com.mivevo.ecomm.android.user.fankutil;

import android.util.SparseArray;
import android.view.View;

/**
 * <p>Description: 减少findViewById(避免深度超过3层 自定义一个ViewHolder提升效率)</p>
 */
public class ViewHolder {
	public static <T extends View> T get(View view, int id) {
		// The parent's tag must be unset or already hold this cache, or the cast fails.
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}

		return (T)childView;
	}
}
