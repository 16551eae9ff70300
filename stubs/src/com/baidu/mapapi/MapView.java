// Stand-in for the Baidu map SDK class MapView: a centre and zoom level, a linear projection around the centre, overlays drawn in order and tapped top-most first, a drag moving the centre.
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoom = 12;
	int minZoom = 3;
	int maxZoom = 18;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private boolean doubleClickZooming = true;
	private int dragMode = 1;
	private boolean touching;
	private boolean dragging;
	private float downX, downY, lastX, lastY;
	private long lastTapTime;
	private float lastTapX, lastTapY;
	private ZoomControls zoomControls;

	/** Pixels per degree times 1E6: the whole world (360 degrees) is 256 * 2^(zoom + 6) pixels wide, so at zoom 13 the garden (0.0032 degrees) is about 1190 pixels across. */
	double scale() {
		return 256D * Math.pow(2, zoom + 6) / 360E6;
	}

	private final Projection projection = new Projection() {
		public Point toPixels(GeoPoint in, Point out) {
			if (out == null) {
				out = new Point();
			}
			// Positions are linear in latitude and longitude around the centre, whereas the SDK's
			// map uses a Mercator projection, so away from the equator shapes here come out
			// squashed north-south compared with the real map.
			out.x = (int) Math.round(getWidth() / 2D + (in.getLongitudeE6() - center.getLongitudeE6()) * scale());
			out.y = (int) Math.round(getHeight() / 2D - (in.getLatitudeE6() - center.getLatitudeE6()) * scale());
			return out;
		}

		public GeoPoint fromPixels(int x, int y) {
			return new GeoPoint((int) Math.round(center.getLatitudeE6() - (y - getHeight() / 2D) / scale()),
					(int) Math.round(center.getLongitudeE6() + (x - getWidth() / 2D) / scale()));
		}
	};

	public MapView(Context context) {
		this(context, null, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}

	public int getLatitudeSpan() {
		return (int) Math.round(getHeight() / scale());
	}

	public int getLongitudeSpan() {
		return (int) Math.round(getWidth() / scale());
	}

	void setCenter(GeoPoint point) {
		center = point;
		requestLayout();
		invalidate();
	}

	int setZoom(int level) {
		zoom = Math.max(minZoom, Math.min(maxZoom, level));
		requestLayout();
		invalidate();
		return zoom;
	}

	public void setBuiltInZoomControls(boolean on) {
		if (on && zoomControls == null) {
			zoomControls = new ZoomControls(getContext());
			zoomControls.setOnZoomInClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					controller.zoomIn();
				}
			});
			zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					controller.zoomOut();
				}
			});
			addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null,
					Gravity.BOTTOM | Gravity.RIGHT));
		}
		if (zoomControls != null) {
			zoomControls.setVisibility(on ? VISIBLE : GONE);
		}
	}

	public void setDoubleClickZooming(boolean on) {
		doubleClickZooming = on;
	}

	/** 0 keeps the map still under a drag; any other mode lets a drag move it. */
	public void setDragMode(int mode) {
		dragMode = mode;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			dragging = false;
			downX = lastX = x;
			downY = lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (touching && !dragging
					&& Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				dragging = true;
			}
			if (dragging && dragMode != 0) {
				int dx = (int) (lastX - x);
				int dy = (int) (lastY - y);
				controller.scrollBy(dx, dy);
				lastX -= dx;
				lastY -= dy;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (touching && !dragging) {
				tap(ev);
			}
			touching = false;
			break;
		}
		return true;
	}

	private void tap(MotionEvent ev) {
		GeoPoint p = projection.fromPixels((int) ev.getX(), (int) ev.getY());
		if (doubleClickZooming && ev.getEventTime() - lastTapTime < ViewConfiguration.getDoubleTapTimeout()
				&& Math.hypot(ev.getX() - lastTapX, ev.getY() - lastTapY) < ViewConfiguration.get(getContext()).getScaledDoubleTapSlop()) {
			lastTapTime = 0;
			controller.setCenter(p);
			controller.zoomIn();
			return;
		}
		lastTapTime = ev.getEventTime();
		lastTapX = ev.getX();
		lastTapY = ev.getY();
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i).onTap(p, this)) {
				break;
			}
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A plain fill stands in for the map itself; the SDK's MapView draws map tiles under the
		// overlays.
		canvas.drawColor(Color.rgb(0xf2, 0xef, 0xe9));
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	/** A child sits at its GeoPoint (or the top-left corner, the zoom controls at the bottom-right) plus its offset, aligned by its gravity. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int x = lp.x;
			int y = lp.y;
			if (lp.point != null) {
				Point p = projection.toPixels(lp.point, null);
				x += p.x;
				y += p.y;
			} else if (child == zoomControls) {
				x = getWidth();
				y = getHeight();
			}
			int hg = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
			int vg = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
			x -= hg == Gravity.CENTER_HORIZONTAL ? w / 2 : hg == Gravity.RIGHT ? w : 0;
			y -= vg == Gravity.CENTER_VERTICAL ? h / 2 : vg == Gravity.BOTTOM ? h : 0;
			child.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height, null, LayoutParams.TOP_LEFT);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, LayoutParams.TOP_LEFT);
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int TOP_LEFT = Gravity.TOP | Gravity.LEFT;
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public GeoPoint point;
		public int x;
		public int y;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			this(width, height, point, 0, 0, alignment);
		}

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}
}
