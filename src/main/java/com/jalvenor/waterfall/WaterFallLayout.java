package com.jalvenor.waterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Row of equal-width vertical columns; each new item goes to the column with the least height.
 */
public class WaterFallLayout extends LinearLayout {
	private int[] m_heights;

	public WaterFallLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setColumns(int columns) {
		removeAllViews();
		m_heights = new int[columns];
		for (int i = 0; i < columns; i++) {
			LinearLayout column = new LinearLayout(getContext());
			column.setOrientation(VERTICAL);
			addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
	}

	/**
	 * Column heights are summed from the items' measured heights, so the choice does not wait for a
	 * layout pass. Before the first layout the screen width stands in for the layout's width.
	 */
	public void addItem(View item) {
		int shortest = 0;
		for (int i = 1; i < m_heights.length; i++) {
			if (m_heights[i] < m_heights[shortest])
				shortest = i;
		}
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		item.measure(MeasureSpec.makeMeasureSpec(width / m_heights.length, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		m_heights[shortest] += item.getMeasuredHeight();
		((LinearLayout) getChildAt(shortest)).addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void clear() {
		for (int i = 0; i < m_heights.length; i++) {
			((LinearLayout) getChildAt(i)).removeAllViews();
			m_heights[i] = 0;
		}
	}
}
