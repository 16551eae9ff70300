/*
 * Shows a scenic-area image map with a marker for each spot from FileUtils.initData, and lets the
 * user tap markers or follow their GPS position. onCreate builds the map from two corner points in
 * microdegrees, turns each spot's X/Y into longitude and latitude with a CalculateBeautySportPoint
 * calculator, and registers this activity as the tap listener. onTapOn and onTapOff pass taps to
 * the inner NaviPopWindowManager, which fills a popup, opens a detail screen and plays an asset
 * audio clip. The title-bar button turns GPS updates on and off, and isLocateMyPositon records
 * that state so onResume, onPause and onDestroy register or remove updates to match.
 */
package com.norlador.gegarden.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norlador.gegarden.R;
import com.norlador.gegarden.entry.MarkerPoint;
import com.norlador.gegarden.util.CalculateBeautySportPoint;
import com.norlador.gegarden.util.FileUtils;
import com.norlador.gegarden.util.MapCalculateBase;
import com.norlador.gegarden.util.myMapPoint;
import com.jalvenor.map.GeoPoint;
import com.jalvenor.map.ImageNavigateMapManager;
import com.jalvenor.map.MapUtilityTools;
import com.jalvenor.map.OverlayItem;
import com.jalvenor.map.onTapOverlayListener;

import java.util.List;

