/*
 * LinearLayout that builds its children from a BaseAdapter once, when setCustomAdapter is called,
 * rather than through list-view recycling.
 */
package com.ralsadex.eshow.hotel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

@SuppressLint("NewApi")
public class RoomLinearLayout extends LinearLayout {

	public BaseAdapter adapter;

	public RoomLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoomLinearLayout(Context context) {
		super(context);
	}

	public RoomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setCustomAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		// A null adapter is stored and leaves the existing children as they are.
		if (adapter == null)
			return;

		// Each item view is made fresh, with no convertView or parent, and inserted at its index;
		// children already present stay, so a second call adds another full set.
		for (int i = 0, c = adapter.getCount(); i < c; i++) {
			View v = adapter.getView(i, null, null);
			addView(v, i);
		}
	}
}
