/*
 * Shows a map held to a small area, with a bitmap laid over that area and a tappable marker for
 * each point read by FileUtils.initData. Each point's X and Y go through a coordinate calculator
 * to latitude and longitude, then become an item on one SightMarkOverlay that shares a MediaPlayer
 * with this activity. The map centre is saved to the geopoint preferences in onCreate and onPause
 * and restored in onResume. The map manager in MyApp is created once, started on create and
 * resume, and stopped on pause.
 */
package com.norlador.gegarden.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.OverlayItem;
import com.norlador.gegarden.R;
import com.norlador.gegarden.app.MyApp;
import com.norlador.gegarden.entry.MarkerPoint;
import com.norlador.gegarden.overlay.BackgroundOverlay;
import com.norlador.gegarden.overlay.SightDetailOverlay;
import com.norlador.gegarden.overlay.SightMarkOverlay;
import com.norlador.gegarden.util.CalculateBeautySportPoint;
import com.norlador.gegarden.util.FileUtils;
import com.norlador.gegarden.util.MapCalculateBase;
import com.norlador.gegarden.util.myMapPoint;
import com.norlador.gegarden.widget.TestOnTouchListener;

import java.io.IOException;
import java.util.List;

public class SightMapDetailActivity extends MapActivity implements
		View.OnClickListener {
	public MapView mMapView = null;
	public View popView;
	MapController mapController;
	GeoPoint myPoint;
	SharedPreferences sp;
	Button leftbtn;
	Bitmap bm = null;
	Bitmap bm2 = null;
	
	Drawable marker;
	Canvas aCanvas;
	List<Overlay> overlays;
	List<MarkerPoint> points;
	SightDetailOverlay sightDetail;
	Button rightbtn;	
	int zoomLevel;
	SharedPreferences.Editor editor;
	SightMarkOverlay moverItemT;
	MediaPlayer mediaPlayer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		System.gc();
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		sp = getSharedPreferences("geopoint", Context.MODE_PRIVATE);
		editor = sp.edit();

		MyApp app = (MyApp) this.getApplication();
		// The map manager lives in the application object and is built and initialised only the
		// first time an activity finds it missing.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey,
					new MyApp.MyGeneralListener());
		}
		app.mBMapMan.start();

		mMapView = new MapView(this);
		
		// Corners in microdegrees, latitude first: LU is the north-west corner and RD the
		// south-east one.
		GeoPoint geoPointLU=new GeoPoint(32406264,119449021);
		GeoPoint geoPointRD=new GeoPoint(32403132,119452217);
		// 设置有效范围为此地图注册范围
		TestOnTouchListener s=new TestOnTouchListener(geoPointLU,geoPointRD);
		mMapView.setOnTouchListener(s);

		// 如果使用地图SDK，请初始化地图Activity
		super.initMapActivity(app.mBMapMan);

		mMapView.setBuiltInZoomControls(false);
		mMapView.setDoubleClickZooming(false);
		// 得到mMapView的控制权,可以用它控制和驱动平移和缩放
		mapController = mMapView.getController();
		// 设置地图拖动模式
		mMapView.setDragMode(1);
		// Zoom is held to levels 13 and 14.
		mapController.setMaxZoomLevel(14);
		mapController.setMinZoomLevel(13);
		setContentView(R.layout.sight_mapdetail);
		// Must follow the creation of mMapView, since the pop view is added into it, and must come
		// before setPopview.
		initPopview();
		s.setPopview(popView);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.sight_map_linera);
		// Index -1 appends the map view after the layout's existing children.
		linearLayout.addView(mMapView, -1);

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.sightmap_titlebar);
		((TextView) rl.findViewById(R.id.top_bar_title)).setText("地图");
		rightbtn = (Button) rl.findViewById(R.id.top_bar_button);
		rightbtn.setVisibility(View.VISIBLE);
		rightbtn.setOnClickListener(this);
		rightbtn.setBackgroundResource(R.drawable.top_bare_route);
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) rightbtn
				.getLayoutParams(); // 取按钮当前的布局参数
		linearParams.width = 60;// 控件的宽强制设成60

		linearParams.height = 60;// 控件的高强制设成60

		rightbtn.setLayoutParams(linearParams); // 使设置好的布局参数应用到按钮
		leftbtn = (Button) rl.findViewById(R.id.top_back);
		leftbtn.setVisibility(View.VISIBLE);
		leftbtn.setOnClickListener(this);
		leftbtn.setBackgroundResource(R.drawable.top_bare_return);
		RelativeLayout.LayoutParams linearParams1 = (RelativeLayout.LayoutParams) leftbtn
				.getLayoutParams(); // 取按钮当前的布局参数		
		linearParams1.width = 60;// 控件的宽强制设成60
		linearParams1.height = 60;// 控件的高强制设成60
		leftbtn.setLayoutParams(linearParams1); // 使设置好的布局参数应用到按钮		
			
		overlays = mMapView.getOverlays();
		points = FileUtils.initData(this);
		try {
			 bm2=BitmapFactory.decodeStream(getAssets().open("man_map.jpg"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The image is laid over the same rectangle that the touch listener is given.
		BackgroundOverlay ooMyOverlay = new BackgroundOverlay(bm2, geoPointLU, geoPointRD);
		overlays.add(ooMyOverlay);		

		
		Drawable marker2 =getResources().getDrawable(R.drawable.sight_jd);
		mediaPlayer = new MediaPlayer();		
		moverItemT = new SightMarkOverlay(marker2,this,mediaPlayer);
		
		// Each point gets a new calculator; the latitude and longitude read from pTemp after the
		// call are scaled by 1E6 and truncated to int microdegrees.
		for (MarkerPoint point : points) {
			MapCalculateBase pCalculator = new CalculateBeautySportPoint()
					.initPoint();
			myMapPoint pTemp = new myMapPoint();
			Log.d("$$$$$$$-XXXXXXXXX11111111111111-$$$$$$$$4", String.valueOf(point.getX()));
			Log.d( "#######-YYYYYYYYY111111111111111-#########",String.valueOf(point.getY()));
			pTemp.X = point.getX();
			pTemp.Y = point.getY();
			pCalculator.calculateCoordinate(pTemp);
			Log.d( "$$$$$$$$$-1111111111-$$$$$$$$$$$",String.valueOf(pTemp.X));
			Log.d( "#######-1111111111-##########",String.valueOf(pTemp.Y));
			
			GeoPoint geoPoint = new GeoPoint((int) (pTemp.Y_Latitude * 1E6),
					(int) (pTemp.X_Longitude * 1E6));
			OverlayItem item = new OverlayItem(geoPoint, point.getTitle(), "");			
			moverItemT.addOverlay(item,point);
		}

		overlays.add(moverItemT);
		
		// 13 is the lowest allowed zoom, so the area starts at its widest view.
		mapController.setZoom(13);
		// The middle of the registered bounds.
		GeoPoint geoPoint = new GeoPoint(32404698, 119450619);
		// From the corners: (32406264 + 32403132) / 2 = 32404698 and (119449021 + 119452217) / 2 =
		// 119450619.
		mapController.setCenter(geoPoint);
		// Stored as floats, so values of this size keep a step of 8: 119450619 reads back as
		// 119450616.
		editor.putFloat("lon", mMapView.getMapCenter().getLongitudeE6());
		// Latitudes of this size keep a step of 2, so an even value such as 32404698 reads back
		// unchanged.
		editor.putFloat("lat", mMapView.getMapCenter().getLatitudeE6());
		editor.commit();
		
	}	

	@Override
	protected void onDestroy() {
		// The player is shared with the marker overlay, so it is stopped and released here and the
		// field is cleared.
		if (mediaPlayer!=null) {
				// 停止播放
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				// 释放资源
				mediaPlayer.release();
				mediaPlayer=null;
				System.out.println("--> mediaPlayer Released..........");
			}
		bm2.recycle();
		super.onDestroy();
		System.gc();
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		MyApp app = (MyApp) this.getApplication();
		// Stopped on every pause and started again in onResume.
		app.mBMapMan.stop();
		Log.d("test", "onPause");
		// Saving the current centre lets onResume restore the position the user panned to.
		editor.putFloat("lon", mMapView.getMapCenter().getLongitudeE6());
		editor.putFloat("lat", mMapView.getMapCenter().getLatitudeE6());
		editor.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("test", "onresume");
		MyApp app = (MyApp) this.getApplication();
		app.mBMapMan.start();	
		// Zoom is reset to 13 on every resume, while the centre comes from the saved values.
		mapController.setZoom(13);
		
		// The floats are cast back to int microdegrees. onCreate writes both keys before the first
		// resume, so the 0 defaults are not used then.
		GeoPoint geoPoint = new GeoPoint((int) sp.getFloat("lat", 0),
				(int) sp.getFloat("lon", 0));
		 mapController.setCenter(geoPoint);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	private void initPopview() {
		// The pop view starts hidden.
		popView = super.getLayoutInflater().inflate(R.layout.popview, null);
		// 宽高自适应，左上角对齐
		mMapView.addView(popView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.TOP_LEFT));
		popView.setVisibility(View.GONE);		
	}

	public GeoPoint getMyPoint() {
		return myPoint;
	}

	public void setMyPoint(GeoPoint myPoint) {
		this.myPoint = myPoint;
	}

	/**
	 * Starts MainActivityFirst before finishing, so back leads there rather than to the screen
	 * below.
	 */
	@Override
	public void onBackPressed() {
		System.gc();
		startActivity(new Intent(getApplicationContext(),
				MainActivityFirst.class));
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Only the back button has a case, and it acts like onBackPressed.
		switch (v.getId()) {
		case R.id.top_back:
			startActivity(new Intent(getApplicationContext(),
					MainActivityFirst.class));
			finish();
			break;
		}
	}
}
