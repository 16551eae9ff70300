/*
 * Shows the detail of one dyn_Info record picked by the "tag" extra. onCreate reads the tag, then
 * finddongtaiInfo opens the local SQLite file under DBManager.DB_PATH and stores that record's
 * content column in the shared field str. initActivity then has dongtaixiangqing parse str as a
 * JSON array into the field dongtai, which becomes the ListView adapter's data. The order matters:
 * the parser reads str, and the adapter reads dongtai only after parsing has run. The top bar back
 * view finishes the activity.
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
import com.norlador.gegarden.entry.DongtaixiangqingBean;
import com.norlador.gegarden.util.DongtaiListViewAdapter1;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreDongtaiActivityNew extends MainActivity {
	private SQLiteDatabase database;
	private DongtaiListViewAdapter1 dongtailistViewAdapter;
	private ListView dongtaixiangqing_list;
	List<DongtaixiangqingBean> dongtai;
	List<DongtaixiangqingBean> dongtaixiangqing;
	/**
	 * Starts empty so that, when no row matches, the parser sees an empty string and skips
	 * parsing.
	 */
	String str = "";
	/**
	 * Row id taken from the launching intent and bound as the query parameter.
	 */
	String tag;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_info_dongtaixiangqing);
        Intent intent = getIntent();
		// getExtras() must not be null here, so the activity has to be started with extras; the
		// tag is read before any query because the queries bind it.
		tag= intent.getExtras().getString("tag");
		System.out.println("1234!!!!!!!!!!!!tagtagtag接收到的tag"+tag);
		
		try {
			// Fills str before initActivity parses it; a JSONException is only logged, and the
			// screen is still built.
			finddongtaiInfo();
		} catch (JSONException e) {
			System.out.println("12341234123412341234123412341234123412341");
			e.printStackTrace();
		}	
        initActivity();
    }

	public void initActivity() {
		setTitle("动态详情");
		setBack();
		System.out.println("1234initActivityinitActivityinitActivityinitActivity");
    
        // The return value is ignored; the adapter below takes the field dongtai, which stays null
        // when str is empty.
        dongtaixiangqing();
        
    	dongtaixiangqing_list = (ListView) findViewById(R.id.dongtaixiangqing_list);
    	dongtailistViewAdapter = new DongtaiListViewAdapter1(this,dongtai);
    	dongtaixiangqing_list.setAdapter(dongtailistViewAdapter);
	}
/**
 * Runs the same query as finddongtaiInfo, but puts each row's raw content into its own bean
 * instead of parsing it, and collects the beans in dongtaixiangqing.
 */
public List<DongtaixiangqingBean> finddongtaiInfo1(){
    	
    	System.out.println("1234执行finddongtaiInfo()方法");
    	dongtaixiangqing=new ArrayList<DongtaixiangqingBean>();
    	// Opens the database file, creating it if absent, and closes it again before returning, so
    	// each call uses its own connection.
    	database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/"
    			+ "gegradendb.db", null);
		Cursor cursor = database
				.rawQuery(
						"select content from dyn_Info where id = ? ",
						new String[] { String.valueOf(tag) });
		while (cursor.moveToNext()) {
			        System.out.println("1234执行一次查询方法");
					DongtaixiangqingBean DongtaixiangqingBean = new DongtaixiangqingBean();
					DongtaixiangqingBean.setContent(cursor.getString(0));
					dongtaixiangqing.add(DongtaixiangqingBean);
		}
		cursor.close();
		database.close();
		return dongtaixiangqing;
    }

	public String finddongtaiInfo() throws JSONException{
		System.out.println("1234执行finddongtaiInfo()方法");
		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/"
				+ "gegradendb.db", null);
		Cursor cursor = database
				.rawQuery(
						"select content from dyn_Info where id = ? ",
						new String[] { String.valueOf(tag) });
		
		// Each row overwrites str, so with several rows the last one wins; with no rows, str keeps
		// its earlier value.
		while (cursor.moveToNext()) {
					 str = cursor.getString(0);
		}
		cursor.close();
		database.close();
		System.out.println("1234namenamenamename     "+str);
		return str;
   }
	//解析json实体类
	public List<DongtaixiangqingBean> dongtaixiangqing(){
		// A null or empty str skips parsing and returns dongtai unchanged, which is null on the
		// first call.
		if(str!=null&&!str.equals("")){
			try {
				JSONArray discountArray = new JSONArray(str);
				// The list is created before the loop, so if a later element fails to parse, the
				// field keeps the beans added so far while the method returns null.
				dongtai = new ArrayList<DongtaixiangqingBean>();
				System.out.println("1234discountArray"+discountArray.length());
				for(int i = 0; i < discountArray.length(); i++){
					DongtaixiangqingBean DongtaixiangqingBean = new DongtaixiangqingBean();
					JSONObject disObj = discountArray.getJSONObject(i);
					
					// A missing key leaves that bean field unset instead of failing; for example,
					// [{"showType":"1"}] yields one bean with only a show type.
					if(disObj.has("showContent")){
						DongtaixiangqingBean.setShowContent(disObj.getString("showContent"));
					}
					if(disObj.has("showType")){
						DongtaixiangqingBean.setShowType(disObj.getString("showType"));
					}
					dongtai.add(DongtaixiangqingBean);	
				}
				System.out.println("1234返回dongtai返回dongtai返回dongtai返回dongtai");
				return dongtai;
			} catch (Exception e) {	
				System.out.println("1234抛出异常");
				e.printStackTrace();
				return null;
			}
		}
		return dongtai;		
	
	}
	/**
	 * Background variant of the parser: it walks the JSON the same way, returns null on empty
	 * input or any failure, and onPostExecute does nothing with the result beyond the superclass
	 * call.
	 */
	class dongtaixiangqing extends AsyncTask<String, Void, List<DongtaixiangqingBean>> {

		@Override
		protected List<DongtaixiangqingBean> doInBackground(String... params) {
			System.out.println("1234doInBackgrounddoInBackgrounddoInBackground");
			System.out.println("1234JSON字符串" + str);
			if(str!=null&&!str.equals("")){
				try {
					JSONArray discountArray = new JSONArray(str);
					dongtai = new ArrayList<DongtaixiangqingBean>();
					System.out.println("1234discountArray"+discountArray.length());
					for(int i = 0; i < discountArray.length(); i++){
						DongtaixiangqingBean DongtaixiangqingBean = new DongtaixiangqingBean();
						JSONObject disObj = discountArray.getJSONObject(i);
						if(disObj.has("showShop")){
							DongtaixiangqingBean.setShowType(disObj.getString("showShop"));
						}
						if(disObj.has("showType")){
							DongtaixiangqingBean.setShowType(disObj.getString("showType"));
						}
						dongtai.add(DongtaixiangqingBean);	
					}
					System.out.println("1234返回dongtai返回dongtai返回dongtai返回dongtai");
					return dongtai;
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
		protected void onPostExecute(List<DongtaixiangqingBean> dongtai) {
			super.onPostExecute(dongtai);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the top bar back view is handled; other ids fall through the switch.
		case R.id.top_back:
			finish();
			break;
		}
	}


}
