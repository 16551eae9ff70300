/*
 * Custom view that hands its drawing to a registered listener and turns raw touches into pan, zoom
 * and click callbacks. onTouchEvent keeps the finger count, the last drag point and a moved flag
 * across events, and a gesture that never passes the move threshold ends as a click on release.
 * Callers redraw by calling reflushDraw after changing what the listener paints.
 */
package com.jalvenor.map;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * 绘图view
 * 
 */
public class SampleDrawView extends View {

	private SampleDrawViewListener m_listener = null;

	/**
	 * 构造函数
	 */
	public SampleDrawView(Context context) {
		super(context);
	}

	/**
	 * 注册listener
	 * 
	 */
	public void registListener(SampleDrawViewListener listener) {

		// 注册listener
		m_listener = listener;
	}

	/**
	 * 注销listener
	 * 
	 */
	public void unRegistListener() {

		// 注销listener
		m_listener = null;
	}

	@Override
	public void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		// 绘制事件
		if (m_listener != null) {
			m_listener.onDrawEvent(canvas);
		}
	}

	/**
	 * 绘制及触摸事件回调interface
	 */
	public interface SampleDrawViewListener {

		public void onDrawEvent(Canvas m_canvas);
		
		public void onMoveEvent(int x, int y);
		
		public void onZoomEvent(int Zoom);
		
		public void onClickEvent(int x, int y);
	}

	/**
	 * Finger spacing at the last zoom step, used as the baseline for the next one.
	 */
	private float oldDistance;

	private float origin_Point_x = 0;

	private float origin_Point_y = 0;

	private int fingers;

	private boolean m_moveFlag = false;

	/**
	 * onTouch事件
	 */
	public boolean onTouchEvent(MotionEvent event) {
		
		switch (event.getAction() & MotionEvent.ACTION_MASK) {		
		case MotionEvent.ACTION_DOWN:
			fingers = 1;
			origin_Point_x = event.getX();
			origin_Point_y = event.getY();
			m_moveFlag = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			
			// The event already holds both pointers here, so spacing can read indices 0 and 1.
			oldDistance = spacing(event);
			
			fingers++;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			fingers--;
			// A drag by the finger that stays goes on from where that finger is now.
			origin_Point_x = event.getX(event.getActionIndex() == 0 ? 1 : 0);
			origin_Point_y = event.getY(event.getActionIndex() == 0 ? 1 : 0);
			break;
		case MotionEvent.ACTION_UP:
			fingers = 0;
			// A release after any pan or pinch is not reported as a click.
			if (!m_moveFlag && m_listener != null) {
				m_listener.onClickEvent((int)event.getX(), (int)event.getY());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(fingers >= 2){
				float newDistance = spacing(event);
		        // Zoom steps only when the spread doubles or halves, and each step resets the
		        // baseline. From 100 pixels, 210 gives +1 and a new baseline of 210, while 60
		        // gives nothing.
		        if (newDistance > oldDistance * 2){
		        	oldDistance = newDistance;
		        	if (m_listener != null) {
						m_listener.onZoomEvent(1);
					}
		        }
		        if (newDistance*2 < oldDistance){
		        	oldDistance = newDistance;
		        	if (m_listener != null) {
						m_listener.onZoomEvent(-1);
					}
		        }
		        m_moveFlag = true;
			}else{
				float now_Point_x = event.getX();
				float now_Point_y = event.getY();

				// Offsets are origin minus current, so dragging right or down gives negative
				// values. Moves under 10 pixels on both axes are ignored and leave the origin
				// unchanged, so small steps add up until one passes the threshold.
				int moved_x = (int) (origin_Point_x - now_Point_x);
				int moved_y = (int) (origin_Point_y - now_Point_y);

				if (Math.abs(moved_x) < 10 && Math.abs(moved_y) < 10) {
					break;
				}
				m_moveFlag = true;

				// 移动事件
				if (m_listener != null) {
					m_listener.onMoveEvent(moved_x, moved_y);
				}
				origin_Point_x = now_Point_x;
				origin_Point_y = now_Point_y;
			}
			break;
		default:
			return false;
		}

		return true;
	}
	
	/**
	 * 计算两指之间的距离
	 */
    private float spacing(MotionEvent event) {
       float x = event.getX(0) - event.getX(1);
       float y = event.getY(0) - event.getY(1);
       return (float)Math.sqrt(x * x + y * y);
    }

	/**
	 * 重画
	 * 
	 */
	public void reflushDraw() {
		// 重画绘图区域
		invalidate();
	}
}
