/*
 * Shows one map screen in one of two modes chosen by the "aa" intent extra: mode "2" marks a
 * single store taken from the intent, and mode "1" waits for a network location fix and then asks
 * MKSearch for a time-first driving route to a fixed destination. onCreate runs initData (mode and
 * store), then initActivity (map, location listener, overlays, search), then initView (layout and
 * title bar). The map centre and zoom are kept in the "geopoint22" preferences, saved on pause and
 * restored on resume. The last location fix is shared through myPoint between the location
 * listener, FindLineAsy and showLine.
 */
package com.norlador.gegarden.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKLocationManager;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.RouteOverlay;
import com.norlador.gegarden.R;
import com.norlador.gegarden.app.MyApp;
import com.norlador.gegarden.entry.LocalStorebean;
import com.norlador.gegarden.overlay.LocalMarkOverlay;

import java.util.List;

public class LocalMapActivity extends MapActivity {

	public MapView mMapView;
	MapController mapController;

	public View popView;

	/**
	 * "1" selects navigation mode and "2" selects store mode; initView titles the bar for mode "2"
	 * and uses the route title for any other value.
	 */
	String type;
	LocalStorebean store;
	List<Overlay> overlays;
	SharedPreferences.Editor editor;
	/**
	 * Stores "lat" and "lon" as microdegree floats plus the int "level" zoom, all written in
	 * onPause and at the end of initActivity.
	 */
	SharedPreferences sp;

	boolean ifNavigate = false;

