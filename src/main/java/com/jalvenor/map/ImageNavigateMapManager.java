/*
 * Loads an asset bitmap, stacks a SampleDrawView and an optional pop-up view in a FrameLayout, and
 * answers the draw view's draw, move, zoom and click callbacks. toX and toY turn geo coordinates
 * into screen positions from the centre coordinate and the per-level pixel rates, and toGeo turns
 * them back; drawing, dragging, tap testing and pop-up placement all share these conversions.
 * buildNavigateMap must run before setPopView and before any setter that redraws or refreshes,
 * because those use m_drawView or m_frame. A tapped marker becomes the pop-up item, which is
 * placed again on every refresh and on every layout change.
 */
package com.jalvenor.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Image map: an asset image spread linearly between its top-left and bottom-right geo points, drawn
 * on a SampleDrawView. At the highest zoom level one image pixel is one screen pixel, each level
 * below halves it. The centre point is drawn at the middle of the view. Marker origin type 3 puts
 * the point at the marker's bottom centre, any other type at its centre.
 */
public class ImageNavigateMapManager implements SampleDrawView.SampleDrawViewListener {
	private Context m_context;
	private Bitmap m_image;
	private GeoPoint m_leftUp;
	private GeoPoint m_rightDown;
	private SampleDrawView m_drawView;
	private FrameLayout m_frame;
	/**
	 * Kept in drawing order. Taps are tested from the end so that the marker drawn on top wins.
	 */
	private List<OverlayItem> m_items = new ArrayList<OverlayItem>();
	/**
	 * Size and origin type shared by every item in m_items. They also set where the pop-up sits
	 * above the tapped marker.
	 */
	private int m_overlayWidth, m_overlayHeight, m_overlayOriginType;
	private onTapOverlayListener m_tapListener;
	private View m_popView;
	/**
	 * Null while no marker is selected, and then placePopView leaves the pop-up where it is.
	 */
	private OverlayItem m_popItem;
	/**
	 * Levels run from 1 to m_maxZoomLevel, and the pixel rates are divided by 2^(max - level).
	 */
	private int m_maxZoomLevel = 1, m_zoomLevel = 1;
	/**
	 * Geo coordinate drawn at the view's middle. It is kept as a double so that drags worth less
	 * than one unit still add up.
	 */
	private double m_centerLon, m_centerLat;
	private OverlayItem m_myOverlay;
	private GeoPoint m_myPosition;
	private int m_myOriginType, m_myWidth, m_myHeight;
	private Paint m_myTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint m_imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	/**
	 * Shared by the draw view and the pop-up, because the placement needs both the map size and
	 * the pop-up's measured size, and either can change on its own.
	 */
	private View.OnLayoutChangeListener m_layoutListener = new View.OnLayoutChangeListener() {
		public void onLayoutChange(View v, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
			placePopView();
		}
	};

