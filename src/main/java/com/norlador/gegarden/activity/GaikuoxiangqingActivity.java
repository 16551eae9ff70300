/*
 * Shows the details of one entry picked by the "tag" extra, using two background tasks chained
 * through main-thread handlers. The first task fetches and parses the "News" reply, then messages
 * myHandler, whose view() starts the second task. That task fetches and parses again and stores
 * the entry at m_idx in selectedData. It then messages myHandler1, whose view1() copies six of
 * that entry's fields into the TextViews. Datas() does the fetching and parsing for both tasks and
 * keeps its list in the shared Datas field.
 */
package com.norlador.gegarden.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlador.gegarden.R;
import com.norlador.gegarden.entry.DatasBean;
import com.norlador.gegarden.util.WebserviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GaikuoxiangqingActivity extends MainActivity{
	private TextView geyuancanyinjuan;
	private TextView yangzhougeyuan;
	private TextView duihuanma;
	private TextView xiangqing;
	private TextView tongzhi;
	private TextView youxiaoqi;
	private ImageView logo;
	private ImageView image;
	/**
	 * Rebuilt by Datas() for each retInfo element that has a datas array, and kept between calls,
	 * so it can still hold an earlier list.
	 */
	List<DatasBean> Datas;
	/**
	 * Written on the second task's worker thread and read by view1() on the main thread after
	 * myHandler1 delivers its message.
	 */
	DatasBean selectedData;
	int m_idx;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gaikuoxiangqing);
		setBack();
		
		Intent intent= getIntent();
		// Index into the list built by Datas(); the second task shows nothing when it is not below
		// that list's size.
		m_idx=intent.getExtras().getInt("tag");
		System.out.println("1234接收到的数据"+m_idx);
		
		logo = (ImageView)findViewById(R.id.logo);
		image= (ImageView)findViewById(R.id.image);
		geyuancanyinjuan = (TextView) findViewById(R.id.geyuancanyinjuan);
		yangzhougeyuan = (TextView)findViewById(R.id.yangzhougeyuan);
		duihuanma = (TextView)findViewById(R.id.duihuanma); 
		xiangqing = (TextView)findViewById(R.id.xiangqing);
		tongzhi =(TextView)findViewById(R.id.tongzhi);
		youxiaoqi = (TextView)findViewById(R.id.youxiaoqi);
		LoginTask_webServer task = new LoginTask_webServer();
		task.execute();
	}
	
	/**客户端发送消息，服务器返回Datas
	 * 在myHandler中执行函数view
	 * */
	final Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			System.out.println("1234接收消息接收消息接收消息接收消息接收消息接收消息接收消息接收消息");
			// Both handlers are created during field initialisation on the main thread, so
			// handleMessage runs there; any other message code is ignored.
			if (msg.what == 0x1233) {
				view();
			}
		}
	};
	
	/**注册myHander1为Handler，若接收到参数为0x12333的Message。则执行函数view1()*/
	final Handler myHandler1 = new Handler() {
		public void handleMessage(Message msg) {
			System.out.println("1234接收消息接收消息接收消息接收消息接收消息接收消息接收消息接收消息");
			if (msg.what == 0x12333) {
				view1();
				//JSON解析完成后，执行服务器数据接收并填入控件
			}
		}
	};
	
	class LoginTask_webServer extends AsyncTask<String, Void, List<DatasBean>> {
		@Override
		protected List<DatasBean> doInBackground(String... paths) {
			
			// The returned list is not used here; this pass only fills the Datas field before the
			// message starts the second task.
			Datas();
			System.out.println("1234发送消息发送消息发送消息发送消息发送消息发送消息发送消息发送消息");
			Message msg = new Message();
			msg.what = 0x1233;
			myHandler.sendMessage(msg);
			//处理结束后myHandler执行view函数
			return null;
		}
	}
	
	//启动第二个后台任务，取出当前条目
	public void view() {
		LoginTask_webServer1 task = new LoginTask_webServer1();
		task.execute();
	}

	class LoginTask_webServer1 extends AsyncTask<String, Void, List<DatasBean>> {
		@Override
		protected List<DatasBean> doInBackground(String... paths) {
			// The item is kept in a field because TextViews may only be set on the main thread,
			// which view1 reaches through myHandler1. A failed reply, or one without this entry,
			// leaves the views empty.
			List<DatasBean> datas = Datas();
			if (datas == null || m_idx >= datas.size()) {
				return null;
			}
			selectedData = datas.get(m_idx);
			System.out.println("1234发送消息发送消息发送消息发送消息发送消息发送消息发送消息发送消息");
			Message msg = new Message();
			msg.what = 0x12333;
			myHandler1.sendMessage(msg);
			//执行完毕后myHandler1执行view1函数
			return null;
		}
	}
	
	//将服务器中接收的消息写入TextView
	public void view1() {
		
		// selectedData is always assigned before 0x12333 is sent, so it holds the selected entry here.
		geyuancanyinjuan.setText(selectedData.getTitle());
		yangzhougeyuan.setText(selectedData.getSubtitle());
		duihuanma.setText(selectedData.getCode());
		xiangqing.setText(selectedData.getDetails());
		tongzhi.setText(selectedData.getInstructions());
		youxiaoqi.setText(selectedData.getEffectiveTime());
	}
	
	//解析服务器数据，放在Datas中
	public List<DatasBean> Datas() {
		// Blocking network call, made only from the tasks' doInBackground. A null or empty reply
		// returns null and leaves the Datas field untouched.
		String strResult = WebserviceUtils.Youji1("News");
		if (strResult != null && !strResult.equals("")) {
			try {
				// 创建最外层json对象
				JSONObject jsonObject = new JSONObject(strResult);
				// 声明JSON对象
				JSONArray discountArray = null;
				JSONArray vf=null;
				// 对retInfo进行判断
				if (jsonObject.has("retInfo")) {
					discountArray = jsonObject.getJSONArray("retInfo");
					System.out.println("1234discountArray"+discountArray.length());
					for (int i = 0; i < discountArray.length(); i++) {
						
						JSONObject disObj = discountArray.getJSONObject(i);
						if(disObj.has("datas")){
							vf = disObj.getJSONArray("datas");
							System.out.println("1234vfvffvvf" + "   "+vf);
							// A new list for each element that has datas, so earlier elements'
							// entries are dropped: for retInfo [{datas:[a,b]},{datas:[c]}] the
							// result is [c].
							Datas = new ArrayList<DatasBean>(); 
							for(int j=0;j<vf.length();j++)
							{
								DatasBean Datasbean =new DatasBean();
								System.out.println("1234JJJJJJJJJ" + "   "+j);
								System.out.println("1234vf长度" + "    "+vf.length());
								System.out.println("1234执行一次for循环插入数据到Datasbean");
								JSONObject vfObj=vf.getJSONObject(j);
								// Each key is optional; a missing one leaves that bean field
								// unset, and view1 then shows that unset value.
								if(vfObj.has("iconurl")){
									Datasbean.setIconurl(vfObj.getString("iconurl"));
								}
								if(vfObj.has("title")){
									Datasbean.setTitle(vfObj.getString("title"));
								}
								if(vfObj.has("subtitle")){
									Datasbean.setSubtitle(vfObj.getString("subtitle"));
								}
								if(vfObj.has("code")){
									Datasbean.setCode(vfObj.getString("code"));
								}
								if(vfObj.has("details")){
									Datasbean.setDetails(vfObj.getString("details"));
								}
								if(vfObj.has("instructions")){
									Datasbean.setInstructions(vfObj.getString("instructions"));
								}
								if(vfObj.has("effectiveTime")){
									Datasbean.setEffectiveTime(vfObj.getString("effectiveTime"));
								}
								Datas.add(Datasbean);
							}
						}
					}
					System.out.println("1234返回返回返回Datas"+Datas);
					// If no element had datas, this returns whatever the field already held: null
					// on the first parse, or a list from an earlier call.
					return Datas;
				}
			} catch (Exception ex) {
				System.out.println("1234解析JSON字符串抛出异常");
				ex.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public  void onClick(View v) {
		// Only the back control is handled; any other click is ignored.
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		}
	}
	
	
}
