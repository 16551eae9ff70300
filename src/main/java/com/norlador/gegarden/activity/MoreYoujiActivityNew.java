/*
 * Shows the detail of one recommendation chosen in the list, read from the local database.
 * onCreate takes the row id from the "tag" extra, and findYoujiInfo stores that row's content
 * column in str. initActivity then parses str as a JSON array of sections through Youjixiangqing()
 * into youji before handing it to the adapter. These calls must run in this order, since each
 * reads the field the previous one fills.
 */
package com.norlador.gegarden.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.norlador.gegarden.R;
import com.norlador.gegarden.db.DBManager;
import com.norlador.gegarden.entry.YoujixiangqingBean;
import com.norlador.gegarden.util.ListViewAdapter1;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreYoujiActivityNew extends MainActivity {
	List<YoujixiangqingBean> youji;
	private SQLiteDatabase database;
	private ListViewAdapter1 listViewAdapter;
	private ListView youjixiangqing_list;
	List<YoujixiangqingBean> youjixiangqing;
	/**
	 * Row id passed from the list screen; it is bound as text when matched against
	 * recommend_info.id.
	 */
	String tag;
	/**
	 * Starts empty, so when no row matches, Youjixiangqing() skips parsing.
	 */
	String str="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_info_youjixiangqing);
		//接收参数
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// A missing extra leaves tag null. String.valueOf then turns it into the text "null",
		// which the query matches against no id, so str stays empty.
		tag = extras.getString("tag");
		System.out.println("1234!!!!!!!!!!!!tagtagtag接收到的tag"+tag);
		try {
			findYoujiInfo();
		} catch (JSONException e) {
			System.out.println("12341234123412341234123412341234123412341");
			e.printStackTrace();
		}
		initActivity();
	}
	
	public void initActivity(){
		setTitle("推荐详情");
		setBack();
		System.out.println("1234initActivityinitActivityinitActivityinitActivity");
		Youjixiangqing();
		youjixiangqing_list = (ListView) findViewById(R.id.youjixiangqing_list);
		// The adapter gets the youji field, not the return value of Youjixiangqing(). After an
		// element fails to parse, youji still holds the sections read before the failure.
		listViewAdapter = new ListViewAdapter1(this, youji);
		youjixiangqing_list.setAdapter(listViewAdapter);  
	}
	
	/**
	 * Same lookup as findYoujiInfo, but it wraps every matching content value in its own bean
	 * instead of keeping only the last one.
	 */
	public List<YoujixiangqingBean> findYoujiInfo1(){
		System.out.println("1234执行findYoujiInfo()方法");
		youjixiangqing = new ArrayList<YoujixiangqingBean>();
		File databaseFilename1 = new File(DBManager.DB_PATH + "/" + "gegradendb.db");
	  	database = SQLiteDatabase.openOrCreateDatabase(databaseFilename1, null);
		Cursor cursor = database.rawQuery("select content from recommend_info where id = ? ", new String[] { String.valueOf(tag) });
		while (cursor.moveToNext()) {
			System.out.println("1234执行一次查询方法");
			YoujixiangqingBean youjixiangqingbean = new YoujixiangqingBean();
			youjixiangqingbean.setContent(cursor.getString(0));
			youjixiangqing.add(youjixiangqingbean);
		}
		cursor.close();
		database.close();
		return youjixiangqing;
	}
	
	/**
	 * If several rows share the id, str ends up holding the content of the last row the cursor
	 * returns; with no match it keeps its previous value.
	 */
	public String findYoujiInfo() throws JSONException{
		System.out.println("1234执行findYoujiInfo()方法");
		File databaseFilename1 = new File(DBManager.DB_PATH + "/" + "gegradendb.db");
		database = SQLiteDatabase.openOrCreateDatabase(databaseFilename1, null);
		Cursor cursor = database.rawQuery("select content from recommend_info where id = ? ", new String[] { String.valueOf(tag) });
		while (cursor.moveToNext()) {
			str =cursor.getString(0); 
		}
		cursor.close();
		database.close();
		 System.out.println("1234namenamenamename     "+str);
	return str;
	}
	
	/**
	 * Each array element becomes one bean, taking showContent, showType and imageUrl when they are
	 * present. For example, str [{"showType":"text","imageUrl":"a.jpg"}] gives one bean whose
	 * showContent is unset. This returns null on a parse error, and returns youji unchanged when
	 * str is empty.
	 */
	public List<YoujixiangqingBean> Youjixiangqing() {
		if (str != null && !str.equals("")) {
			try {
				JSONArray discountArray = new JSONArray(str);
				youji = new ArrayList<YoujixiangqingBean>();
				System.out.println("1234discountArray"+discountArray.length());
				for (int i = 0; i < discountArray.length(); i++) {
					YoujixiangqingBean youjixiangqingbean = new YoujixiangqingBean();
					JSONObject disObj = discountArray.getJSONObject(i);
					if (disObj.has("showContent")) {
						youjixiangqingbean.setShowContent(disObj
								.getString("showContent"));
					}
					if (disObj.has("showType")) {
						youjixiangqingbean.setShowType(disObj.getString("showType"));
					}
					if (disObj.has("imageUrl")) {
						youjixiangqingbean.setImageUrl(disObj.getString("imageUrl"));
					}
					youji.add(youjixiangqingbean);
				}
				System.out.println("1234返回youji返回youji返回youji返回youji");
				return youji;
			} catch (Exception e) {
				System.out.println("1234抛出异常");
				e.printStackTrace();
				return null;
			}
		}
		return youji;
	}
	/**
	 * Parses str the same way as Youjixiangqing(), but reads showShop into showType, where a later
	 * showType field overwrites it, and fills no showContent. onPostExecute only passes the result
	 * on to the superclass.
	 */
	class Youjixiangqing extends
			AsyncTask<String, Void, List<YoujixiangqingBean>> {
		@Override
		protected List<YoujixiangqingBean> doInBackground(String... arg0) {
			System.out.println("1234doInBackgrounddoInBackgrounddoInBackground");
			System.out.println("1234JSON字符串" + str);
			if (str != null && !str.equals("")) {
				try {
					JSONArray discountArray = new JSONArray(str);
					youji = new ArrayList<YoujixiangqingBean>();
					System.out.println("1234discountArray"+discountArray.length());
					for (int i = 0; i < discountArray.length(); i++) {
						YoujixiangqingBean youjixiangqingbean = new YoujixiangqingBean();
						JSONObject disObj = discountArray.getJSONObject(i);
						if (disObj.has("showShop")) {
							youjixiangqingbean.setShowType(disObj
									.getString("showShop"));
						}
						if (disObj.has("showType")) {
							youjixiangqingbean.setShowType(disObj
									.getString("showType"));
						}
						
						if (disObj.has("imageUrl")) {
							youjixiangqingbean.setImageUrl(disObj
									.getString("imageUrl"));
						}
						youji.add(youjixiangqingbean);
					}
					System.out.println("1234返回youji返回youji返回youji返回youji");
					return youji;
				} catch (Exception e) {
					System.out.println("1234抛出异常");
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
		protected void onPostExecute(List<YoujixiangqingBean> result) {
			super.onPostExecute(result);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.top_back:
			this.finish();
			break;
		}
	}
	
}