	public ImageNavigateMapManager(Context context, String assetName, GeoPoint leftUp, GeoPoint rightDown) {
		m_context = context;
		m_leftUp = leftUp;
		m_rightDown = rightDown;
		// An asset open or close failure is rethrown unchecked, so construction fails instead of
		// going on without an image.
		try {
			InputStream in = context.getAssets().open(assetName);
			m_image = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		// Starts at the middle of the image's geo box; for example, longitudes 100 and 300 give
		// 200.
		m_centerLon = (leftUp.getLongitude() + rightDown.getLongitude()) / 2.0;
		m_centerLat = (leftUp.getLatitude() + rightDown.getLatitude()) / 2.0;
		// Centred text lets drawText take the marker's centre x directly.
		m_myTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * 在layout中生成地图(地图与弹出窗口叠放在一个FrameLayout中)
	 */
	public void buildNavigateMap(LinearLayout layout) {
		m_frame = new FrameLayout(m_context);
		m_drawView = new SampleDrawView(m_context);
		m_drawView.registListener(this);
		m_drawView.addOnLayoutChangeListener(m_layoutListener);
		m_frame.addView(m_drawView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		layout.addView(m_frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setPopView(View popView) {
		m_popView = popView;
		m_popView.addOnLayoutChangeListener(m_layoutListener);
		// Added after the draw view, so the FrameLayout draws it above the map. Translations set
		// in placePopView move it from the top-left corner.
		m_frame.addView(m_popView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void addOverlayItem(OverlayItem item) {
		m_items.add(item);
		m_drawView.reflushDraw();
	}

	public void setOverlaySize(int width, int height) {
		m_overlayWidth = width;
		m_overlayHeight = height;
		m_drawView.reflushDraw();
	}

	public void setOverlayOriginType(int type) {
		m_overlayOriginType = type;
		m_drawView.reflushDraw();
	}

	public void setTapOverlayListener(onTapOverlayListener listener) {
		m_tapListener = listener;
	}

	public void setMaxZoomLevel(int level) {
		m_maxZoomLevel = level;
		// Clamps the current level again under the new maximum; for example, level 5 with a new
		// maximum of 3 becomes 3.
		setZoomLevel(m_zoomLevel);
	}

	public void setZoomLevel(int level) {
		// For example, with maximum 4 a request for 0 gives 1 and a request for 7 gives 4.
		m_zoomLevel = Math.max(1, Math.min(m_maxZoomLevel, level));
		refresh();
	}

	public void setCenter(GeoPoint center) {
		m_centerLon = center.getLongitude();
		m_centerLat = center.getLatitude();
		refresh();
	}

	public boolean isInMapArea(GeoPoint p) {
		// A coordinate is inside when clamping it between the corners leaves it unchanged,
		// whichever corner is larger. With corners 100 and 300, 250 stays 250 and counts as
		// inside, while 350 becomes 300 and counts as outside.
		return p.getLongitude() == clamp(p.getLongitude(), m_leftUp.getLongitude(), m_rightDown.getLongitude())
				&& p.getLatitude() == clamp(p.getLatitude(), m_leftUp.getLatitude(), m_rightDown.getLatitude());
	}

	public void setMyPositionOverlaySize(int originType, int width, int height) {
		m_myOriginType = originType;
		m_myWidth = width;
		m_myHeight = height;
		m_drawView.reflushDraw();
	}

	public void setMyPositionTextStyle(float textSize, int color) {
		m_myTextPaint.setTextSize(textSize);
		m_myTextPaint.setColor(color);
		m_drawView.reflushDraw();
	}

	public void setMyPositionOverlay(OverlayItem item) {
		m_myOverlay = item;
		m_drawView.reflushDraw();
	}

	public void setMyPosition(GeoPoint p) {
		// Stores a copy, so later changes to the caller's point do not move the marker.
		m_myPosition = new GeoPoint(p.getLongitude(), p.getLatitude());
		m_drawView.reflushDraw();
	}

	public void clearMyPosition() {
		m_myPosition = null;
		m_drawView.reflushDraw();
	}

	/**
	 * The bitmap is recycled, so nothing may draw through this manager afterwards.
	 */
	public void release() {
		m_drawView.unRegistListener();
		m_items.clear();
		m_image.recycle();
	}

	// 屏幕像素/地理坐标单位
	private double lonRate() {
		// For example, a 2000-pixel-wide image over 1000 units with maximum 3 and level 1 gives
		// 2000 / 4 / 1000 = 0.5 pixels per unit. When the top-left latitude is the larger one,
		// latRate is negative, and higher latitudes then land nearer the top.
		return m_image.getWidth() / (double) (1 << (m_maxZoomLevel - m_zoomLevel)) / (m_rightDown.getLongitude() - m_leftUp.getLongitude());
	}

	private double latRate() {
		return m_image.getHeight() / (double) (1 << (m_maxZoomLevel - m_zoomLevel)) / (m_rightDown.getLatitude() - m_leftUp.getLatitude());
	}

	private float toX(double lon) {
		// For example, width 800, centre 200, lon 300 and rate 0.5 give 400 + 100 * 0.5 = 450.
		return (float) (m_drawView.getWidth() / 2.0 + (lon - m_centerLon) * lonRate());
	}

	private float toY(double lat) {
		return (float) (m_drawView.getHeight() / 2.0 + (lat - m_centerLat) * latRate());
	}

	private GeoPoint toGeo(float x, float y) {
		// Inverse of toX and toY, rounded to the nearest whole unit.
		return new GeoPoint((int) Math.round(m_centerLon + (x - m_drawView.getWidth() / 2.0) / lonRate()),
				(int) Math.round(m_centerLat + (y - m_drawView.getHeight() / 2.0) / latRate()));
	}

	// 图标顶边相对于原点的纵向偏移
	private static float originDy(int originType, int height) {
		// Type 3 puts the top edge a full height above the point, and any other type puts it half
		// a height above; for example, height 40 gives -40 or -20.
		return originType == 3 ? -height : -height / 2f;
	}

	private static double clamp(double v, double a, double b) {
		// The bounds are ordered first, so corners work either way round; for example, clamp(350,
		// 300, 100) = max(100, min(300, 350)) = 300.
		return Math.max(Math.min(a, b), Math.min(Math.max(a, b), v));
	}

	private void refresh() {
		placePopView();
		m_drawView.reflushDraw();
	}

	private void placePopView() {
		if (m_popItem == null)
			return;
		GeoPoint p = m_popItem.getPosition();
		// Centred on the marker, with the pop-up's bottom on the marker's top edge. For a marker
		// at y 300, height 40, type 3 and a 100-pixel pop-up: 300 - 40 - 100 = 160.
		m_popView.setTranslationX(toX(p.getLongitude()) - m_popView.getMeasuredWidth() / 2f);
		m_popView.setTranslationY(toY(p.getLatitude()) + originDy(m_overlayOriginType, m_overlayHeight) - m_popView.getMeasuredHeight());
	}

	private void drawMarker(Canvas canvas, Drawable marker, GeoPoint p, int width, int height, int originType) {
		// save and restore stop this translation from moving the markers drawn after it.
		canvas.save();
		canvas.translate(toX(p.getLongitude()) - width / 2f, toY(p.getLatitude()) + originDy(originType, height));
		// The bounds start at 0,0 because the canvas is already moved to the marker's top-left
		// corner.
		marker.setBounds(0, 0, width, height);
		marker.draw(canvas);
		canvas.restore();
	}

	public void onDrawEvent(Canvas canvas) {
		float left = toX(m_leftUp.getLongitude()), top = toY(m_leftUp.getLatitude());
		// Stretches the whole bitmap over the screen rectangle of its geo corners, so panning and
		// zooming only change that rectangle.
		canvas.drawBitmap(m_image, null, new RectF(left, top, toX(m_rightDown.getLongitude()), toY(m_rightDown.getLatitude())), m_imagePaint);
		// Drawn after the image in list order, so later items cover earlier ones.
		for (OverlayItem item : m_items)
			drawMarker(canvas, item.getMarkerImage(), item.getPosition(), m_overlayWidth, m_overlayHeight, m_overlayOriginType);
		// The own-position marker needs both a position and a marker item, and it is drawn above
		// all the others.
		if (m_myPosition != null && m_myOverlay != null) {
			drawMarker(canvas, m_myOverlay.getMarkerImage(), m_myPosition, m_myWidth, m_myHeight, m_myOriginType);
			// Top edge plus half the height gives the marker's vertical middle.
			float y = toY(m_myPosition.getLatitude()) + originDy(m_myOriginType, m_myHeight) + m_myHeight / 2f;
			// Because ascent is negative, subtracting half of ascent plus descent centres the
			// text's glyph box on that middle.
			canvas.drawText(m_myOverlay.getTitle(), toX(m_myPosition.getLongitude()), y - (m_myTextPaint.ascent() + m_myTextPaint.descent()) / 2, m_myTextPaint);
		}
	}

	public void onMoveEvent(int x, int y) {
		// Pixels become geo units by dividing by the rate; for example, rate 0.5 and x 20 shift
		// the centre 40 units. The centre stays inside the image box.
		m_centerLon = clamp(m_centerLon + x / lonRate(), m_leftUp.getLongitude(), m_rightDown.getLongitude());
		m_centerLat = clamp(m_centerLat + y / latRate(), m_leftUp.getLatitude(), m_rightDown.getLatitude());
		refresh();
	}

	public void onZoomEvent(int zoom) {
		// The step is added to the current level, then clamped by setZoomLevel.
		setZoomLevel(m_zoomLevel + zoom);
	}

	/**
	 * isInRect measures from the marker's top-left corner, so the tap is shifted by the marker's
	 * origin offset before the test.
	 */
	public void onClickEvent(int x, int y) {
		// For example, with a 40 by 40 marker of type 3, a tap at (100, 200) is converted from
		// screen point (120, 240).
		GeoPoint tap = toGeo(x + m_overlayWidth / 2f, y - originDy(m_overlayOriginType, m_overlayHeight));
		// Searched from last to first, so where markers overlap the one drawn on top wins.
		for (int i = m_items.size() - 1; i >= 0; i--) {
			OverlayItem item = m_items.get(i);
			// Uses the same bounds drawMarker gives the drawable.
			item.getMarkerImage().setBounds(0, 0, m_overlayWidth, m_overlayHeight);
			// Passes geo units per screen pixel, latitude first, then longitude.
			if (item.isInRect(tap, (float) (1 / latRate()), (float) (1 / lonRate()))) {
				// Selected before the listener runs, so placePopView afterwards uses this item.
				m_popItem = item;
				if (m_tapListener != null)
					m_tapListener.onTapOn(m_context, m_popView, item.getHint());
				placePopView();
				return;
			}
		}
		// The tap missed every marker, so the selection is cleared and the listener is told.
		m_popItem = null;
		if (m_tapListener != null)
			m_tapListener.onTapOff(m_context, m_popView);
	}
}
