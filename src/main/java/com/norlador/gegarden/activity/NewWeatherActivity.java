/*
 * Shows a four-day weather forecast for one fixed place name, fetched from a web service in the
 * background and drawn into a screen whose frames and icons are scaled to the display size.
 * onCreate first fills the name-to-picture table and starts WeatherTask, then inflates the layout
 * and binds the views. The task's JSON text goes through jsonToObject into a list of Weather, and
 * initView writes its first four entries into the today, tomorrow and two following slots. Missing
 * or short data leaves slots with dates counted forward from the last known day and placeholder
 * temperatures. setImage turns each weather text into an asset picture, first by exact table
 * match, then by keywords.
 */
package com.norlador.gegarden.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norlador.gegarden.R;
import com.norlador.gegarden.entry.Weather;
import com.norlador.gegarden.entry.WeatherMapData;
import com.norlador.gegarden.util.FileUtils;
import com.norlador.gegarden.util.WebserviceUtils;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 新的天气预报界面
 */
public class NewWeatherActivity extends MainActivity {
	/**
	 * 当天的天气图片
	 */
	ImageView wea_Image;
	
	/**
	 * 当天的天气说明
	 */
	TextView wea_explain;
	
	/**
	 * 当前的气温
	 */
	TextView wea_curdegree;
	
	/**
	 * 当天的日期
	 */
	TextView wea_day;
	
	/**
	 * 当天的星期
	 */
	TextView wea_week;
	
	/**
	 * 当天的气温
	 */
	TextView wea_degree;
	
	/**
	 * 明天的天气情况
	 */
	TextView wea_1_day;
	
	/**
	 * 明天的天气情况
	 */
	TextView wea_1_week;
	
	/**
	 * 明天的天气情况
	 */
	ImageView wea_1_Image;
	
	/**
	 * 明天的天气情况
	 */
	TextView wea_1_degree;
	
	/**
	 * 后天的天气情况
	 */
	TextView wea_2_day;
	
	/**
	 * 后天的天气情况
	 */
	TextView wea_2_week;
	
	/**
	 * 后天的天气情况
	 */
	ImageView wea_2_Image;
	
	/**
	 * 后天的天气情况
	 */
	TextView wea_2_degree;
	
	/**
	 * 大后天的天气情况
	 */
	TextView wea_3_day;
	
	/**
	 * 大后天的天气情况
	 */
	TextView wea_3_week;
	
	/**
	 * 大后天的天气情况
	 */
	ImageView wea_3_Image;
	
	/**
	 * 大后天的天气情况
	 */
	TextView wea_3_degree;
	
