/*
 * Shows a list of news items kept in a local SQLite table, and refreshes the table from a web
 * service when the server's version number differs from the stored one. onCreate checks the
 * network, then a background task compares the two versions and either reads the table or clears
 * it and starts a second task that fetches, parses and inserts the items. Both paths refill the
 * shared dongtai list from the table and post message 4659 to myHandler, which builds the adapter
 * on the main thread. The database field is opened and closed around each use, and version1 must
 * be set before the fetch task stores it.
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
import com.norlador.gegarden.entry.DongtaiBean;
import com.norlador.gegarden.entry.VersionBean;
import com.norlador.gegarden.util.DongtaiListViewAdapter;
import com.norlador.gegarden.util.WebserviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态列表界面。
 * 
 */
public class NoticeListActivity extends MainActivity {

	private ListView dongtai_list;
	
	WebView webView;
	
	
	MyApp app = new MyApp();
	/**动态适配器*/
	private DongtaiListViewAdapter listViewAdapter;
	/**
	 * Opened and closed around every table access; several methods reassign it, so each one opens
	 * it before use.
	 */
	private SQLiteDatabase database;
	/**
	 * Shared list: replaced by the fetch task and by finddongtaiInfo, and read by the adapter and
	 * by item clicks, which index it by list position.
	 */
	List<DongtaiBean> dongtai;
	/**
	 * Filled by getVersion1 with one bean per retInfo entry.
	 */
	List<VersionBean> version;
	/** The server's version, stored by the fetch task once its rows are in the table. */
	int version1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.more_dongtai);
		setTitle("动态");
		setBack();
		dongtai_list = (ListView) findViewById(R.id.dongtai_list);
		
		// Starts the version check only when a network is present.
		web();
		
	}
	
	
	
	/**
	 * Runs on a worker thread. version1 is the server's version and version2 is the stored one. A
	 * stored 0 means fetch and store, equal values mean read the local table, and any other
	 * difference means clear the table and fetch again. A server version of 0 means its call
	 * failed, so nothing is fetched or cleared.
	 */
	public void web_servers(){
		
		System.out.println("1234执行web_servers()方法");
		
		getVersion1();
		version1 = getVersion1();
		getVersion2();
		int version2 = getVersion2();
		
		
		
		System.out.println("1234版本信息对比："+"web版本为："+version1+"   数据库版本为："+version2);
		// Worked cases: stored 0 and server 5 fetches; 5 and 5 reads the table; stored 4 and
		// server 5 clears, then fetches. With server 0 and stored 5 no branch matches, so nothing
		// is posted and no adapter is set.
		if(version2==0 && version1!=0){
			System.out.println("1234此处为判断数据库DB的版本信息为0");
			initData();
		}else if(version1==version2){
			System.out.println("1234版本信息相同");
			finddongtaiInfo();
			System.out.println("1234发送消息发送消息发送消息发送消息发送消息发送消息发送消息发送消息");
			// This runs on a worker thread, and views may only be touched on the main thread, so
			// the handler builds the list.
			Message msg = new Message();
			msg.what = 4659;
			myHandler.sendMessage(msg);
			
		}else if(version2!=0 && version1!=0 && version1 != version2){
			System.out.println("1234版本信息不同");
			
			// Clears the old rows so the fetched set replaces them rather than being added beside
			// them.
			database=SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH+ "/" + "gegradendb.db", null);
			database.execSQL("delete from dyn_Info where id>=1");
			database.close();
			initData();
			}
		}
		
	
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there;
	 * 4659 is the only code it acts on.
	 */
	final Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			System.out.println("1234接收消息接收消息接收消息接收消息接收消息接收消息接收消息接收消息");
			if (msg.what == 4659) {
				initActivity();
			}
		}
	};
	/**
	 * Must run after dongtai is filled. The click listener reads dongtai at click time, so a later
	 * replacement of the list changes which bean a position maps to.
	 */
	public void initActivity(){
		listViewAdapter = new DongtaiListViewAdapter(this, dongtai);
		this.dongtai_list.setAdapter(listViewAdapter);
		dongtai_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				System.out.println("1234tagtagtagtagtagtag"+position);
				Intent intent = new Intent(NoticeListActivity.this,MoreDongtaiActivityNew.class);
				DongtaiBean dongtaiBean= dongtai.get(position);
				// The item's id goes to the detail screen under the key tag.
				intent.putExtra("tag", dongtaiBean.getId());
				System.out.println("1234传递的参数"+dongtaiBean.getId());
				startActivity(intent);
			}
		});
		
		
	}
	
	
	
	/**
	 * Reads the stored version from the row named dyn, opening and closing the database itself. If
	 * no such row exists it returns 3, so a server version of 3 then reads the local table without
	 * fetching.
	 */
	public int getVersion2() {
		int version2 = 3;
		database=SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH+ "/" + "gegradendb.db", null);
		Cursor cursor = database.rawQuery("select version from version_info where name='dyn'", null);
		if (cursor.moveToNext()) {
			version2 = cursor.getInt(cursor.getColumnIndex("version"));
		}
		cursor.close();
		database.close();
		System.out.println("1234数据库中version版本信息"+version2);
		return version2;
	}

	/**
	 * Requests DynVersion and returns the version of the last retInfo entry that has one, e.g.
	 * [{version:5},{version:7}] gives 7. A null or empty reply, a missing retInfo, entries without
	 * versions or a JSON error all give 0.
	 */
	public int getVersion1() {
		String version_info_server_json = WebserviceUtils.Youji("DynVersion");
		int version1 = 0;
		System.out.println("1234版本信息返回JSON字符串" + version_info_server_json);
		if (version_info_server_json != null && !version_info_server_json.equals("")) {
			try {
				JSONObject obj_version = new JSONObject(version_info_server_json);
				if (obj_version.has("retInfo")) {
					JSONArray discountArray = obj_version.getJSONArray("retInfo");
					version = new ArrayList<VersionBean>();
					for (int j = 0; j < discountArray.length(); j++) {
						VersionBean versionbean = new VersionBean();
						JSONObject disObj = discountArray.getJSONObject(j);
						if (disObj.has("version")) {
							version1 = disObj.getInt("version");
							versionbean.setVerison(version1);
						}
						version.add(versionbean);
					}
					return version1;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return version1;
	}
	
	

	
	/**
	 * Starts the fetch task; its result is handled in onPostExecute.
	 */
	public void initData() {
		System.out.println("1234执行initData()方法");
        LoginTask_dongtai task = new LoginTask_dongtai();
        task.execute();
	}
	
	
	  /**
	   * Fetches DynInfo off the main thread, then on completion writes the items and the version
	   * to the database and shows them.
	   */
	  class LoginTask_dongtai extends AsyncTask<String, Void, List<DongtaiBean>>{
		
		 
		@Override
			protected List<DongtaiBean> doInBackground(String... params) {
			 	System.out.println("1234doInBackgrounddoInBackgrounddoInBackground");
				 String dongtai_server_json = WebserviceUtils.Youji("DynInfo");
				 System.out.println("1234JSON字符串"+dongtai_server_json);
					// Returns null on an empty reply, a missing retInfo or any exception while
					// parsing. An empty retInfo array gives an empty list, which still causes the
					// version to be stored.
					if (dongtai_server_json != null && !dongtai_server_json.equals("")) {
						try {
							JSONObject obj_dongtai = new JSONObject(
									dongtai_server_json);
							if (obj_dongtai.has("retInfo")) {
								JSONArray discountArray = obj_dongtai.getJSONArray("retInfo");
								dongtai = new ArrayList<DongtaiBean>();
								for (int i = 0; i < discountArray.length(); i++) {
									DongtaiBean  dongtaibean=new DongtaiBean();
									JSONObject disObj = discountArray
											.getJSONObject(i);
									// A missing key leaves that bean field unset; the bean is
									// still added.
									if(disObj.has("id")){
										dongtaibean.setId(disObj.getString("id"));
									}
									if (disObj.has("Name")) {
										dongtaibean.setName(disObj.getString("Name"));
									}
									if (disObj.has("Images")) {
										dongtaibean.setImages(disObj.getString("Images"));
									}
									if (disObj.has("Introduction")) {
										dongtaibean.setIntroduction(disObj.getString("Introduction"));
									}
									if (disObj.has("Content")) {
										dongtaibean.setContent(disObj.getString("Content"));
									}
									dongtai.add(dongtaibean);
								}
								System.out.println("1234返回dongtai返回dongtai返回dongtai返回dongtai");
								return dongtai;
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
			protected void onPostExecute(List<DongtaiBean> dongtai) {
				super.onPostExecute(dongtai);
				System.out.println("1234执行onPostExecute方法");
				// 请求失败时没有数据可写入
				if (dongtai == null) {
					return;
				}
				System.out.println("1234dongtai的长度为："+dongtai.size());
				// Each insert opens and closes the database on its own.
				for(DongtaiBean dongtaiBean:dongtai){
					database=SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH+ "/" + "gegradendb.db", null);
					adddongtaiInfo(dongtaiBean);
					database.close();
				}
				// The version is stored only now that the fetch has succeeded.
				database=SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH+ "/" + "gegradendb.db", null);
				// Writes the row with id 1, using the version1 field that web_servers set before
				// this task began.
				database.execSQL("update version_info set version = ? where id=1", new Integer[] { version1 });
				database.close();
				// Reloading from the table makes the shown order id descending rather than the
				// server's order.
				finddongtaiInfo();
				System.out.println("1234发送消息发送消息发送消息发送消息发送消息发送消息发送消息发送消息");
				Message msg = new Message();
				msg.what = 4659;
				myHandler.sendMessage(msg);

			}
			
			/**
			 * 添加动态信息
			 * @param dongtaiBean
			 */
			public void adddongtaiInfo(DongtaiBean dongtaiBean) {
				System.out.println("1234执行添加数据操作");
				// The column order here must match the positional reads in finddongtaiInfo.
				database.execSQL(
					  	"INSERT INTO dyn_Info (id,Name,Images,Introduction,Content) values(?,?,?,?,?)",
					new Object[] { dongtaiBean.getId(),dongtaiBean.getName(),dongtaiBean.getImages(),
						dongtaiBean.getIntroduction(),dongtaiBean.getContent() });
			}
			
			/**
			 * 修改动态列表中的数据
			 * @param dongtaiBean 更新数据库的数据
			 */
            public void updatedongtaiInfo(DongtaiBean dongtaiBean) {
            	System.out.println("1234执行更新数据操作");
            	// The where clause matches every row whose id is at least 1, so all such rows get
            	// this one bean's values.
            	database.execSQL(
					  	"update dyn_Info set id = ?,name = ?,images = ?,introduction = ?,content = ? where id >=1",
					new Object[] { dongtaiBean.getId(),dongtaiBean.getName(),dongtaiBean.getImages(),
						dongtaiBean.getIntroduction(),dongtaiBean.getContent() });
			}
			
			
	}
	  
	  
	  
	/**
	 * 查询动态信息
	 */
public List<DongtaiBean> finddongtaiInfo(){ 
	System.out.println("1234执行finddongtaiInfo()方法");
	// A fresh list replaces the shared field, so earlier references still hold the old items.
	dongtai=new ArrayList<DongtaiBean>();
		
	database=SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH+ "/" + "gegradendb.db", null);
		Cursor cursor =database.rawQuery("select * from dyn_Info order by id desc",null);
		System.out.println("1234");
		while (cursor.moveToNext()) {
			System.out.println("1234执行一次查询方法");
			DongtaiBean dongtaibean=new DongtaiBean();
			// Columns are read by position 0 to 4, which takes the table's columns to be id, Name,
			// Images, Introduction and Content in that order.
			dongtaibean.setId(cursor.getString(0));
			dongtaibean.setName(cursor.getString(1));
			dongtaibean.setImages(cursor.getString(2));
			dongtaibean.setIntroduction(cursor.getString(3));
			dongtaibean.setContent(cursor.getString(4));
			dongtai.add(dongtaibean);
		}
		cursor.close();
		database.close();
		System.out.println("1234dongtaidongtai"+dongtai);
		return dongtai;
	
}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;

		}
	}
	
	  /**
	   * Runs web_servers on a worker thread and returns null with no completion step, since
	   * web_servers posts its own message or starts the fetch task.
	   */
	  class LoginTask_webServer extends AsyncTask<String, Void, List<DongtaiBean>>{
			
			 
			@Override
				protected List<DongtaiBean> doInBackground(String... params) {
				web_servers();
				return null;
				}
			}
			 
	
public void web(){
	System.out.println("1234联网联网");
 	 ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	 NetworkInfo info = cwjManager.getActiveNetworkInfo();
	 // With no active or available network, only a toast is shown and the list is never loaded.
	 if (info != null&& info.isAvailable()) {
		 LoginTask_webServer  task=new  LoginTask_webServer();
		 task.execute();
	 } else {
		  Toast.makeText(getApplicationContext(), "请检查网络连接",Toast.LENGTH_SHORT).show();
		  }
	 }
}
