/*
 * Keeps two lists in step by position, the views and their last reported shown state, filled by
 * AppendImages through getView and placed in the waterfall layout. updateViews runs from the
 * global layout listener and from the scroll listener. It works out each view's top inside the
 * ScrollView, calls the show or hide callback only when that state changes, and then checks the
 * load layout. m_askingData allows one onGetData until AppendImages clears it. Release removes
 * both listeners, passes every view to onReleaseView and empties the lists and the layout.
 */
package com.jalvenor.waterfall;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a WaterFallLayout inside a ScrollView with the interface's views. After every layout pass
 * and scroll, an item is shown while it overlaps the band from the scroll position down one screen
 * height and hidden otherwise (a new view counts as shown). When the load layout enters that band,
 * more data is asked once until AppendImages answers.
 */
public class WaterFallManager {

	public interface WaterFallManagerInterface {
		public void onGetData(WaterFallManager mgr);

		public View getView(int position, View convertView);

		public void onShowView(int position, View convertView);

		public void onHidleView(int position, View convertView);

		public void onReleaseView(int position, View convertView);

		public void onViewClicked(int position, View convertView);
	}

	private ScrollView m_scrollView;
	private WaterFallLayout m_waterFall;
	private LinearLayout m_loadLayout;
	private int m_screenHeight;
	private WaterFallManagerInterface m_callback;
	private List<View> m_views = new ArrayList<View>();
	/**
	 * The last state reported for each position, so callbacks fire only when it changes.
	 */
	private List<Boolean> m_shown = new ArrayList<Boolean>();
	/**
	 * Set just before onGetData is called and cleared only by AppendImages.
	 */
	private boolean m_askingData = false;
	private ViewTreeObserver.OnGlobalLayoutListener m_layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		public void onGlobalLayout() {
			updateViews();
		}
	};

	public WaterFallManager(Context context, ScrollView scrollView, WaterFallLayout waterFall, LinearLayout loadLayout,
			int screenHeight, int columns, WaterFallManagerInterface callback) {
		m_scrollView = scrollView;
		m_waterFall = waterFall;
		m_loadLayout = loadLayout;
		m_screenHeight = screenHeight;
		m_callback = callback;
		m_waterFall.setColumns(columns);
		m_scrollView.getViewTreeObserver().addOnGlobalLayoutListener(m_layoutListener);
		m_scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
			public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				updateViews();
			}
		});
	}

	public void AppendImages(int count) {
		for (int i = 0; i < count; i++) {
			// The index this view takes in m_views, captured for the click listener.
			final int position = m_views.size();
			View view = m_callback.getView(position, null);
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					m_callback.onViewClicked(position, v);
				}
			});
			m_waterFall.addItem(view);
			m_views.add(view);
			// New views start as shown, so the first update only reports hides for items outside
			// the band.
			m_shown.add(true);
		}
		// Cleared even when count is zero, so the next update may ask again while the load layout
		// is still in the band.
		m_askingData = false;
	}

	public void Release() {
		m_scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(m_layoutListener);
		m_scrollView.setOnScrollChangeListener(null);
		for (int i = 0; i < m_views.size(); i++)
			m_callback.onReleaseView(i, m_views.get(i));
		m_views.clear();
		m_shown.clear();
		m_waterFall.clear();
	}

	private int topInScrollView(View v) {
		int top = 0;
		// Adds each ancestor's offset until the ScrollView is reached; for example, top 30 inside
		// a column at 0 inside a waterfall at 50 gives 80.
		for (; v != m_scrollView; v = (View) v.getParent())
			top += v.getTop();
		return top;
	}

	private void updateViews() {
		int top = m_scrollView.getScrollY(), bottom = top + m_screenHeight;
		for (int i = 0; i < m_views.size(); i++) {
			View view = m_views.get(i);
			int viewTop = topInScrollView(view);
			// The bounds are strict. With scroll 1000 and screen height 800, a view from 1700 to
			// 1900 counts as visible, and one starting at 1800 does not.
			boolean visible = viewTop < bottom && viewTop + view.getHeight() > top;
			if (visible != m_shown.get(i)) {
				m_shown.set(i, visible);
				if (visible)
					m_callback.onShowView(i, view);
				else
					m_callback.onHidleView(i, view);
			}
		}
		// The load layout's top above the band's bottom means the end of the loaded items is on
		// screen.
		if (!m_askingData && topInScrollView(m_loadLayout) < bottom) {
			m_askingData = true;
			m_callback.onGetData(this);
		}
	}
}