	/**
	 * 生活建议
	 */
	TextView wea_suggest;
	/**
	 * 查询天气的异步任务
	 */
	WeatherTask task;
	/**
	 * 天气图片的名称与图片对照的文件的map对象
	 */
	 public Map weaterMappingdata_map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData runs first and starts the task. onPreExecute runs at once inside execute, but
		// onPostExecute is delivered on the main thread only after onCreate returns, so the views
		// bound by initActivity exist when initView uses them.
		initData();
		initActivity();
	}
	
	
	
	public void initData(){
		
		// The table is rebuilt on each call. It maps a weather name to a picture file name under
		// assets, and setImage reads it and casts values to String.
		weaterMappingdata_map=new HashMap();
		List<WeatherMapData> weaterMappingdata=FileUtils.loadWeatherMappingData(getApplicationContext());
		for(WeatherMapData weatherData:weaterMappingdata){
			// If two entries share a name, the later one overwrites the earlier one in the map.
			weaterMappingdata_map.put(weatherData.getName(), weatherData.getPhoto());
		}
		task = new WeatherTask();
		// The place name becomes params[0] in doInBackground and is sent to the web service.
		task.execute("百里山水画廊");
	}
	
	public void initActivity(){
		this.setContentView(R.layout.weather_new);
		this.setTitle("个园");
		this.setBack();

		wea_Image = (ImageView) this.findViewById(R.id.wea_image1);
		wea_explain = (TextView) this.findViewById(R.id.wea_data);
		wea_curdegree = (TextView) this.findViewById(R.id.wea_wendu);
		wea_degree = (TextView) this.findViewById(R.id.wea_data_1);
		wea_day = (TextView) this.findViewById(R.id.wea_data_2);
		wea_week = (TextView) this.findViewById(R.id.wea_data_3);
		
		wea_1_day  = (TextView) this.findViewById(R.id.wea_data_211);
		wea_1_week = (TextView) this.findViewById(R.id.wea_data_212);
		wea_1_Image = (ImageView) this.findViewById(R.id.wea_image211);
		wea_1_degree  = (TextView) this.findViewById(R.id.wea_data_213);
	
		wea_2_day =(TextView) this.findViewById(R.id.wea_data_221);
		wea_2_week =(TextView) this.findViewById(R.id.wea_data_222);
		wea_2_Image = (ImageView) this.findViewById(R.id.wea_image221);
		wea_2_degree = (TextView) this.findViewById(R.id.wea_data_223);

		wea_3_day = (TextView) this.findViewById(R.id.wea_data_231);
		wea_3_week = (TextView) this.findViewById(R.id.wea_data_232);
		wea_3_Image =(ImageView) this.findViewById(R.id.wea_image231);
		wea_3_degree = (TextView) this.findViewById(R.id.wea_data_233);
				
		wea_suggest = (TextView) this.findViewById(R.id.wea_data_support);
		
		
		//modify lineview height
		android.view.WindowManager wm=(android.view.WindowManager)getSystemService(WINDOW_SERVICE);
		// Both values are raw display pixels. The layout sizes below scale from a 480 x 800
		// baseline, enlarged by a fixed factor of 1.5.
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		
		// Example: on a 720 x 1280 display, height_scale is 1280 / 800 * 1.5 = 2.4 and width_scale
		// is 720 / 480 * 1.5 = 2.25.
		double height_scale = height / 800.0 * 1.5;
		double width_scale =  width / 480.0 * 1.5;

		// Adding 0.5 before the int cast rounds to the nearest pixel. With height_scale 2.4 the
		// top frame becomes 480 px and the middle frame 144 px. The small icon width becomes 112.5
		// + 0.5 = 113 px.
		int up_frame_height = (int)(200 * height_scale + 0.5);
		
		int middle_fame_height = (int)(60 * height_scale +  0.5);
		int big_image_height = (int)(100 * height_scale +  0.5);
		int big_image_width = (int)(100 * width_scale +  0.5);
		int small_image_height = (int)(50 * height_scale +  0.5);
		int small_image_width = (int)(50 * width_scale +  0.5);
		
		
		ViewGroup viewFrame = (ViewGroup) findViewById(R.id.wea_up_frame);
        	// New params replace whatever the layout file set: full parent width and only the
        	// scaled height.
        	viewFrame.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,up_frame_height));
		ViewGroup buttonviewLine1 = (ViewGroup) findViewById(R.id. wea_middle_frame);
        	buttonviewLine1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,middle_fame_height));


		//modify Imageview height
		LinearLayout.LayoutParams ppi = (LinearLayout.LayoutParams) wea_Image.getLayoutParams(); 
		// The main icon keeps its existing LinearLayout params object, and only its size changes
		// to the large scaled box.
		ppi.height = big_image_height;  
		ppi.width = big_image_width;                            
		wea_Image.setLayoutParams(ppi);
		
		// All three forecast icons get the same small scaled box, half the baseline size of
		// today's icon.
		LinearLayout.LayoutParams ppi1 = (LinearLayout.LayoutParams) wea_1_Image.getLayoutParams(); 
		ppi1.height = small_image_height;  
		ppi1.width = small_image_width;                            
		wea_1_Image.setLayoutParams(ppi1);
		
		LinearLayout.LayoutParams ppi2 = (LinearLayout.LayoutParams) wea_2_Image.getLayoutParams(); 
		ppi2.height = small_image_height;  
		ppi2.width = small_image_width;                            
		wea_2_Image.setLayoutParams(ppi2);
		
		LinearLayout.LayoutParams ppi3 = (LinearLayout.LayoutParams) wea_3_Image.getLayoutParams(); 
		ppi3.height = small_image_height;  
		ppi3.width = small_image_width;                            
		wea_3_Image.setLayoutParams(ppi3);
		
	}
	
	
	/**
	  * Json字符串解析数据返回对象
	  * 如果返回的是null则解析json数据错误
	  * @param json
	  * @return List
	  */
	    public List jsonToObject(String json) {
	    	// Stays null unless the reply parses and reports success, so callers treat null as a
	    	// failed query.
	    	List<Weather> listWea = null;
			if (json != null && !json.equals("")) {
				try {
					JSONTokener jsonParser = new JSONTokener(json);
                    JSONObject retObj = (JSONObject) jsonParser.nextValue(); 
                    String ret = retObj.getString("retCode");   
                    // The value is discarded, but getString throws when the key is absent, so a
                    // reply without retExplain also gives null.
                    retObj.getString("retExplain"); 
    				// Only retCode "1" counts as success. Any other code, or a missing retList,
    				// returns null, not an empty list.
    				if (ret != null && ret.equals("1") && retObj.has("retList")) {
    					// The list is created before the loop. If a later element throws, the
    					// catch keeps the list, and the entries added so far are returned.
    					listWea=new ArrayList<Weather>();
    					JSONArray array = retObj.getJSONArray("retList");
    					for (int i = 0; i < array.length(); i++) {
    						JSONObject jsonObject = array.getJSONObject(i);
    						Weather weather =new Weather();
    						
    						// Each absent key is stored as null, so the view code gets null text
    						// rather than an exception.
    						weather.setsDay(jsonObject.has("sDay")?jsonObject.getString("sDay"):null);
    						weather.setsTemp(jsonObject.has("sTemp")?jsonObject.getString("sTemp"):null);
    						weather.setsCurAdvice(jsonObject.has("sCurAdvice")?jsonObject.getString("sCurAdvice"):null);
    						weather.setsCurHumidity(jsonObject.has("sCurHumidity")?jsonObject.getString("sCurHumidity"):null);
    						weather.setsImgs(jsonObject.has("sImgs")?jsonObject.getString("sImgs"):null);
    						weather.setsWeek(jsonObject.has("sWeek")?jsonObject.getString("sWeek"):null);
    						weather.setsWind(jsonObject.has("sWind")?jsonObject.getString("sWind"):null);
    						weather.setsCurTemp(jsonObject.has("sCurTemp")?jsonObject.getString("sCurTemp"):null);
    						weather.setsWeather(jsonObject.has("sWeather")?jsonObject.getString("sWeather"):null);
    						
    						listWea.add(weather);
    					}	
    				}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return listWea;
		}
	 
	    /**
	     * 根据天气名称设置天气图片
	     * @param sImage   天气图片的名称
	     * @param image    要显示图片的控件
	     */
	    private void setImage(String  sImage,ImageView image){
	    	// A null or empty name leaves the ImageView unchanged, which keeps the picture the
	    	// layout already set.
	    	if(sImage!=null&&!sImage.equals("")){
	    		// An exact name match in the loaded table takes priority over the keyword rules
	    		// below.
	    		String photoPath=(String) weaterMappingdata_map.get(sImage);
	    		if(photoPath==null||photoPath.equals("")){
        			// Keyword order decides overlaps. "晴转多云" matches 多云 before 晴, and 雷阵雨 is
        			// tested before the general 雨. Any text containing 雪 gets the snow picture
        			// even when it also contains 雨.
        			if(sImage.contains("多云")){
        				photoPath = "wea_duoyun.png";
        			}else if(sImage.contains("晴")){
			 		    photoPath = "wea_qing.png";
	    		    }else if(sImage.contains("雪")){
		 		        photoPath = "wea_zhongxue.png";
	    		    }else if(sImage.contains("雷阵雨")){
		 		        photoPath = "wea_leizhenyu.png";
	    		    }else if(sImage.contains("雾")){
		 		        photoPath = "wea_wu.png";
	    		    }else if(sImage.contains("沙尘")){
		 		        photoPath = "wea_shachenbao.png";
	    		    }else if(sImage.contains("扬沙")){
		 		        photoPath = "wea_yangsha.png";
	    		    }else if(sImage.contains("雨")){
		 		        photoPath = "wea_zhongyu.png";
	    		    }
        		}
	    		// A name with neither a table entry nor a matching keyword leaves photoPath null,
	    		// and nothing is loaded.
	    		if(photoPath!=null&&!photoPath.equals("")){
	    			try {
	    				 // The path is relative to the assets root. Failures to open or decode are
	    				 // swallowed, and the view keeps its old picture.
	    				 InputStream in = getAssets().open(photoPath); 
	    				 Bitmap bm = BitmapFactory.decodeStream(in);
	    				 in.close();
	    				 image.setImageBitmap(bm);
	    			} catch (Exception e) {
	    			} 	 
	    		}
	    	}
	    }
	    
	    /**
	     * 获得当前时间
	     */
	    public Date getCurrentDay(){
	    	return Calendar.getInstance().getTime();
	    }
	    /**
	     * 转换天气预报中的时间格式转为正常的格式
	     * @param myDate
	     */
	    public Date changeDayFormat(String myDate){
	    	Date date=null;
	    	try{
	    		SimpleDateFormat dateformat1=new SimpleDateFormat("yyyyMMdd");
	    		// Expects eight digits: year, month, then day. Null or unparsable input is caught
	    		// and gives a null Date.
	    		date=dateformat1.parse(myDate);
	    	}catch (Exception e) {
			}
	    	return date;
	    }
	    
	    /**
	     * 返回x月x日
	     * @param myday
	     */
	    public String getMyDayFormat(Date myday){
	    	String s="";
	    	try{
	    		SimpleDateFormat dateformat1=new SimpleDateFormat("M月d日");
	    		// Gives the month and day without zero padding. A null Date makes format throw, so
	    		// an empty string is returned.
	    		s=dateformat1.format(myday);
	    	}catch (Exception e) {
			}
	    	return s;
	    }
	    /**
	     * 返回xx星期
	     * @param myday
	     */
	    public String getMyWeekFormat(Date myday){
	    	String week;
	    	try{
	    		// "E" yields the locale's day name. The branch below only rewrites results of one
	    		// character or less.
	    		SimpleDateFormat dateformat1=new SimpleDateFormat("E");
	    		week=dateformat1.format(myday);
	    		// A single character is read as a digit from 1 for Sunday to 7 for Saturday, so
	    		// "3" becomes 星期二. Any other single character becomes empty.
	    		if(week.length()<=1){
	    			if("1".equals(week)){
	    				week="星期天";
	    			}else if("2".equals(week)){
	    				week="星期一";
	    			}else if("3".equals(week)){
	    				week="星期二";
	    			}else if("4".equals(week)){
	    				week="星期三";
	    			}else if("5".equals(week)){
	    				week="星期四";
	    			}else if("6".equals(week)){
	    				week="星期五";
	    			}else if("7".equals(week)){
	    				week="星期六";
	    			}else{
	    				week="";
	    			}
	    		}
	    	}catch (Exception e) {
	    		week="";
			}
	    	return week;
	    }
	    
	    /** 
	     * 增加或减少天数 
	     * @param base
	     * @param days
	     */  
	    private Date addDay(Date base,int days) { 
	    	Date date=null;
	    	try{
	    		Calendar cd = Calendar.getInstance(); 
	    		cd.setTime(base);
	    		// Calendar carries over month and year, so adding 1 to the last day of a month
	    		// gives the first of the next month. A null base throws in setTime and yields
	    		// null.
	    		cd.add(Calendar.DATE, days);
	    		date = cd.getTime();
	    	}catch (Exception e) {
			}
	    	return date;
	    }
	    
	    public void initView(List<Weather> result){
	    	// Entry 0 is treated as today and supplies the current temperature, weather text and
	    	// advice. Later entries feed the three forecast slots.
	    	if(result!=null&&result.size()>=1){
	    		wea_explain.setText(result.get(0).getsWeather());
	    		setImage(result.get(0).getsWeather(),wea_Image);
	    		wea_curdegree.setText(result.get(0).getsCurTemp());
	    		wea_degree.setText(result.get(0).getsTemp());
	    		Date curDay=changeDayFormat(result.get(0).getsDay());
	    		wea_day.setText(getMyDayFormat(curDay));
	    		wea_week.setText(getMyWeekFormat(curDay));
	    		
	    		wea_suggest.setText(result.get(0).getsCurAdvice());
	    		// Advice longer than 33 characters is drawn at text size 14 so it fits the panel.
	    		// Shorter advice keeps the layout's size.
	    		if(result.get(0).getsCurAdvice()!=null&&result.get(0).getsCurAdvice().length()>33){
	    			wea_suggest.setTextSize(14);
	    		}

	    		
	    		// Each later slot uses its own entry when the list is long enough. Otherwise it
	    		// takes the previous slot's date plus one day.
	    		if(result.size()>1){
		    		curDay=changeDayFormat(result.get(1).getsDay());
		    		wea_1_day.setText(getMyDayFormat(curDay));
		    		wea_1_week.setText(getMyWeekFormat(curDay));
		    		setImage(result.get(1).getsWeather(),wea_1_Image);
		    		wea_1_degree.setText(result.get(1).getsTemp());
	    		}else{
	    			    // curDay still holds the date shown in the previous slot, so the fallback
	    			    // dates count forward one day per missing entry.
	    			    curDay=addDay(curDay,1);
			    		wea_1_day.setText(getMyDayFormat(curDay));
			    		wea_1_week.setText(getMyWeekFormat(curDay));
			    		// Passing null keeps whatever picture the slot already showed.
			    		setImage(null,wea_1_Image);
			    		wea_1_degree.setText("--/--°C");
	    		}
	    		
	    		if(result.size()>2){
		    		curDay=changeDayFormat(result.get(2).getsDay());
		    		wea_2_day.setText(getMyDayFormat(curDay));
		    		wea_2_week.setText(getMyWeekFormat(curDay));
		    		setImage(result.get(2).getsWeather(),wea_2_Image);
		    		wea_2_degree.setText(result.get(2).getsTemp());
	    		}else{
	    				curDay=addDay(curDay,1);
			    		wea_2_day.setText(getMyDayFormat(curDay));
			    		wea_2_week.setText(getMyWeekFormat(curDay));
			    		setImage(null,wea_2_Image);
			    		wea_2_degree.setText("--/--°C");
	    		}
	    		
	    		if(result.size()>3){
		    		curDay=changeDayFormat(result.get(3).getsDay());
		    		wea_3_day.setText(getMyDayFormat(curDay));
		    		wea_3_week.setText(getMyWeekFormat(curDay));
		    		setImage(result.get(3).getsWeather(),wea_3_Image);
		    		wea_3_degree.setText(result.get(3).getsTemp());
	    		}else{
	    			    curDay=addDay(curDay,1);
			    		wea_3_day.setText(getMyDayFormat(curDay));
			    		wea_3_week.setText(getMyWeekFormat(curDay));
			    		setImage(null,wea_3_Image);
			    		wea_3_degree.setText("--/--°C");
	    		}
	    	}else{
	    		// Reached when jsonToObject returned null or an empty list. Every slot is reset,
	    		// and the dates come from the device clock instead of the reply.
	    		Toast.makeText(this, "天气预报数据查询错误,连接服务器错误!",
						     Toast.LENGTH_SHORT).show();
	    		setImage(null,wea_Image);
	    		wea_explain.setText("");
	    		wea_curdegree.setText("--");
	    		wea_degree.setText("--/--°C");
	    		
	    		Date curDay=getCurrentDay();//获取当前时间
	    		wea_day.setText(getMyDayFormat(curDay));
	    		wea_week.setText(getMyWeekFormat(curDay));
	    		
	    		curDay=addDay(curDay,1);
	    		wea_1_day.setText(getMyDayFormat(curDay));
	    		wea_1_week.setText(getMyWeekFormat(curDay));
	    		setImage(null,wea_1_Image);
	    		wea_1_degree.setText("--/--°C");
	    		
	    		curDay=addDay(curDay,1);
	    		wea_2_day.setText(getMyDayFormat(curDay));
	    		wea_2_week.setText(getMyWeekFormat(curDay));
	    		setImage(null,wea_2_Image);
	    		wea_2_degree.setText("--/--°C");
	    		
	    		curDay=addDay(curDay,1);
	    		wea_3_day.setText(getMyDayFormat(curDay));
	    		wea_3_week.setText(getMyWeekFormat(curDay));
	    		setImage(null,wea_3_Image);
	    		wea_3_degree.setText("--/--°C");
	    		// The advice text is cleared so no stale suggestion stays after a failed query.
	    		wea_suggest.setText("");
	    	}
	    }
	    
	    
        /**
         * Takes the place name, reports no progress, and returns the parsed list, or null on
         * failure. pd is created in onPreExecute and dismissed in onPostExecute.
         */
        class WeatherTask  extends AsyncTask<String,Void,List<Weather>>{
           ProgressDialog pd;
		   @Override
		   protected List<Weather> doInBackground(String... params) {
			   // Runs on the worker thread. Only the web call and JSON parsing happen here, and
			   // all view updates wait for onPostExecute.
			   String json =WebserviceUtils.getWeather(params[0]);
			   return jsonToObject(json);
		   }
		   
		   @Override
		   protected void onPreExecute() {
			    super.onPreExecute();
				// The last argument makes the dialog indeterminate, a plain spinner with no
				// percentage.
				pd = ProgressDialog.show(NewWeatherActivity.this,"进度信息","正在查询", true);
				pd.setCancelable(true);
				pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// cancel(true) may interrupt the worker, and a cancelled AsyncTask skips
						// onPostExecute, so initView does not run after finish.
						task.cancel(true);
						finish();
					}
				});
		   }
		
		   @Override
		   protected void onPostExecute(List<Weather> result) {
			   	 super.onPostExecute(result);
			   	 // The dialog is closed before the views are filled, whether the result is a list
			   	 // or null.
			   	 pd.dismiss();
			   	 initView(result);
		   }
	    }

}