public class MapNavigateActivity  extends Activity 
											 implements onTapOverlayListener, android.view.View.OnClickListener{
	
	/**
	 * Created in onCreate from the map image and its two corner points; onDestroy releases it.
	 */
	private ImageNavigateMapManager m_Mapmanager = null;
	/**
	 * Each spot becomes one overlay item whose payload is the MarkerPoint itself, so the same
	 * object comes back as obj in onTapOn.
	 */
	List<MarkerPoint> points;

	
	private Button leftbtn,rightbtn;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		System.gc();
		super.onCreate(savedInstanceState);
		// Android only accepts a window feature request before content is added, so this must run
		// before setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		
		// The location fields are set up before any click can reach onClick. curMyPositon is
		// created once and then changed in place through setGeoPoint rather than replaced.
		isLocateMyPositon = false;
		
		curMyPositon = new GeoPoint(-1, -1);
		inArea = false;
		
		//-----------初始化地图-----------
		// 获取地图左上角的地理坐标
		GeoPoint geoPointLU = new GeoPoint(119449021, 32406264);
		// 获取地图右下角的地理坐标
		GeoPoint geoPointRD = new GeoPoint(119452217, 32403132);
		// 初始化地图
	    m_Mapmanager = new ImageNavigateMapManager(this, "man_map.jpg", geoPointLU, geoPointRD);

		// 设置界面
		setContentView(R.layout.map_navigate_activity);
		LinearLayout navi_map_layout = (LinearLayout) findViewById(R.id.beautyspot_map_navigate);
		// The layout must be inflated by setContentView first, or findViewById returns no
		// container for the map.
		m_Mapmanager.buildNavigateMap(navi_map_layout);

		RelativeLayout rl=(RelativeLayout) findViewById(R.id.sightmap_titlebar);
		TextView tv=(TextView) rl.findViewById(R.id.top_bar_title);
		tv.setText("地图");	
		
		//定位按钮
		rightbtn=(Button) rl.findViewById(R.id.top_bar_button);
		rightbtn.setVisibility(View.VISIBLE);
		rightbtn.setOnClickListener(this);
		rightbtn.setBackgroundResource(R.drawable.title_bar_ditu_selected);
		
		// These title-bar sizes are raw pixels and are not scaled by density, unlike the icon
		// sizes set after the loop.
		RelativeLayout.LayoutParams btnPm=(android.widget.RelativeLayout.LayoutParams) rightbtn.getLayoutParams();
		btnPm.width= 80;
		btnPm.height = 80;
		rightbtn.setLayoutParams(btnPm);
				
		//返回按钮
		leftbtn=(Button) rl.findViewById(R.id.top_back);
		leftbtn.setVisibility(View.VISIBLE);
		leftbtn.setOnClickListener(this);
		
		RelativeLayout.LayoutParams btnPm3=(android.widget.RelativeLayout.LayoutParams) leftbtn.getLayoutParams();
		btnPm3.width= 110;
		btnPm3.height = 110;
		leftbtn.setLayoutParams(btnPm3);
		
		
		 points = FileUtils.initData(this);
		
		// 添加景点信息到地图
		Drawable normal = getResources().getDrawable(R.drawable.sight_jd);
		
		for (MarkerPoint point : points) {
			// A fresh calculator is made for every spot; calculateCoordinate reads X and Y and
			// fills X_Longitude and Y_Latitude.
			MapCalculateBase pCalculator = new CalculateBeautySportPoint().initPoint();
			myMapPoint pTemp = new myMapPoint();
			

			Log.d("$$$$$$$-XXXXXXXXX222222222-$$$$$$$$4", String.valueOf(point.getX()));
			Log.d("#######-YYYYYYYYY222222222-#########", String.valueOf(point.getY()));
			
			pTemp.X = point.getX();
			pTemp.Y = point.getY();
			pCalculator.calculateCoordinate(pTemp);
			
			Log.d("$$$$$$$-22222222-$$$$$$$$4", String.valueOf(pTemp.X_Longitude));
			Log.d("#######-22222222-#########", String.valueOf(pTemp.Y_Latitude));
			
			// Degrees are multiplied by 1E6 and truncated toward zero to int microdegrees, with
			// longitude first as in the corner points; for example 32.404 degrees becomes about
			// 32404000.
			GeoPoint geoPoint = new GeoPoint((int)(pTemp.X_Longitude * 1E6), (int)(pTemp.Y_Latitude * 1E6));
			OverlayItem item = new OverlayItem(normal, geoPoint, point.getTitle(), point);
			m_Mapmanager.addOverlayItem(item);
		}
		//-----------------------------
		

		float scale =  this.getResources().getDisplayMetrics().density;
		
		// 设置景点图标的尺寸
		m_Mapmanager.setOverlaySize(Math.round(24 * scale) , Math.round(33 * scale) );
		// 指定景点图标的原点为图标的最低点
		m_Mapmanager.setOverlayOriginType(3);

				
		// The popup manager must exist before setPopView, because the map only receives its view
		// from getPopView.
		m_Mapmanager.setTapOverlayListener(this);
		m_popViewManager = new NaviPopWindowManager(this);
		m_Mapmanager.setPopView(m_popViewManager.getPopView());
		// The start zoom of 2 lies within the maximum of 3.
		m_Mapmanager.setMaxZoomLevel(3);
		m_Mapmanager.setZoomLevel(2);
		// The start centre lies inside the corners: 119450419 is between 119449021 and 119452217,
		// and 32403982 is between 32403132 and 32406264.
		m_Mapmanager.setCenter(new GeoPoint(119450419, 32403982));
		
		
		//----------初始化mypoint-------
		Drawable myImage = getResources().getDrawable(R.drawable.title_bar_ditu_unselected);
		// 设置"我的位置"图标的尺寸 [0号方案]
		m_Mapmanager.setMyPositionOverlaySize(0, Math.round(40 * scale), Math.round(40 * scale));
		// 设置"我的位置"图标上的文字[0号方案]
		m_Mapmanager.setMyPositionTextStyle(20 * scale, Color.RED);
		// 设置"我的位置"图标和文字[1号方案]
		m_Mapmanager.setMyPositionOverlay(new OverlayItem(myImage, null, "", null));
		
	}
	//--------我的位置定位------
	private GeoPoint curMyPositon;
	/**
	 * Built lazily on the first locate press and then reused, so removeUpdates always gets the
	 * same instance that requestLocationUpdates registered.
	 */
	private LocationListener locListener;
	private boolean isLocateMyPositon;
	/**
	 * Records whether the last handled fix was inside the map, so the out-of-area toast and the
	 * recentring run only when the position crosses the edge.
	 */
	private boolean inArea;
	/**
	 * Fetched on the first locate press. The lifecycle methods use it only while isLocateMyPositon
	 * is true, and that flag is set only after lm is assigned.
	 */
	private LocationManager lm;
	//-----------------end-------------------

	//-----------创建弹出窗口-------------------
	private NaviPopWindowManager m_popViewManager;
	/**
	 * Owns the popup view and one MediaPlayer. cur_sport is non-null only while the popup shows a
	 * spot, and every button acts only in that state.
	 */
	public class NaviPopWindowManager{
		private View popView;
		private ImageView imageView;
		private Button syBtn;
		private TextView titleView;
		private MapNavigateActivity context;
		/**
		 * Kept open while its clip may play, and closed only when the next clip is opened.
		 */
		private AssetFileDescriptor fileDescriptor;
		private boolean isPlaying;
		private MarkerPoint cur_sport;
		MediaPlayer mediaPlayer;
		
		public NaviPopWindowManager( MapNavigateActivity context )
		{
			this.context = context;
			
			LayoutInflater inflater = context.getLayoutInflater();
		    // Inflated without a parent; the map manager places it after getPopView hands it over.
		    popView = inflater.inflate(R.layout.popview, null);
			
			initPopWinddow();
		}
		
		private void initPopWinddow()
		{
			popView.setVisibility(View.INVISIBLE);
			isPlaying=false;
			mediaPlayer=new MediaPlayer();
			
			titleView = (TextView)popView.findViewById( R.id.sight_tv );
			imageView=(ImageView)popView.findViewById(R.id.sight_info);
			cur_sport=null;
			imageView.setOnClickListener(new View.OnClickListener() {
				
					@Override
					public void onClick(View v) {
						// The detail screen gets a new MarkerPoint holding only title, count,
						// photo and info, so coordinates and audio are not passed on. putExtra
						// takes it because MarkerPoint must be Serializable or Parcelable.
						if(cur_sport!=null){
							Intent intent = new Intent(context,NewBeautySpotAlbumDetailActivity.class);
							MarkerPoint sport_point=new MarkerPoint();
							sport_point.setTitle(cur_sport.getTitle());
							sport_point.setCount(cur_sport.getCount());
							sport_point.setPhoto(cur_sport.getPhoto());
							sport_point.setInfo(cur_sport.getInfo());
							

							intent.putExtra("cur_beautySpot", sport_point);
							context.startActivity(intent);//传递并弹出下一个页面
						}
					}
				});
			syBtn=(Button) popView.findViewById(R.id.sight_sy);
			syBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(cur_sport!=null){
						
						// When nothing is playing, the asset named by getAudio is opened and
						// played. If opening fails, the method returns with isPlaying still false
						// and the icon unchanged.
						if(isPlaying==false){
							try {
								// The descriptor of the last press is closed before a new one is opened.
								if(fileDescriptor!=null)
									fileDescriptor.close();
								fileDescriptor= context.getAssets().openFd(cur_sport.getAudio());
							} catch (Exception e) {
								e.printStackTrace();
								return;
							}
							isPlaying=true;
							playMusic(fileDescriptor);
							// playMusic clears isPlaying when the clip cannot play.
							syBtn.setBackgroundResource(isPlaying ? R.drawable.sy_end : R.drawable.sy_begain);

						}
						else{
							// Only pauses. The next press goes through playMusic, whose reset
							// restarts the clip from the beginning.
							isPlaying=false;
							mediaPlayer.pause();
							syBtn.setBackgroundResource(R.drawable.sy_begain);
						}
							
					}
				}
			});
		}
		
		/**
		 * reset returns the player to the idle state, where setDataSource is allowed. The asset
		 * descriptor points inside the package file, so its start offset and length mark the clip.
		 * prepare runs synchronously, and any failure leaves isPlaying false.
		 */
		private void playMusic(AssetFileDescriptor descriptor){
			try {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(),fileDescriptor.getLength());  
				mediaPlayer.prepare();
				mediaPlayer.start();
				
				//监听音乐是否播放完
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						isPlaying=false;
						syBtn.setBackgroundResource(R.drawable.sy_begain);
					}
				});
				
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("NaviPopWindowManager", e.getMessage() + "");
				isPlaying=false;
			}
		}
		
		/**
		 * Closing first pauses any audio of the spot shown before. A null p only closes the popup.
		 * The detail icon is hidden when info is empty, and the audio button is hidden when audio
		 * is empty.
		 */
		public void openWindow( MarkerPoint p)
		{	
			closeWindow();
			
			if( p!=null )
			{
				cur_sport = p;
				titleView.setText( p.getTitle() );
				if(cur_sport.getInfo() == null || cur_sport.getInfo().equals(""))
					imageView.setVisibility(View.INVISIBLE);
				else
					imageView.setVisibility(View.VISIBLE);
				if(cur_sport.getAudio() == null || cur_sport.getAudio().equals(""))
					syBtn.setVisibility(View.INVISIBLE);
				else
					syBtn.setVisibility(View.VISIBLE);
				popView.setVisibility(View.VISIBLE);
				// The view is measured at its natural size for the new content.
				popView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),  
		        		View.MeasureSpec.makeMeasureSpec(0,  
		        				View.MeasureSpec.UNSPECIFIED)); 
			}
		}
		
		/**
		 * Does nothing when no spot is open. Otherwise it hides the popup, pauses playing audio
		 * and clears cur_sport.
		 */
		public void closeWindow()
		{
			if( cur_sport!=null )
			{
				popView.setVisibility(View.INVISIBLE);
				if(isPlaying==true){
					isPlaying=false;
					mediaPlayer.pause();
					syBtn.setBackgroundResource(R.drawable.sy_begain);
				}
				
				cur_sport = null;
			}
		}
		
		public View getPopView()
		{
			return popView;
		}
		
		/**
		 * Pauses through closeWindow and then releases the player, so the manager cannot play
		 * again. onDestroy calls it.
		 */
		public void Release()
		{
			closeWindow();
			mediaPlayer.release();
		}

	}
	//--------------创建弹出窗口end--------------------------------------
	
	
	
	//-----TapOverlayListener实现方法组--------------------
	@Override
	public void onTapOn(Context context, View popView, Object obj) {
		
		// Repeats the coordinate conversion from onCreate for the tapped spot's X/Y and centres
		// the map on the result.
		m_popViewManager.openWindow( (MarkerPoint)obj );
		CalculateBeautySportPoint calculate=new CalculateBeautySportPoint();
		MapCalculateBase pCalculator = calculate.initPoint();
		myMapPoint pTemp = new myMapPoint();
		
		MarkerPoint spot=(MarkerPoint)obj;
		pTemp.X= spot.getX();
		pTemp.Y= spot.getY();
		pCalculator.calculateCoordinate(pTemp);
		
		
		m_Mapmanager.setCenter(new GeoPoint((int)(pTemp.X_Longitude*1e6),(int)(pTemp.Y_Latitude*1e6)));
		System.out.println("111111111111111111111     "+pTemp.Y_Latitude+"      "+pTemp.X_Longitude);
		return;
		
	}

	@Override
	public void onTapOff(Context context, View popView) {
		// Hides the popup and pauses any audio through closeWindow.
		m_popViewManager.closeWindow();
	}


	/**
	 * Shown when GPS is off. "Yes" opens the system location settings and "No" only closes the
	 * dialog; locating does not start either way, so the user must press the button again.
	 */
	private void show_setGPS_Prompt_Dialog(){
		 AlertDialog.Builder builder = new  AlertDialog.Builder(this);
		    builder.setTitle("没有可用的定位服务").setMessage("是否打开GPS定位?");
		    builder.setPositiveButton("是" ,
		      new DialogInterface.OnClickListener(){
		       public void onClick(DialogInterface dialog, int which) {
		    	MapUtilityTools.switchToSystemLocationSetWindow(MapNavigateActivity.this);
		       }
		      }
		    ).setNegativeButton("否" ,
			      new DialogInterface.OnClickListener(){
			       public void onClick(DialogInterface dialog, int which) {
			    	   dialog.cancel();
			       }
			      }
			    ).show();
	}
	
	//-----------end---------------------------------------
	
	@Override
	public void onBackPressed() {
		// Back starts MainActivityFirst directly rather than returning through the back stack,
		// then closes this screen.
		System.gc();
		startActivity(new Intent(getApplicationContext(),MainActivityFirst.class));
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.top_back://返回
			startActivity(new Intent(getApplicationContext(),MainActivityFirst.class));
			finish();
			break;
		case R.id.top_bar_button://定位
			// The button toggles: the first branch starts locating and the else branch stops it.
			if( !isLocateMyPositon ){ 
					if (!MapUtilityTools.isGpsLocationOpen(this) ) {
						 show_setGPS_Prompt_Dialog();
						break;
					}
					if(lm==null)//取得系统的定位服务
						lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
				
				// 先取GPS最后一次定位结果
				android.location.Location loc = lm.getLastKnownLocation( LocationManager.GPS_PROVIDER );
				// The last GPS fix places the marker at once. With no fix, inArea is set true, so
				// a first update outside the map still shows the toast; for example, no fix leads
				// to inArea true, an outside update gives a toast and sets inArea false, and a
				// later inside update recentres.
				if( loc != null ) {
					curMyPositon.setGeoPoint((int) (loc.getLongitude() * 1E6),  
	                        (int) (loc.getLatitude() * 1E6) ); 
					// An outside fix only warns and is not drawn.
					if( !m_Mapmanager.isInMapArea( curMyPositon ) ) {
						Toast.makeText(this, "当前位置不在景区内!", Toast.LENGTH_SHORT).show();
						inArea = false;
					}else {
						m_Mapmanager.setMyPosition( curMyPositon );
						m_Mapmanager.setCenter( curMyPositon );
						
						inArea = true;
					}
				}
				else {
					inArea = true;
				}
				
				if( locListener == null ) {
					locListener = new LocationListener() {
		                @Override  
		                public void onLocationChanged(Location location) {  
		                	curMyPositon.setGeoPoint((int) (location.getLongitude() * 1E6),  
		                							 (int) (location.getLatitude() * 1E6) ); 
		                	// Outside the map the marker is cleared and the toast shows only on
		                	// the first outside fix. Inside, the marker is updated on every fix,
		                	// but the map recentres only on entering the area.
		                	if( !m_Mapmanager.isInMapArea( curMyPositon ) ) {
		                		m_Mapmanager.clearMyPosition();
		                		
		                		if( inArea ) {
		                			Toast.makeText(MapNavigateActivity.this, "当前位置不在景区内!", Toast.LENGTH_SHORT).show();
		                			inArea = false;
		                		}
		                	}
		                	else {
		                		m_Mapmanager.setMyPosition( curMyPositon );
		                		
		                		if( !inArea ) {
		                			m_Mapmanager.setCenter( curMyPositon );
		                			inArea = true;
		                		}
		                	}
		                }  
		                @Override  
						public void onProviderDisabled(String provider) {  
		                }  
		                @Override  
		                public void onProviderEnabled(String provider) {  
		                }  
		                @Override  
		                public void onStatusChanged(String provider, int status, Bundle extras) {  
		                }  
						};
				}
				// 监听位置数据的变化
				lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 1, locListener);

				// 更换按钮图标
				rightbtn.setBackgroundResource(R.drawable.title_bar_ditu_unselected);
				// 标记为：正在定位
				isLocateMyPositon = true;
			}else {
				// Removes the same listener that was registered and clears the position marker.
				lm.removeUpdates( locListener );// 取消监听数据变化
				m_Mapmanager.clearMyPosition();
				// 更换按钮图标
				rightbtn.setBackgroundResource(R.drawable.title_bar_ditu_selected);
				// 标记为：停止定位
				isLocateMyPositon = false;
			}
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Registers again with the values from onClick, 3000 ms and 1 m minimum between updates;
		// onPause removes them, so updates only arrive while the screen is in the foreground.
		if( isLocateMyPositon )
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 1, locListener);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(isLocateMyPositon )
			lm.removeUpdates( locListener );// 取消监听数据变化
	}
	
	@Override
	protected void onDestroy() {
		// Releases the popup player and location updates before the map, then calls the
		// superclass.
		if( m_popViewManager!=null )
		{
			m_popViewManager.Release();
		}
		if(isLocateMyPositon )
			lm.removeUpdates( locListener );// 取消监听数据变化
		
		m_Mapmanager.release();
		super.onDestroy();
		System.gc();
	}
	
	
}
