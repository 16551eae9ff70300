/*
 * Map markers for stores, with each OverlayItem kept at the same index as its LocalStorebean.
 * Tapping a marker focuses it and anchors the activity's shared popView above it with the title
 * and a list icon. A click on that popup then opens LocalDetailActivity with the store, a summary
 * bean and the session id. Tapping empty map hides the popup. populate runs after every change so
 * the base class re-reads size and createItem.
 */
package com.norlador.gegarden.overlay;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.norlador.gegarden.R;
import com.norlador.gegarden.activity.LocalDetailActivity;
import com.norlador.gegarden.activity.LocalListActivity;
import com.norlador.gegarden.entry.LocalDetailTopBean;
import com.norlador.gegarden.entry.LocalStorebean;

import java.util.ArrayList;
import java.util.List;

public class LocalMarkOverlayNew extends ItemizedOverlay<OverlayItem> {
	private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
	/**
	 * Parallel to mGeoList; onTap and the popup listener look both up by the same index.
	 */
	private List<LocalStorebean> points = new ArrayList<LocalStorebean>();
	private LocalListActivity mContext;
	private TextView titleView;
	String  sessionid;

	public LocalMarkOverlayNew(Drawable defaultMarker, LocalListActivity context)
	{
		super(boundCenterBottom(defaultMarker));
		mContext = context;
		populate();
	}

	public void addOverlay(OverlayItem item, LocalStorebean point,String sessionid) {
		mGeoList.add(item);
		points.add(point);
		// One session id serves the whole overlay; each add overwrites it, so the last value given
		// is the one sent.
		this.sessionid = sessionid ;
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
		Log.i("SightMarkOverlay","+++++++++++++++++++onTap");
		setFocus(mGeoList.get(i));

		GeoPoint pt = mGeoList.get(i).getPoint();
		// The popup is anchored at the marker's point, bottom-centered, with a y offset of -60.
		mContext.mMapView.updateViewLayout(mContext.popView,new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, pt, MapView.LayoutParams.WRAP_CONTENT, -60, MapView.LayoutParams.BOTTOM_CENTER));
		mContext.popView.setVisibility(View.VISIBLE);

	    titleView=(TextView) mContext.findViewById(R.id.sight_tv);
		titleView.setText(mGeoList.get(i).getTitle());
		ImageView imageView = (ImageView)mContext.findViewById(R.id.sight_info);

		imageView.setImageResource(R.drawable.go_list);




		// The listener is replaced on every tap, so a click always uses the index of the most
		// recently tapped marker.
		mContext.popView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LocalDetailTopBean lb = new LocalDetailTopBean() ;
	        	lb.setName(points.get(i).getName());
	        	lb.setType1(points.get(i).getType());
	        	lb.setType2(points.get(i).getSubType());
	        	lb.setDistance(points.get(i).getDistance());
	            lb.setImgUrl(points.get(i).getRealImgUrl());

				Intent intent = new Intent(mContext, LocalDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable(LocalDetailActivity.MYSHANGJIA, points.get(i));
				bundle.putSerializable(LocalDetailActivity.TOP, lb);
			    intent.putExtras(bundle);
			    intent.putExtra(LocalDetailActivity.SESSION, sessionid);
				mContext.startActivity(intent);
			}
		});

		return true;
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView)
	{
		// super.onTap is false when no marker was hit, and then the popup is hidden. True is
		// returned either way, so the map treats the tap as handled.
		if (!super.onTap(p, mapView))
		{
			mContext.popView.setVisibility(View.GONE);
		}
		return true;
	}

}
