/*
 * Shows stores around a fixed point either as a list or as pins on a Baidu map, and a rotation
 * animation switches between the two. onCreate builds the map, the views and the preferences, then
 * starts a LoginTask. That task logs in and fetches the store list in the background. On the UI
 * thread it replaces stores and rebuilds the list adapter, and in map mode the pins too. The
 * distance and type dialogs each start a new task with the chosen filters, reading the other
 * filter back from the two button labels, and the map center and zoom go to preferences on pause
 * and come back on resume.
 */
package com.norlador.gegarden.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKLocationManager;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.OverlayItem;
import com.norlador.gegarden.R;
import com.norlador.gegarden.app.MyApp;
import com.norlador.gegarden.entry.LocalDetailTopBean;
import com.norlador.gegarden.entry.LocalStorebean;
import com.norlador.gegarden.overlay.LocalMarkOverlayNew;
import com.norlador.gegarden.util.AsyncBitmapLoader;
import com.norlador.gegarden.util.RotateAnimationUtil;
import com.norlador.gegarden.util.WebserviceUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//本地列表页面
public class LocalListActivity extends MapActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	/**
	 * Decides which way the next press of the map/list button rotates; it is flipped together with
	 * ifmap, so the two always hold opposite values.
	 */
	boolean turn=true;
	boolean ifmap=false;//是否查看地图标志位
	
	//布局管理器
	LayoutInflater localLayoutInflater;
	//地图和列表父控件
	LinearLayout father;
	//列表
	LinearLayout list;
	//地图
	LinearLayout map;
	
	//距离调整按钮
	TextView distanceBtn;
	//类型调整按钮
	TextView typeBtn;
	//地图或者列表切换按钮
	Button rightbtn;
	
	//距离调整底部条
	LinearLayout disLine;
	//类型调整底部条
	LinearLayout typeLine;
	//距离调整图片
	ImageView disImg;
	//类型调整图片
	ImageView typeImg;
	public MapView mMapView = null;
	MapController mapController;
	GeoPoint myPoint;
	
	//图片异步加载类
	AsyncBitmapLoader asyncBitmapLoader;
	//包含加载失败
	LinearLayout error;
	//包含加载
	LinearLayout loading;
	
	private PopupWindow popupWindow;
	
	/**
	 * Set by LoginTask when its result reaches the UI thread, and read by the list adapter,
	 * makePoint and item clicks there.
	 */
	List<LocalStorebean> stores;
	
	
	
	//第一次刷新，将原点（锁定）保留并且存入overlays，以便频繁刷新时保留大头针
	Overlay firstOne;
	//本地列表listview用于显示
	ListView ls;
	//编辑sharepreference
	SharedPreferences.Editor editor;
    SharedPreferences sp;
	
	public View popView = null;
    
    /**
     * The map view's own overlay list; index 0 holds the my-location overlay added in
     * initActivtiy, which makePoint and onDestroy depend on.
     */
    List<Overlay> overlays;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        
        // The preferences and editor must exist before initActivtiy, which writes the default
        // center through editor.
        sp = getSharedPreferences("geopoint2", MODE_PRIVATE);
		editor = sp.edit();
		
        localLayoutInflater=getLayoutInflater();
        //初始化页面布局
        initActivtiy();
        // Runs after initActivtiy because it sets the button labels, and the task's onPreExecute
        // switches the loading, error and list views found there.
        initData();
    }
    @Override
    protected void onResume() {
    	
        super.onResume();
        
        MyApp app = (MyApp)this.getApplication();
    	app.mBMapMan.start();
   	 	// The saved values are microdegrees kept as floats, cast back to int here; on the first
   	 	// resume they are the fixed center and zoom written at the end of initActivtiy.
   	 	GeoPoint geoPoint = new GeoPoint((int)sp.getFloat("lat", 0), (int)sp.getFloat("lon", 0));
		mapController.setCenter(geoPoint);
		mapController.setZoom(sp.getInt("level", 0));
    }
    @Override
    protected void onPause() {
    	
        super.onPause();
        
      	 MyApp app = (MyApp)this.getApplication();
     	app.mBMapMan.stop();
     	//存储地图
     	
     	editor.putFloat("lon", mMapView.getMapCenter().getLongitudeE6());
		editor.putFloat("lat", mMapView.getMapCenter().getLatitudeE6());
		editor.putInt("level", mMapView.getZoomLevel());
		editor.commit();
    }


    
    private void initPopview() {
		//显示地图内容的View
		
		popView = super.getLayoutInflater().inflate(R.layout.popview, null);
		// The popup view is attached to the map once and kept hidden until something makes it
		// visible.
		mMapView.addView(popView, new MapView.LayoutParams(
               ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, null,      //布局参数
               MapView.LayoutParams.TOP_LEFT));
		popView.setVisibility(View.GONE);
	}
	
	//异步请求类
	class LoginTask extends AsyncTask<String, Void, List<LocalStorebean>>{

		@Override
		protected List<LocalStorebean> doInBackground(String... params) {
			// Stays null on every failure path (empty session, empty reply, no StoreList, JSON
			// error), which onPostExecute turns into the error view.
			List<LocalStorebean> indiscount=null;
			//获取seesion
			session = WebserviceUtils.getLogin(params[0], params[1]);
			if(session!=null&&!session.equals("")){
				//获取数据
				String jsonUnion = WebserviceUtils.getStoreListOfSelfAroundPosition("119.450162",
						"32.405949",params[2],params[3],session);
				System.out.println("!!!!!!!!!!!!!!!!!!!!!"+jsonUnion);
				if(jsonUnion!=null&&!jsonUnion.equals("")){
					try {
						JSONObject jsonObject = new JSONObject(jsonUnion);
						if(jsonObject.has("StoreList")){
							JSONArray discountArray = jsonObject.getJSONArray("StoreList");
							// The rows are gathered in a new list, which onPostExecute makes the
							// shared one. If the reply has no StoreList, or parsing fails, the
							// previous list stays in place.
							List<LocalStorebean> found = new ArrayList<LocalStorebean>();
							// Every field is optional, so a row missing a key leaves that property
							// unset; makePoint and the adapter check X and Y for null before
							// parsing them.
							for(int i =0;i<discountArray.length();i++){
								LocalStorebean localbean = new LocalStorebean();
								JSONObject disObj = discountArray.getJSONObject(i);
								if(disObj.has("ImageUrl")){
									localbean.setImageUrl(disObj.getString("ImageUrl"));
								}
								if(disObj.has("Type")){
									localbean.setType(disObj.getString("Type"));
								}
								if(disObj.has("SubType")){
									localbean.setSubType(disObj.getString("SubType"));
								}
								if(disObj.has("Name")){
									localbean.setName(disObj.getString("Name"));
								}
								if(disObj.has("City")){
									localbean.setCity(disObj.getString("City"));
								}
								if(disObj.has("County")){
									localbean.setCounty(disObj.getString("County"));
								}
								if(disObj.has("Id")){
									localbean.setId(disObj.getString("Id"));
								}
								if(disObj.has("Address")){
									localbean.setAddress(disObj.getString("Address"));
								}
								if(disObj.has("X")){
									localbean.setX(disObj.getString("X"));
								}
								if(disObj.has("Y")){
									localbean.setY(disObj.getString("Y"));
								}
								found.add(localbean);
							}
							indiscount=found;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
			return indiscount;
		}

		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading();
		}
		@Override
		protected void onPostExecute(List<LocalStorebean> result) {
			super.onPostExecute(result);
			// In map mode the result becomes the pins and also a new list adapter, so the list
			// shows it when it comes back; otherwise it becomes the list adapter.
			if(result!=null){
				// Several tasks can run at once, so the one that finishes last decides what is
				// shown.
				stores = result;
				success();
				initView();
			}else{
				error();
			}
		};

	}
	
	String session;
	//查询数据处理
    public void initData(){
    	asyncBitmapLoader = new AsyncBitmapLoader();
    	LoginTask task = new LoginTask();
    	distanceBtn.setText("距离");
    	typeBtn.setText("类型");
    	// The first load uses a 20000 m radius and an empty type, matching the defaults the
    	// dialogs assume while the labels still read 距离 and 类型.
    	task.execute(getString(R.string.username), getString(R.string.password), "20000","");
    	
    }
    
    //加载中界面显示
    private void loading(){
    	loading.setVisibility(View.VISIBLE);
    	error.setVisibility(View.GONE);
    	ls.setVisibility(View.GONE);
    }
    
    //加载失败
    private void error(){
    	loading.setVisibility(View.GONE);
    	error.setVisibility(View.VISIBLE);
    	ls.setVisibility(View.GONE);
    }
    
    //加载成功
    private void success(){
    	loading.setVisibility(View.GONE);
    	error.setVisibility(View.GONE);
    	ls.setVisibility(View.VISIBLE);
    }
    
    //地图初始化
    public void initActivtiy(){
    	// The map manager is created and initialised once per application and reused by later
    	// instances; start must come before initMapActivity.
    	MyApp app = (MyApp)this.getApplication();
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey, new MyApp.MyGeneralListener());
		}
		app.mBMapMan.start();
		mMapView = new MapView(this);
        // Must come before setContentView below, as Android requires window features to be
        // requested first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.initMapActivity(app.mBMapMan);
		
		mapController = mMapView.getController();
        mMapView.setBuiltInZoomControls(true); // 设置启用内置的缩放控件   
        mapController.setZoom(12); // 设置地图zoom级别
        mapController.setMaxZoomLevel(18);
        
        overlays = mMapView.getOverlays();
        
        MKLocationManager mLocationManager = app.mBMapMan.getLocationManager();  
        mLocationManager.enableProvider(MKLocationManager.MK_NETWORK_PROVIDER);
        mLocationManager.disableProvider(MKLocationManager.MK_GPS_PROVIDER);
        mLocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                //更新当前所在地的经纬度
                GeoPoint point = new GeoPoint((int)(location.getLatitude() * 1E6),(int)(location.getLongitude() * 1E6));
                setMyPoint(point);
            }
        };
        // Location updates only store the new point through setMyPoint; nothing in this class
        // moves the map with them.
        mLocationManager.requestLocationUpdates(mLocationListener); 

        
        //实现我的位置和指南针
        MyLocationOverlay mylocTest = new MyLocationOverlay(this,mMapView);    
         
        mylocTest.enableMyLocation();
        mylocTest.enableCompass(); // 打开指南针 
        overlays.add(mylocTest);
    	// Assumes the overlay list was empty before mylocTest was added, so index 0 is the
    	// location overlay that makePoint restores and onDestroy casts back.
    	firstOne = overlays.get(0);
           
        
        setContentView(R.layout.local_list);
        ls = (ListView) findViewById(R.id.local_list);
        ls.setOnItemClickListener(this);
        loading = (LinearLayout) findViewById(R.id.local_loading);
        error = (LinearLayout) findViewById(R.id.local_loading_error);
        list = (LinearLayout) findViewById(R.id.local_list_listview);
        map = (LinearLayout) findViewById(R.id.local_list_mapview);
        father = (LinearLayout) findViewById(R.id.local_list_father);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.top_bar);
        rightbtn = (Button) rl.findViewById(R.id.top_bar_button);
        rightbtn.setVisibility(View.VISIBLE);
        rightbtn.setBackgroundResource(R.drawable.title_bar_map);
        Button backBtn = (Button) rl.findViewById(R.id.top_back);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        RelativeLayout.LayoutParams rightParms = (RelativeLayout.LayoutParams) rightbtn.getLayoutParams();
        rightParms.width=80;
        rightParms.height=80;
        rightbtn.setLayoutParams(rightParms);
        distanceBtn = (TextView) findViewById(R.id.local_list_distance);
        typeBtn = (TextView) findViewById(R.id.local_list_type);
        // The map view lives inside the map container of the layout; RotateAnimationUtil flips
        // between it and the list container.
        map.addView(mMapView, ViewGroup.LayoutParams.FILL_PARENT);
        disLine = (LinearLayout) findViewById(R.id.local_list_distance_line);
        typeLine = (LinearLayout) findViewById(R.id.local_list_type_line);
        disImg = (ImageView) findViewById(R.id.local_list_distance_im);
        typeImg = (ImageView) findViewById(R.id.local_list_type_im);
        disLine.setOnClickListener(this);
        typeImg.setImageResource(R.drawable.local_down);
        disImg.setImageResource(R.drawable.local_down);
        rightbtn.setOnClickListener(this);
        typeLine.setOnClickListener(this);
        rotateAnimationUtil = new RotateAnimationUtil(father, list, map);
        father.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
        initPopview();
        
        
        // This overwrites the saved center on every creation, so a new instance always opens at
        // this fixed center, the garden's point that the store search uses. The level is the
        // zoom set above (12), not the last one the user chose.
        editor.putFloat("lon", 119450162f);
        editor.putFloat("lat", 32405949f);
		editor.putInt("level", mMapView.getZoomLevel());
		editor.commit();
    }
    

    
    
    LocationListener mLocationListener ;
    LocalMarkOverlayNew moverItemT;
    //大头针绘制，重设及清空逻辑
    private void makePoint(){
    
    	//第一次刷新进来后保留锁定图标并存入overlay列表,防止再次刷新时清除锁定图标
    	if(overlays != null){
    		// Clearing and re-adding firstOne drops the pins of an earlier result while keeping
    		// the location marker.
    		overlays.clear();
	    	overlays.add(firstOne);
    	}else{
    		overlays = mMapView.getOverlays();
    	}
        
        //实体类覆盖物
    	Drawable marker2 = this.getResources().getDrawable(R.drawable.point_local); 
    	moverItemT = new LocalMarkOverlayNew(marker2, this);
    	if(stores!=null){
	        for(LocalStorebean point:stores){
	        	if(point.getY()!=null){
	        		// Y is latitude and X longitude in degrees, scaled to microdegrees, e.g. Y
	        		// "32.405949" gives 32405949.
	        		GeoPoint p = new GeoPoint((int)(Double.parseDouble(point.getY()) * 1E6),(int)(Double.parseDouble(point.getX()) * 1E6));
	        		OverlayItem item = new OverlayItem(p,point.getName(),"");	        		
	        		moverItemT.addOverlay(item, point, session);	        		
	        		overlays.add(moverItemT);
	        		mMapView.refreshDrawableState();
	        	}
	        	
	        }
    	}
        
    }
    
    
    /**
     * Called from onPostExecute after stores is replaced; a new adapter makes the list read the
     * new stores from the start.
     */
    public void initView(){
    	if(ifmap){
    		makePoint();
    		ls.setAdapter(new LocalAdapter());
    	}else{
    		ls.setAdapter(new LocalAdapter());
    	}
    }

    @Override
    protected void onDestroy() {
    	MyApp myApp = ((MyApp)this.getApplication());
    	// Stops the location listener and the location overlay's updates before the activity goes
    	// away.
    	myApp.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
    	((MyLocationOverlay) firstOne).disableMyLocation();
    	((MyLocationOverlay) firstOne).disableCompass();
        super.onDestroy();
    }
    
    private void downFromWeb(ImageView image,String downUrl){
    	System.out.println("1234asyncBitmapLoaderasyncBitmapLoader    "+downUrl);
    	// A non-null return is shown at once; otherwise the default store picture shows until the
    	// callback sets the loaded bitmap on the same view.
    	Bitmap bitmap = asyncBitmapLoader.loadBitmap(image, downUrl, new AsyncBitmapLoader.ImageCallBack() {

			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		});
		if(bitmap == null){
			image.setImageResource(R.drawable.default_large_store);
		}
		else{
                
            image.setImageBitmap(bitmap);
		}
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//商户详情界面传值
		LocalDetailTopBean topBean = new LocalDetailTopBean();
		//把商户名传递给详图
		
		topBean.setName(stores.get(position).getName());
		topBean.setType1(stores.get(position).getType());
		topBean.setType2(stores.get(position).getSubType());
		topBean.setDistance(stores.get(position).getDistance());
		topBean.setImgUrl(stores.get(position).getRealImgUrl());
		
		Intent intent = new Intent(LocalListActivity.this,LocalDetailActivity.class);
		Bundle bundle = new Bundle();
		// The whole store bean, the header bean and the session all travel to the detail screen,
		// which reads them under its own keys.
		bundle.putSerializable(LocalDetailActivity.MYSHANGJIA, stores.get(position));
		bundle.putSerializable(LocalDetailActivity.TOP, topBean);
		intent.putExtras(bundle);
		//把session传过去
		intent.putExtra(LocalDetailActivity.SESSION, session);
		startActivity(intent);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.local_list_distance_line:
			
			showDialogDistance();
			break;
		case R.id.local_list_type_line:
			
			showDialogType();
			break;
		case R.id.top_bar_button://列表地图调整按钮
			// Trace from the start (turn true, ifmap false): the first press rotates 0 to 90, sets
			// turn false and ifmap true and draws the pins; the second rotates back and restores
			// both flags.
			if(turn){
				turn = !turn;
				rotateAnimationUtil.applyRotateAnimation(1,0.0f,90.0f);
				
				ifmap = ifmap?false:true;
				// Pins are drawn only when entering map mode here, or when a result arrives while
				// already in map mode.
				if(ifmap){
					makePoint();
				}
				rightbtn.setBackgroundResource(R.drawable.title_bar_list);
			}else{
				rotateAnimationUtil.applyRotateAnimation(-1,0.0f,-90.0f);
				ifmap = ifmap?false:true;
				turn = turn?false:true;
				rightbtn.setBackgroundResource(R.drawable.title_bar_map);
			}
			break;
		case R.id.top_back:
			finish();
			break;

		}
	}
	//列表与地图切换的旋转动画

	private RotateAnimationUtil rotateAnimationUtil;





	private void showDialogDistance(){
		AlertDialog.Builder dialog = new AlertDialog.Builder(LocalListActivity.this);
		dialog.setTitle("选择距离");
		final String[] distance={"20000","10000","5000","2000","1000"};
		final String[] distanceLabels={"20公里","10公里","5公里","2公里","1公里"};
		dialog.setItems(distanceLabels, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				LoginTask task = new LoginTask();
				String type ="";
				// 全部 and 类型 both mean no type filter; any other label is sent as the type text
				// unchanged.
				if("全部".equals(typeBtn.getText().toString())){
					type="";
				}else{
					if("类型".equals(typeBtn.getText().toString())){
						type = "";
					}else{
						type = typeBtn.getText().toString();
					}
				}
				// Choosing a distance keeps the current type filter. distance and distanceLabels must
				// stay index-aligned.
				task.execute(getString(R.string.username), getString(R.string.password), distance[which],type);
				distanceBtn.setText(distanceLabels[which]);
				
			}
		});
		dialog.create().show();
	}
	//距离选择下拉框
	private View popSelectView;
	private ListView listSelect;
	private List<String> groupsDistance;
	private void showDialogType(){
		AlertDialog.Builder dialog = new AlertDialog.Builder(LocalListActivity.this);
		dialog.setTitle("选择类型");
		final String[] types={"餐饮","娱乐","购物","体育","美容","培训","游玩","图书","休闲娱乐","酒店宾馆","其他","全部"};
		dialog.setItems(types, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				LoginTask task = new LoginTask();
				String distance ="20000";
				if("距离".equals(distanceBtn.getText().toString())){
					distance = "20000";
				}else{
					// Turns a distance label back into metres: "10公里" becomes "10" and then
					// "10000"; the untouched label 距离 means the 20000 m default.
					distance = distanceBtn.getText().toString().replace("公里", "");
					distance+="000";
				}
				// Picking 全部 sends an empty type, which means all types.
				if("全部".equals(types[which])){
					task.execute(getString(R.string.username), getString(R.string.password), distance,"");
				}else{
					task.execute(getString(R.string.username), getString(R.string.password), distance,types[which]);
				}
				typeBtn.setText(types[which]);
			}
		});
		dialog.create().show();
	}
	/**
	 * 距离选择
	 */
	private void showDistance(View view){
		// The popup, its list and its values are built only on the first call and reused
		// afterwards.
		if(popupWindow==null){
			popSelectView = localLayoutInflater.inflate(R.layout.local_list_select_list,null);
			listSelect = (ListView)popSelectView.findViewById(R.id.local_list_select_listview);
			groupsDistance = new ArrayList<String>();
			groupsDistance.clear();
			
			
			groupsDistance.add("100000");
			groupsDistance.add("10000");
			groupsDistance.add("5000");
			groupsDistance.add("2000");
			groupsDistance.add("1000");
			groupsDistance.add("500");
			groupsDistance.add("100");
			GroupAdapter groupAdapter = new GroupAdapter(groupsDistance, " 米");
			groupAdapter.notifyDataSetChanged();
			listSelect.setAdapter(groupAdapter);
			
			int w = this.getWindowManager().getDefaultDisplay().getWidth();
			int h = this.getWindowManager().getDefaultDisplay().getHeight();
			// The popup is the screen width less 10 pixels wide and half the screen height tall.
			popupWindow = new PopupWindow(popSelectView, w-10,h/2);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 显示窗口
		popupWindow.showAsDropDown(view, 0, 0);
		// The click listener is set again on every show; each click starts a new search at that
		// radius with no type filter, labels the button in metres and closes the popup.
		listSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
				LoginTask task = new LoginTask();
				task.execute(getString(R.string.username), getString(R.string.password), groupsDistance.get(position),"");
				distanceBtn.setText(groupsDistance.get(position)+"米");
				if(popupWindow!=null){
					popupWindow.dismiss();
				}
			}
			
		});
	}
	class GroupAdapter extends BaseAdapter{

		private List<String> list;
		String type;
		public GroupAdapter(List<String> list,String type) {
			super();
			this.list = list;
			this.type = type;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if(convertView == null){
				convertView = localLayoutInflater.inflate(R.layout.local_list_select_list_item, null);
				viewHolder = new ViewHolder();
				convertView.setTag(viewHolder);
				viewHolder.groupItem = (TextView) convertView.findViewById(R.id.local_list_select_listitemtv);
				
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.groupItem.setTextColor(Color.BLACK);
			// Each value is shown with the suffix given to the constructor, e.g. "500" with " 米"
			// gives "500 米".
			viewHolder.groupItem.setText(list.get(position)+getType());
			return convertView;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		
	}
	//ListView 样式
	class LocalAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Returns 0 while no result has arrived, so the list stays empty instead of reading a
			// null list.
			return stores!=null?stores.size():0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder2 holder;
			if(convertView == null){
				holder = new ViewHolder2();
				convertView = localLayoutInflater.inflate(R.layout.local_list_item_new, null);
				holder.im = (ImageView) convertView.findViewById(R.id.local_list_image);
				holder.name = (TextView) convertView.findViewById(R.id.local_list_item_title);
				holder.type1 = (TextView) convertView.findViewById(R.id.local_list_type1_tv);
				holder.type2 = (TextView) convertView.findViewById(R.id.local_list_type2_tv);
				holder.around = (TextView) convertView.findViewById(R.id.local_list_around);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder2) convertView.getTag();
			}
			String x =stores.get(position).getX();
			String y=stores.get(position).getY();
			// Without coordinates the distance shows 无 and the store's distance stays unset.
			if(x == null ||y==null){
				holder.around.setText("无");
			}else{
				double xx=Double.parseDouble(x);
				double yy=Double.parseDouble(y);
				// The value is divided by 1000 and shown as km with at most two decimals, e.g.
				// 1234.5 gives "1.23km"; it is also stored on the bean for the detail screen.
				double dis=MyApp.getDistance(xx, yy);
				DecimalFormat df=new DecimalFormat("#.##");
				holder.around.setText(df.format(dis/1000)+"km");
				stores.get(position).setDistance(df.format(dis/1000)+"km");
			}
			holder.name.setText(stores.get(position).getName());
			holder.type1.setText("标签:"+stores.get(position).getSubType());
			holder.type2.setText("分类:"+stores.get(position).getType());
			
			// The full image URL is stored on the bean so onItemClick can pass it on.
			String url = WebserviceUtils.zhoubianUrl+stores.get(position).getImageUrl();
			stores.get(position).setRealImgUrl(url);
			downFromWeb(holder.im, url);
			return convertView;
		}
		
	}
	/**
	 * Holds the row views so a recycled row is filled without looking them up again.
	 */
	static class ViewHolder2{
		ImageView im;
		TextView name;
		TextView type1;
		TextView type2;
		TextView around;
	}
	
	public GeoPoint getMyPoint() {
		return myPoint;
	}
	/**
	 * Written by the location listener each time a new network fix arrives.
	 */
	public void setMyPoint(GeoPoint myPoint) {
		this.myPoint = myPoint;
	}
}
