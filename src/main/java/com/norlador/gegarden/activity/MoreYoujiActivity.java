/*
 * Shows a list of recommendations kept in a local SQLite table, and decides on a background thread
 * whether to refill that table from the web service. onCreate checks connectivity and starts
 * LoginTask_webServer, whose web_servers compares the web version with the one stored in
 * version_info. It then either reads the table directly or starts LoginTask_Youji to download the
 * rows, insert them and record the new version. Both paths end by sending message code 4659 to
 * myHandler, which builds the adapter on the main thread. Each database step opens the file into
 * the shared database field and closes it again, so each step uses its own short-lived connection.
 */
package com.norlador.gegarden.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.norlador.gegarden.R;
import com.norlador.gegarden.app.MyApp;
import com.norlador.gegarden.db.DBManager;
import com.norlador.gegarden.entry.VersionBean;
import com.norlador.gegarden.entry.YoujiBean;
import com.norlador.gegarden.util.ListViewAdapter;
import com.norlador.gegarden.util.WebserviceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists recommendations. The local recommend_info table is reloaded from the web service only when
 * the web version differs from the stored one, or when the stored version is 0, and never when the
 * web version is 0 because its call failed.
 */
public class MoreYoujiActivity extends MainActivity {
	private ListViewAdapter listViewAdapter;
	/**
	 * Rows shown by the list and read by the click handler by position; findYoujiInfo and
	 * LoginTask_Youji's download each replace it with a new list.
	 */
	List<YoujiBean> youji;
	private ListView youji_list;
	private SQLiteDatabase database;
	WebView webView;
	/**
	 * Filled by getVersion1 with one VersionBean per retInfo element.
	 */
	List<VersionBean> version;
	/** The web version, stored by LoginTask_Youji once its rows are in the table. */
	int version_old;
	MyApp app = new MyApp();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_info);
		setTitle("推荐");
		setBack();
		// The task starts before youji_list is set. This still works because the handler's message
		// cannot be handled on the main thread until onCreate returns.
		web();
		
		youji_list = (ListView) findViewById(R.id.youji_list);
	}
	
	/**
	 * Runs on LoginTask_webServer's background thread. With web version 5 and stored version 0 it
	 * reloads, and with 5 and 5 it reads the table. With 5 and 4 it empties recommend_info and
	 * reloads. Web 0 with stored 4 matches no branch, so nothing is shown, while 0 and 0 take the
	 * equal branch and show whatever the table holds.
	 */
	public void web_servers() {
		System.out.println("1234执行web_servers()方法");
		getVersion1();
		version_old = getVersion1();
		getVersion2();
		int version_new = getVersion2();
		System.out.println("1234版本信息对比：web版本为：" + version_old + "   数据库版本为：" + version_new);
		if (version_new == 0 && version_old != 0){
			System.out.println("1234此处为判断数据库DB的版本信息为0");
			initData();
		}else if (version_old == version_new){
			System.out.println("1234版本信息相同");
			findYoujiInfo();
			System.out.println("1234发送消息发送消息发送消息发送消息发送消息发送消息发送消息发送消息");
			// Sending through myHandler moves initActivity onto the main thread, since this method
			// runs in the background.
			Message msg = new Message(); 
			msg.what=4659;
			myHandler.sendMessage(msg);
		}else if (version_new !=0 && version_old != 0 && (version_old != version_new)){
			System.out.println("1234版本信息不同");
			File databaseFilename1 = new File(DBManager.DB_PATH + "/" + "gegradendb.db");
			database = SQLiteDatabase.openOrCreateDatabase(databaseFilename1, null);
			// Old rows are removed before the download so the new inserts do not collide with
			// them. Because the stored version is updated only after a successful download, a
			// failed download leads the next run into this branch again.
			database.execSQL("delete from recommend_info where id>=1");
			database.close();
			initData();
		}
	}

	/**
	 * Needs youji filled and must run on the main thread. A click passes the tapped row's id as
	 * the "tag" extra, which MoreYoujiActivityNew uses to look up that row's content.
	 */
	public void initActivity(){  
		listViewAdapter = new ListViewAdapter(this, youji);
		youji_list.setAdapter(listViewAdapter);
		youji_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(MoreYoujiActivity.this,MoreYoujiActivityNew.class); 
				YoujiBean youjiBean1 = youji.get(position);
				intent.putExtra("tag", youjiBean1.getId());
				System.out.println("1234传递的参数"+youjiBean1.getId());
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Reads the stored recommend version. When version_info has no name='recommend' row, the
	 * fallback 3 is returned instead of 0, so web_servers treats the table as holding version 3
	 * rather than as empty.
	 */
	public int getVersion2(){
		File databaseFilename2 = new File(DBManager.DB_PATH + "/" + "gegradendb.db");
		database = SQLiteDatabase.openOrCreateDatabase(databaseFilename2, null);
		Cursor cursor_version=database.rawQuery("select version from version_info where name='recommend'", null);
		int version_info = 3;
		if(cursor_version.moveToNext()){
			version_info =cursor_version.getInt(cursor_version.getColumnIndex("version"));
		}
		cursor_version.close();
		database.close();
		System.out.println("1234数据库中version版本信息"+version_info);
		return version_info;
	}
	
	/**
	 * Calls the web service and returns the version field of the last retInfo element that has
	 * one. A null or empty response, a missing retInfo, an empty array, or a JSONException before
	 * any version is read all yield 0, which web_servers treats as a failed call.
	 */
	public int getVersion1(){
		String youjiversion = WebserviceUtils.Youji("RecommendVersion");
		int version_info = 0;
		System.out.println("1234版本信息返回JSON字符串"+youjiversion);
		if (youjiversion != null && !youjiversion.equals("")) {
	    	try {
	    		JSONObject retObject = new JSONObject(youjiversion);
	    		if (retObject.has("retInfo")) {  
	    			JSONArray discountArray = retObject.getJSONArray("retInfo");
	    			version = new ArrayList<VersionBean>();
	    			for (int i = 0; i < discountArray.length(); i++) {
	    				VersionBean versionbean=new VersionBean();
	    				JSONObject disObj = discountArray.getJSONObject(i);
	    				if (disObj.has("version")) {
	    					version_info = disObj.getInt("version");
	    					versionbean.setVerison(version_info);
	    				}
	    				version.add(versionbean);
	    			}
	    		}
	    	} catch (JSONException e) {
	    		e.printStackTrace();
	    }
	  }
		return version_info;
	}
	
	/**
	 * Starts the download; its rows are written to the table only in
	 * LoginTask_Youji.onPostExecute.
	 */
	public void initData(){
		System.out.println("1234执行initData()方法");
		 LoginTask_Youji Youji = new LoginTask_Youji();
		 Youji.execute();
	}
	
	/**
	 * Always returns null; its work is web_servers' network and database calls, run off the main
	 * thread.
	 */
	class LoginTask_webServer extends AsyncTask<String, Void, List<YoujiBean>> {
		@Override
		protected List<YoujiBean> doInBackground(String... arg0) {
			web_servers();
			return null;
		  }
	}	

	class LoginTask_Youji extends AsyncTask<String, Void, List<YoujiBean>> {
		/**
		 * Returns the parsed rows, or null when the response is null or empty, has no retInfo, or
		 * any element fails to parse. A field missing from an element leaves that bean property
		 * unset.
		 */
		@Override
		protected List<YoujiBean> doInBackground(String... arg0) {
			System.out.println("1234执行数据库版本信息获取");
	    	System.out.println("1234doInBackgrounddoInBackgrounddoInBackground");
			String json = WebserviceUtils.Youji1("RecommendInfo");
			System.out.println("1234JSON字符串" + json);
			if (json != null && !json.equals("")) {
		    	try {
		    		JSONObject retObject = new JSONObject(json);
		    		if (retObject.has("retInfo")) {  
		    			JSONArray discountArray = retObject.getJSONArray("retInfo");
		    			youji = new ArrayList<YoujiBean>();
		    			for (int i = 0; i < discountArray.length(); i++) {
		    				YoujiBean youjibean = new YoujiBean();
		    				JSONObject disObj = discountArray.getJSONObject(i);
		    				if (disObj.has("id")) {
		    					youjibean.setId(disObj.getString("id"));
		    				}
		    				if (disObj.has("Name")) {
		    					youjibean.setName(disObj.getString("Name"));
		    				}
		    				if (disObj.has("Images")) {
		    					youjibean.setImages(disObj.getString("Images"));
		    				}
		    				if (disObj.has("Introduction")) {
		    					youjibean.setIntroduction(disObj.getString("Introduction"));
		    				}
		    				if (disObj.has("Content")) {
		    					youjibean.setContent(disObj.getString("Content"));
		    				}
		    				youji.add(youjibean);
		    			}
		    			System.out.println("1234返回youji返回youji返回youji返回youji");
		    		return youji;
		    		 }
		    	} catch (Exception e) {
		    		e.printStackTrace();
		    	}
			}
			return null;
		  }
		
		@Override
		protected void onPreExecute() {
		  	super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<YoujiBean> result) {
		  	super.onPostExecute(result);
		  	System.out.println("1234执行onPostExecute方法");
		  	// 请求失败时没有数据可写入
		  	if (result == null) {
		  		return;
		  	}
		  	System.out.println("1234youji的长度为："+result.size());
		  	// The database is reopened for every row because addYoujiInfo writes through the
		  	// shared database field and expects the caller to have it open.
		  	for (YoujiBean youjiBean1 : result) {
		  		File databaseFilename1 = new File(DBManager.DB_PATH + "/" + "gegradendb.db");
		  		database = SQLiteDatabase.openOrCreateDatabase(databaseFilename1, null);
		  		addYoujiInfo(youjiBean1);
		  		database.close();
		  	}
		  	// The version is stored only now that the download has succeeded. The update targets
		  	// id=2 while getVersion2 reads name='recommend'; they agree only while that row has id 2.
		  	File databaseFilename = new File(DBManager.DB_PATH + "/" + "gegradendb.db");
		  	database = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
		  	database.execSQL("update version_info set version = ? where id=2", new Integer[]{version_old});
		  	database.close();
		  	// The list is read back from the table rather than taken from result, so the screen
		  	// shows the table's id-descending order.
		  	findYoujiInfo();
		  	System.out.println("1234发送消息发送消息发送消息发送消息发送消息发送消息发送消息发送消息");
		  	Message msg = new Message(); 
			msg.what=4659;
			myHandler.sendMessage(msg);
		}
			
			//更新操作
		public void updateYoujiInfo(YoujiBean youjibean){
			System.out.println("1234执行更新数据操作");
			database.execSQL("update recommend_info set id = ?,name = ?,images = ?,introduction = ?," +
					"content = ? where id >=1", new Object[] { 
						youjibean.getId(),youjibean.getName(),youjibean.getImages(),
						youjibean.getIntroduction(),youjibean.getContent()});
		}
		//增加操作
		public void addYoujiInfo(YoujiBean youjibean){
			System.out.println("1234执行添加数据操作");
			database.execSQL("INSERT INTO recommend_info (id,Name,Images,Introduction,Content)" +
					" values(?,?,?,?,?)", new Object[] {youjibean.getId(),youjibean.getName(),youjibean.getImages(),
						youjibean.getIntroduction(),youjibean.getContent() });
			}
	}
	//查询操作
	public List<YoujiBean> findYoujiInfo(){
		System.out.println("1234执行findYoujiInfo()方法");
		youji = new ArrayList<YoujiBean>();
		File databaseFilename1 = new File(DBManager.DB_PATH + "/" + "gegradendb.db");
	  	database = SQLiteDatabase.openOrCreateDatabase(databaseFilename1, null);
		Cursor cursor = database.rawQuery("select * from recommend_info order by id desc", null);
		System.out.println("1234");
		while (cursor.moveToNext()) {
			System.out.println("1234执行一次查询方法");
			YoujiBean youjibean = new YoujiBean();
			youjibean.setId(cursor.getString(0));
			youjibean.setName(cursor.getString(1));
			youjibean.setImages(cursor.getString(2));
			youjibean.setIntroduction(cursor.getString(3));
			youjibean.setContent(cursor.getString(4));
			youji.add(youjibean);
		}
		cursor.close();
		database.close();
		 System.out.println("1234youjiyouji"+youji);
		return youji;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()){
		case R.id.top_back:
			this.finish();
			break;
		}
	}
	
	//判断网络连接是否可用
	public void web(){
		System.out.println("1234联网联网");
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cwjManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			LoginTask_webServer showFromNetTask = new LoginTask_webServer();
			showFromNetTask.execute();
		} else {
			Toast.makeText(getApplicationContext(), "请检查网络连接", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there;
	 * any message code other than 4659 is ignored.
	 */
	final Handler myHandler = new Handler() {
	        public void handleMessage(Message msg) {
	        	System.out.println("1234接收消息接收消息接收消息接收消息接收消息接收消息接收消息接收消息");
	        	if(msg.what==4659){
	        		initActivity();
		        }
	        }
	 };
}
