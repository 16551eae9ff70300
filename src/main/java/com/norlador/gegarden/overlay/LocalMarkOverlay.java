/*
 * Keeps two parallel lists: the marker items and the store beans they stand for. addOverlay
 * appends to both, so index i in one always matches index i in the other. populate runs after each
 * change, so the base ItemizedOverlay rereads size and createItem. onTap(int) moves the host
 * activity's popView to the tapped marker and shows it, and onTap(GeoPoint, MapView) hides it when
 * the tap misses.
 */
package com.norlador.gegarden.overlay;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.norlador.gegarden.R;
import com.norlador.gegarden.activity.LocalDetailActivity;
import com.norlador.gegarden.activity.LocalMapActivity;
import com.norlador.gegarden.entry.LocalDetailTopBean;
import com.norlador.gegarden.entry.LocalStorebean;

import java.util.ArrayList;
import java.util.List;

/**
 * Store markers of LocalMapActivity, as LocalMarkOverlayNew does for the list screen: a tap shows
 * the popView with the store's name above the marker, and a popView click opens its details.
 */
public class LocalMarkOverlay extends ItemizedOverlay<OverlayItem> {
	private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
	private List<LocalStorebean> points = new ArrayList<LocalStorebean>();
	private LocalMapActivity mContext;
	/**
	 * One value for the whole overlay: each addOverlay call overwrites it, so every detail intent
	 * carries the value from the last call.
	 */
	String sessionid;

	public LocalMarkOverlay(Drawable defaultMarker, LocalMapActivity context)
	{
		// boundCenterBottom sets the marker's bounds so the bottom centre of the image sits on the
		// item's point.
		super(boundCenterBottom(defaultMarker));
		mContext = context;
		// Called with no items yet, so the base class starts from a size of 0.
		populate();
	}

	/**
	 * The item and the store must be added together, because the click handler reads points by the
	 * tapped item's index.
	 */
	public void addOverlay(OverlayItem item, LocalStorebean point, String sessionid) {
		mGeoList.add(item);
		points.add(point);
		this.sessionid = sessionid;
		populate();
	}

	@Override
	protected OverlayItem createItem(int i)
	{
		return mGeoList.get(i);
	}

	@Override
	public int size()
	{
		return mGeoList.size();
	}

	@Override
	protected boolean onTap(final int i) {
		setFocus(mGeoList.get(i));

		GeoPoint pt = mGeoList.get(i).getPoint();
		// Anchors popView on the marker's point, bottom-centre aligned and shifted 60 pixels up (y
		// offset -60), so it sits above the marker image.
		mContext.mMapView.updateViewLayout(mContext.popView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, pt, 0, -60, MapView.LayoutParams.BOTTOM_CENTER));
		mContext.popView.setVisibility(View.VISIBLE);

		((TextView) mContext.findViewById(R.id.sight_tv)).setText(mGeoList.get(i).getTitle());
		((ImageView) mContext.findViewById(R.id.sight_info)).setImageResource(R.drawable.go_list);

		// Each tap replaces the popView listener, and the new one captures i, so a popView click
		// opens the store that was tapped last.
		mContext.popView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LocalStorebean store = points.get(i);
				// The header bean gets a copy of the store's name, type, subtype, distance and
				// image URL, and is passed alongside the full store.
				LocalDetailTopBean lb = new LocalDetailTopBean();
				lb.setName(store.getName());
				lb.setType1(store.getType());
				lb.setType2(store.getSubType());
				lb.setDistance(store.getDistance());
				lb.setImgUrl(store.getRealImgUrl());

				Intent intent = new Intent(mContext, LocalDetailActivity.class);
				Bundle bundle = new Bundle();
				// Both beans go into the bundle as Serializable objects, under the detail
				// activity's keys; the session id is added as a separate string extra.
				bundle.putSerializable(LocalDetailActivity.MYSHANGJIA, store);
				bundle.putSerializable(LocalDetailActivity.TOP, lb);
				intent.putExtras(bundle);
				intent.putExtra(LocalDetailActivity.SESSION, sessionid);
				mContext.startActivity(intent);
			}
		});

		// Returning true marks the tap as handled.
		return true;
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView)
	{
		// A tap off the markers hides the popView; every tap is consumed.
		if (!super.onTap(p, mapView))
		{
			mContext.popView.setVisibility(View.GONE);
		}
		return true;
	}
}
