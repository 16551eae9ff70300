/*
 * Fetches ticket information from a web service in two chained background steps and lists it.
 * LoginAsy logs in with the username and password string resources and, on success, starts
 * GetTickets with the returned value; GetTickets requests discount info, keeps the sSpecial field
 * of each retList entry split on "#", and only then attaches TicketAdapter. One ProgressDialog,
 * pd, spans both steps: LoginAsy shows it, it is dismissed on login failure or when GetTickets
 * finishes, and cancelling it cancels both tasks and closes the screen.
 */
package com.norlador.gegarden.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norlador.gegarden.R;
import com.norlador.gegarden.util.WebserviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NewTicketMainActivity extends MainActivity {
	ListView ticketListView;
	/**
	 * One entry per sSpecial string, as returned by parseTicketInfoString; filled only by
	 * GetTickets.
	 */
	List<String[]> ticket_list;
	ProgressDialog pd;
	LoginAsy loginAsy;
	GetTickets getTicketsJob;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initActivity();
	}
	
	private void initData()
	{
		ticket_list = new ArrayList<String[]>();
		loginAsy = new LoginAsy();
		getTicketsJob = null;
		// The task starts before setContentView; onPreExecute runs synchronously here, and
		// onPostExecute is posted to the main thread, so it cannot run until onCreate returns and
		// ticketListView is set.
		loginAsy.execute(new String[]{getString(R.string.username), getString(R.string.password)});
	}

	public void initActivity()
	{
		setContentView(R.layout.ticket_main_new);
		setTopbar("门票信息", true, null);
		setBack();
		
		ticketListView = (ListView) findViewById(R.id.ticket_main_new_list);
	}

	//解析SSpecial字符串	
	public String[] parseTicketInfoString(String ticketInfo, String division) {
		// A null or empty division falls back to "#".
		String separator = "";
		if(division == null || division.equals(""))
			separator = "#";
		else
			separator = division;
		
		if(ticketInfo == null || ticketInfo.equals(""))
			return null;
		
		// split treats the separator as a regular expression and drops trailing empty strings:
		// "A#9:00#30#x" gives four fields, but "A#9:00#30#" gives three.
		return ticketInfo.split(separator);
	}
	
	class LoginAsy extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			return WebserviceUtils.getLogin(params[0], params[1]);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null login result ends the chain here; GetTickets never starts, so pd has to be
			// dismissed in this branch.
			if (result == null) {
				pd.dismiss();
				Toast.makeText(NewTicketMainActivity.this, "获取票务信息错误,登录服务器失败!", Toast.LENGTH_SHORT).show();
			} else {
				// The login result is passed on as the only parameter of the ticket request.
				getTicketsJob = new GetTickets();
				getTicketsJob.execute(new String[]{result});		
			}
		}
		
		/*
		 * 展示一个环形进度条，Webservice线程完成就取消
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(NewTicketMainActivity.this, "", "正在登录，请稍等");
			pd.setCancelable(true);
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					// Cancels whichever tasks exist; getTicketsJob stays null until login
					// succeeds.
					loginAsy.cancel(true);
					if (getTicketsJob != null)
						getTicketsJob.cancel(true);
					finish();
				}
			});
		}
	}
	
	
	//获取门票信息
	class GetTickets extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String jsonStr = WebserviceUtils.getBeautySpotDiscountInfo("03181", params[0]);
			return jsonStr;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// Dismissed before any outcome is handled, since this is the last step of the chain.
			pd.dismiss();
			if (result == null || result.equals("")) {
				Toast.makeText(NewTicketMainActivity.this, "获取票务信息错误,连接服务器失败!", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONTokener jsonParser = new JSONTokener(result);
				    JSONObject retObj = new JSONObject(jsonParser);
				    String ret = retObj.getString("retCode");
				    String retExplain = retObj.getString("retExplain");
				    // Only retCode "1" with a retList counts as success. A reply that is not a JSON
				    // object, or lacks retCode or retExplain, throws JSONException, handled below.
				    if (ret == null || !ret.equals("1") || !retObj.has("retList")) {
				    	Toast.makeText(NewTicketMainActivity.this, "获取票务信息错误,连接服务器失败!", Toast.LENGTH_SHORT).show();
				    } else {
				    	JSONArray array = retObj.getJSONArray("retList");
				    	for(int i=0;i<array.length();i++) {
				    		JSONObject jsonObject = array.getJSONObject(i);
				    		// An entry without sSpecial throws and is skipped, and empty strings
				    		// are skipped too, so there can be fewer rows than retList entries.
				    		try {
				    			String sSpecial = jsonObject.getString("sSpecial");
				    			if(sSpecial != null && !sSpecial.equals(""))
				    			{
				    				ticket_list.add(parseTicketInfoString(sSpecial, null));
				    			}
				    		} catch(Exception e) {
				    		}
				    	}
				    	
				    	// Attached only after every entry is parsed; on any failure path the list
				    	// stays empty.
				    	ticketListView.setAdapter(new TicketAdapter());
				    }
				} catch (JSONException e) {
				    e.printStackTrace();
				    Toast.makeText(NewTicketMainActivity.this, "获取票务信息错误,连接服务器失败!", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	class TicketAdapter extends BaseAdapter{ 
		LayoutInflater localLayoutInflater = getLayoutInflater();
        public int getCount() {
    		// Zero rows if ticket_list is null.
    		return ticket_list == null ? 0 : ticket_list.size();} 
        public Object getItem(int arg0) { 
                return null; 
        } 
        public long getItemId(int arg0) { 
                return 0; 
        } 
        public View getView(int arg0, View arg1, ViewGroup arg2) {
                final int pos = 0;
                View view = null; 
                // A null convertView fails instanceof, so a row is inflated; recycled rows get all
                // three texts overwritten.
                if(arg1 instanceof View)
                {
                	view = arg1;
                }
                else
                {
                	if(pos == 0){
            			 view = localLayoutInflater.inflate(R.layout.ticket_main_item, null);
            		 }
                }
                TextView name_view = (TextView) view.findViewById(R.id.ticket_main_new_name);
                TextView opentime_view = (TextView) view.findViewById(R.id.ticket_main_new_open_time_text);
                TextView price_view = (TextView) view.findViewById(R.id.ticket_main_new_price_text);
                
                String[] ticketInfo = ticket_list.get(arg0);
                // Only rows with exactly four fields are shown, using the first three as name,
                // opening time and price; a null or other-length row shows "--" in all three.
                if(ticketInfo == null || ticketInfo.length != 4)
                {
                	name_view.setText("--");
                	opentime_view.setText("--");
                	price_view.setText("--");
                }
                else
                {
                	name_view.setText(ticketInfo[0]);
                	opentime_view.setText(ticketInfo[1]);
                	price_view.setText(ticketInfo[2]);
                }
                return view; 
        } 
	};
}