	MKSearch mMKSearch;
	LocationListener mLocationListener;
	/**
	 * Stays null until the first onLocationChanged call; FindLineAsy polls it and showLine gives
	 * up if it is still null.
	 */
	GeoPoint myPoint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		sp = this.getSharedPreferences("geopoint22", this.MODE_PRIVATE);
		editor = sp.edit();
		// The order matters: initActivity reads ifNavigate and store set by initData, and initView
		// adds mMapView, which only exists after initActivity.
		initData();
		initActivity();
		initView();
	}

	@Override
	protected void onResume() {

		super.onResume();
		MyApp app = (MyApp) this.getApplication();
		app.mBMapMan.start();
		// Rebuilds the saved centre, e.g. a stored lat of 39900000.0 becomes the GeoPoint latitude
		// 39900000 microdegrees; missing keys fall back to 0 for both coordinates and zoom.
		GeoPoint point = new GeoPoint((int) sp.getFloat("lat", 0),
				(int) sp.getFloat("lon", 0));
		mapController.setCenter(point);
		mapController.setZoom(sp.getInt("level", 0));
	}

	@Override
	protected void onPause() {

		super.onPause();
		MyApp app = (MyApp) this.getApplication();
		app.mBMapMan.stop();

		// The E6 ints are stored as floats, so the restore in onResume casts them back to int.
		editor.putFloat("lon", mMapView.getMapCenter().getLongitudeE6());
		editor.putFloat("lat", mMapView.getMapCenter().getLatitudeE6());
		editor.putInt("level", mMapView.getZoomLevel());
		editor.commit();
	}

	private void initPopview() {

		popView = super.getLayoutInflater().inflate(R.layout.popview, null);
		// Added with a null GeoPoint at TOP_LEFT and hidden right away, so the map holds the popup
		// view without showing it.
		mMapView.addView(popView, new MapView.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.TOP_LEFT));
		popView.setVisibility(View.GONE);
	}

	public void initView() {

		setContentView(R.layout.sight_mapdetail);

		LinearLayout mapLayout = (LinearLayout) findViewById(R.id.sight_map_linera);
		// Index -1 appends the map view after any children the layout already has.
		mapLayout.addView(mMapView, -1);

		RelativeLayout mapBar = (RelativeLayout) findViewById(R.id.sightmap_titlebar);
		TextView title = (TextView) mapBar.findViewById(R.id.top_bar_title);

		setBack();
		if (type.equals("2")) {
			title.setText("商家位置");
		} else {
			title.setText("导航线路");
		}
	}
	
	public void setBack()
	{
		RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.sightmap_titlebar);
		Button backBtn = (Button) topLayout.findViewById(R.id.top_back);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
	}

	public void initData() {

		Bundle bundle = getIntent().getExtras();
		// The mode comes from the string extra, while the store object is read from the extras
		// bundle under LocalDetailActivity.MYSHANGJIA.
		type = getIntent().getStringExtra("aa");

		if (type.equals("1")) {
			ifNavigate = true;
			store = null;
		} else if (type.equals("2")) {
			store = (LocalStorebean) bundle
					.getSerializable(LocalDetailActivity.MYSHANGJIA);
		}
	}

	public void initActivity() {

		MyApp app = (MyApp) this.getApplication();
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(this.getApplication());
			app.mBMapMan.init(app.mStrKey, new MyApp.MyGeneralListener());
		}
		app.mBMapMan.start();
		mMapView = new MapView(this);
		// Android needs this before any content view is set, which is why initActivity runs before
		// initView calls setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.initMapActivity(app.mBMapMan);
		mapController = mMapView.getController();
		mMapView.setBuiltInZoomControls(true);// 设置启用内置的缩放控件
		mapController.setZoom(15);
		mapController.setMaxZoomLevel(18);

		overlays = mMapView.getOverlays();

		// add the listener for location
		MKLocationManager mLocationManager = app.mBMapMan.getLocationManager();
		// Only the network provider feeds location updates, because GPS is switched off here.
		mLocationManager.enableProvider(MKLocationManager.MK_NETWORK_PROVIDER);
		mLocationManager.disableProvider(MKLocationManager.MK_GPS_PROVIDER);

		mLocationListener = new LocationListener() {

			@Override
			public void onLocationChanged(Location arg0) {
				// Converts degrees to microdegrees by multiplying by 1000000 and truncating, e.g.
				// 40.1234567 becomes 40123456.
				LocalMapActivity.this
						.setMyPoint(new GeoPoint(
								(int) (arg0.getLatitude() * 1000000),
								(int) (arg0.getLongitude() * 1000000)));
			}
		};
		mLocationManager.requestLocationUpdates(mLocationListener);

		mMKSearch = new MKSearch();

		mylocTest = new MyLocationOverlay(this, mMapView);
		mylocTest.enableMyLocation();
		mylocTest.enableCompass();
		mMapView.getOverlays().add(mylocTest);

		// Only navigation mode registers a search listener and starts the route lookup; store mode
		// builds the marker overlay instead.
		if (ifNavigate) {
			mMKSearch.init(app.mBMapMan, new MKSearchListener() {

				@Override
				public void onGetWalkingRouteResult(MKWalkingRouteResult arg0,
						int arg1) {
				}
				
				@Override
				public void onGetTransitRouteResult(MKTransitRouteResult arg0,
						int arg1) {
				}

				@Override
				public void onGetSuggestionResult(MKSuggestionResult arg0,
						int arg1) {
				}

				@Override
				public void onGetRGCShareUrlResult(String arg0, int arg1) {
				}

				@Override
				public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
				}

				@Override
				public void onGetPoiDetailSearchResult(int arg0, int arg1) {
				}

				@Override
				public void onGetDrivingRouteResult(MKDrivingRouteResult res,
						int arg1) {

					// Draws the first route of the first plan, appends it above the existing
					// overlays and pans to the route's start point.
					if (res != null) {
						RouteOverlay mroute = new RouteOverlay(
								LocalMapActivity.this, mMapView);
						mroute.setData(res.getPlan(0).getRoute(0));
						mMapView.getOverlays().add(mroute);
						mMapView.invalidate();
						mMapView.getController().animateTo(
								res.getStart().pt);
					}
				}

				@Override
				public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
				}

				@Override
				public void onGetAddrResult(MKAddrInfo arg0, int arg1) {

				}
			});

			FindLineAsy myTask = new FindLineAsy();
			myTask.execute();
		} else {
			Drawable marker2 = this.getResources().getDrawable(
					R.drawable.point_local); // 得到需要标在地图上的资源
			moverItemT = new LocalMarkOverlay(marker2, this);
			// Y is read as latitude and X as longitude, e.g. Y "39.9" gives 39900000; without a Y
			// value no marker is added and the map keeps its default centre.
			if (store != null && store.getY() != null) {
				GeoPoint point = new GeoPoint(
						(int) (Double.parseDouble(store.getY()) * 1E6),
						(int) (Double.parseDouble(store.getX()) * 1E6));
				OverlayItem overItem = new OverlayItem(point, store.getName(),
						"");
				moverItemT.addOverlay(overItem, store, null);
				overlays.add(moverItemT);
				mapController.setCenter(point);
				mMapView.refreshDrawableState();
			}
		}
		
		initPopview();

		// Saving here means the first onResume after onCreate restores this centre, such as the
		// store point just set.
		editor.putFloat("lon", mMapView.getMapCenter().getLongitudeE6());
		editor.putFloat("lat", mMapView.getMapCenter().getLatitudeE6());
		editor.putInt("level", mMapView.getZoomLevel());
		editor.commit();
	}

	/**
	 * Holds the store marker overlay; it is created only in store mode.
	 */
	LocalMarkOverlay moverItemT;// 定义一个变量用于保存一个标注点
	MyLocationOverlay mylocTest;

	@Override
	protected boolean isRouteDisplayed() {

		return false;
	}

	@Override
	protected void onDestroy() {

		MyApp app = (MyApp) this.getApplication();
		// Stops the network location updates and the my-location overlay that initActivity
		// started.
		app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
		mylocTest.disableMyLocation();
		mylocTest.disableCompass();
		super.onDestroy();
	}

	public void showLine() {

		MKPlanNode start = new MKPlanNode();
		start.pt = this.getMyPoint();
		// If FindLineAsy's wait ended without a fix, the user gets a toast and no search is sent.
		if (start.pt == null) {
			Toast.makeText(this, "未能获取当前位置", Toast.LENGTH_SHORT).show();
			return;
		}
		MKPlanNode end = new MKPlanNode();
		// The destination is a fixed point in microdegrees, latitude first and longitude second.
		end.pt = new GeoPoint(40473618, 115996444);
		
		mMKSearch.setDrivingPolicy(MKSearch.ECAR_TIME_FIRST);
		// The route comes back asynchronously through onGetDrivingRouteResult in the listener set
		// up in initActivity.
		mMKSearch.drivingSearch(null, start, null, end);
	}

	public GeoPoint getMyPoint() {
		return myPoint;
	}

	public void setMyPoint(GeoPoint myPoint) {
		this.myPoint = myPoint;
	}

	class FindLineAsy extends AsyncTask<String, String, String> {
		ProgressDialog pd;

		@Override
		protected String doInBackground(String... params) {

			// Polls up to 5 times at 500 ms intervals, so it waits about 2.5 seconds at most for
			// myPoint before returning.
			for (int i = 0; i < 5; i++) {
				if (LocalMapActivity.this.getMyPoint() != null) {
					break;
				} else {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {

						e.printStackTrace();
					}
				}
			}

			return null;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			pd = ProgressDialog.show(LocalMapActivity.this, null, "正在获取路线，请稍等。。。");
			pd.setCancelable(true);// true表示可以关闭
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			pd.dismiss();
			// Runs on the UI thread after the wait, whether or not a location arrived; showLine
			// handles the null case.
			showLine();
		}
	}
}
