package com.jalvenor.waterfall;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Page image of a ViewPager that zooms in steps of two (pinch spread doubling or halving, as in
 * SampleDrawView) up to the set number of levels, and pans by dragging while zoomed. While zoomed
 * the pager may not take the drag for paging. Gestures are read before any touch listener, which
 * still gets every event.
 */
public class RichImageViewOfViewPager extends ImageView {
	private ViewPager m_viewPager;
	private int m_zoomLevels = 1;
	private int m_zoomLevel = 1;
	private float m_panX, m_panY;
	private float m_oldDistance, m_lastX, m_lastY;

	public RichImageViewOfViewPager(Context context, ViewPager viewPager) {
		super(context);
		m_viewPager = viewPager;
	}

	/**
	 * 设置缩放级数
	 */
	public void setZoomLevel(int levels) {
		m_zoomLevels = levels;
		m_zoomLevel = Math.min(m_zoomLevel, levels);
		invalidate();
	}

	private float scale() {
		return 1 << (m_zoomLevel - 1);
	}

	private void pan(float dx, float dy) {
		float maxX = getWidth() * (scale() - 1) / 2, maxY = getHeight() * (scale() - 1) / 2;
		m_panX = Math.max(-maxX, Math.min(maxX, m_panX + dx));
		m_panY = Math.max(-maxY, Math.min(maxY, m_panY + dy));
		invalidate();
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			m_viewPager.requestDisallowInterceptTouchEvent(m_zoomLevel > 1);
			m_lastX = event.getX();
			m_lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			m_oldDistance = spacing(event);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Dragging goes on from the finger that stays down.
			int stays = event.getActionIndex() == 0 ? 1 : 0;
			m_lastX = event.getX(stays);
			m_lastY = event.getY(stays);
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() >= 2) {
				float newDistance = spacing(event);
				if (newDistance > m_oldDistance * 2 && m_zoomLevel < m_zoomLevels) {
					m_oldDistance = newDistance;
					m_zoomLevel++;
					pan(0, 0);
				}
				if (newDistance * 2 < m_oldDistance && m_zoomLevel > 1) {
					m_oldDistance = newDistance;
					m_zoomLevel--;
					pan(0, 0);
				}
				m_viewPager.requestDisallowInterceptTouchEvent(m_zoomLevel > 1);
			} else if (m_zoomLevel > 1) {
				pan(event.getX() - m_lastX, event.getY() - m_lastY);
			}
			m_lastX = event.getX();
			m_lastY = event.getY();
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.translate(m_panX, m_panY);
		canvas.scale(scale(), scale(), getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.restore();
	}
}
