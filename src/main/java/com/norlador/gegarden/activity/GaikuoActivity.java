/*
 * Shows the garden overview as a paged image slider with dot indicators, fed by a web service.
 * onCreate calls web(), which runs a background task only when an active network is available. The
 * task calls Gaikuo() to fetch and parse the "News" reply into the Gaikuo field, then posts
 * message 4659 to myHandler. The handler runs view() on the main thread, which builds one page per
 * image URL of the first bean and one dot per page. m_idx, the selected page, is written by the
 * page listener and sent with each image tap to the detail screen.
 */
package com.norlador.gegarden.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norlador.gegarden.R;
import com.norlador.gegarden.entry.GaikuoBean;
import com.norlador.gegarden.util.ImageLoadManager;
import com.norlador.gegarden.util.WebserviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个园概括页面
 */
public class GaikuoActivity extends MainActivity{
	/**
	 * Written by Gaikuo() on the background thread and read by view() after the handler message
	 * arrives; it stays null until a reply with "retInfo" is parsed.
	 */
	List<GaikuoBean> Gaikuo;
	private TextView gaikuo;
	private ImageView imageView;
	private ImageView[] imageViews;
	private LinearLayout layout_viewpager;
	private int[] itemim = {
	};
	/**
	 * Index of the last selected page, starting at 0. Page click listeners read it at click time,
	 * so a tap sends the selected page's index, not the index the page was built for.
	 */
	private int m_idx=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gaikuo);
		setBack();
		setTitle("概括");
		web();
}
	/**
	 * 概括图片等信息的展示
	 */
	public void view(){
		ViewPager viewPager = (ViewPager) findViewById(R.id.gaikuo_viewPager);
		layout_viewpager = (LinearLayout)findViewById(R.id.layout_viewpager);
		gaikuo = (TextView)findViewById(R.id.gaikuo);
		final ViewGroup viewGroup = (ViewGroup) findViewById(R.id.gaikuo_viewGroup);
		// A failed or empty reply leaves no first bean with images, so no pager is built.
		if (Gaikuo == null || Gaikuo.isEmpty() || Gaikuo.get(0).getImageUrls() == null) {
			return;
		}
		list = new ArrayList<ImageView>();
		// One empty slot per image URL of the first bean. The adapter fills a slot when it builds
		// that page and empties it when the page is destroyed.
		for (int i = 0; i < Gaikuo.get(0).getImageUrls().length; i++) {
			list.add(null);
		}
		// One 20 by 20 pixel dot per page, padded horizontally; dot 0 starts selected to match the
		// pager's first page.
		imageViews = new ImageView[list.size()];
		for (int i = 0; i < list.size(); i++) {
			imageView = new ImageView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
			imageView.setLayoutParams(layoutParams);
			imageView.setPadding(10, 0, 10, 0);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.point_selected);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.point_normal);
			}
			viewGroup.addView(imageView);
		}
		viewPager.setAdapter(new MyAdapter());
		viewPager.setOnPageChangeListener(new MyListener());
        }
		private ArrayList<ImageView> list;
		class MyAdapter extends PagerAdapter{

			@Override
			/**
			 * 返回view的数量
			 */
			public int getCount() {
				// Equals the number of image URLs of the first bean, fixed when view() builds the
				// list.
				return list.size();
			}

			/**
			 * object 就是instantiateItem方法返回的
			 * 先判断object和view的关系(是否相等)，如果相等就显示。
			 */
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			/**
			 * 销毁原来的
			 * 销毁view：container 是viewpage
			 * position:就是要销毁的view的下标
			 */
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager)container).removeView(list.get(position));
				list.set(position, null);
				System.gc();
			}
		
			@Override
			public int getItemPosition(Object object) {
				return super.getItemPosition(object);
			}
			
			/**
			 * 初始化:创建当前位置的view (ImageView -- list[position]) 
			 */
			@Override
			public Object instantiateItem(View container, int position) {
				// A new ImageView is built for each page the pager asks for; destroyItem later
				// removes it and empties its slot.
				ImageView mimageView = new ImageView(GaikuoActivity.this);
				System.out.println("1234m_idxm_idxm_idxm_idxm_idx   "+m_idx);
				mimageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						System.out.println("1234Onclick事件");
						Intent intent = new Intent(GaikuoActivity.this,GaikuoxiangqingActivity.class);
						intent.putExtra("tag",m_idx);
						System.out.println("1234传递的参数"+m_idx);
						startActivity(intent);
						
					}
				});
				GaikuoBean Gaikuo_a =  Gaikuo.get(0);
				String [] imageUrl = Gaikuo_a.getImageUrls();
				// Hands the URL at this position, the view and a drawable resource to the shared
				// ImageLoadManager.
				ImageLoadManager.getLoaderInstace().disPlayNormalImg(imageUrl[position],mimageView,R.drawable.kajuan);
				mimageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				list.set(position, mimageView);
				((ViewPager)container).addView(mimageView);
				return mimageView;
			}

			@Override
			public void restoreState(Parcelable arg0, ClassLoader arg1) {
				
			}

			/**
			 * Together with the empty restoreState, returning null means the adapter keeps no
			 * pager state of its own.
			 */
			@Override
			public Parcelable saveState() {
				return null;
			}

			@Override
			public void startUpdate(View container) {
				
			}

			@Override
			public void finishUpdate(View container) {
				
			}
			
		}
		class MyListener implements ViewPager.OnPageChangeListener{

			@Override
			/**
			 * 滚动状态改变
			 */
			public void onPageScrollStateChanged(int arg0) {
				
			}

			/**
			 * 当页面滚动时调用
			 */
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			/**
			 * 当新的页面被选中调用
			 * 参数：当前选中页面的位置
			 */
			@Override
			public void onPageSelected(int position) {
				// Marks the selected dot and resets all others. With 4 dots and position 2
				// selected, dot 2 gets point_selected and dots 0, 1 and 3 get point_normal; m_idx
				// becomes 2.
				for (int i = 0; i < imageViews.length; i++) {
					imageViews[position]
							.setBackgroundResource(R.drawable.point_selected);
					m_idx=position;
					if (position != i) {
						imageViews[i].setBackgroundResource(R.drawable.point_normal);

					}
				}
				
			} 
		}
	
	/**
	 * 个园概括接口显示
	 */
	public List<GaikuoBean> Gaikuo(){
		// Returns the Gaikuo field unchanged when the reply is null, empty or has no "retInfo",
		// and returns null on a parse error. Each bean field is set only when its key is present,
		// so a missing "imageUrls" leaves the URL array null, which view() checks for the first
		// bean.
		String ret = WebserviceUtils.Youji1("News");
		if (ret != null && !ret.equals("")){
			try {
				JSONObject object=new JSONObject(ret);
				if (object.has("retInfo")) {
					JSONArray discountArray = object.getJSONArray("retInfo");
					// The field is replaced before parsing, so an exception partway through leaves
					// a partly filled list in it even though null is returned.
					Gaikuo =new ArrayList<GaikuoBean>();
					System.out.println("1234discountArray"+discountArray.length());
					for (int i=0;i<discountArray.length();i++){
						GaikuoBean gaikuoBean=new GaikuoBean();
						JSONObject disObj=discountArray.getJSONObject(i);
						if (disObj.has("showType")) {
							gaikuoBean.setShowType(disObj.getString("showType"));
						}
						if (disObj.has("imageUrls")) {
							JSONArray imageUrls=disObj.getJSONArray("imageUrls");
							// URLs keep the reply's order, which sets the page order in the
							// slider.
							String []Urls=new String[imageUrls.length()];
							for (int j=0;j<imageUrls.length();j++){
								 Urls[j]=imageUrls.getString(j);
							}
							gaikuoBean.setImageUrls(Urls);
						}
						if (disObj.has("datas")) {
							gaikuoBean.setDatas(disObj.getString("datas"));
						}
						Gaikuo.add(gaikuoBean);
					}
					System.out.println("1234返回Gaikuo返回Gaikuo返回Gaikuo返回Gaikuo");
					return Gaikuo;	
				}
			}catch (Exception e) {
				System.out.println("1234抛出异常");
				e.printStackTrace();
				return null;	
			}
		}
		return Gaikuo;
		
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// top_back only finishes this screen; no other screen is opened.
		case R.id.top_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 线程加入
	 */
	public void web(){
		System.out.println("1234联网联网");
		// 判断是否有网络
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cwjManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {

			LoginTask_webServer task = new LoginTask_webServer();
			task.execute();

		} else {
			Toast.makeText(getApplicationContext(), "请检查网络连接",
					Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * 多种数据的显示
	 */
	class LoginTask_webServer extends AsyncTask<String, Void, List<GaikuoBean>> {

		// 执行请求
		@Override
		protected List<GaikuoBean> doInBackground(String... params) {
			// The return value is ignored. The message is sent only after parsing finishes, so
			// view() reads a filled field, and the field is what the task returns.
			Gaikuo();
			System.out.println("1234发送消息发送消息发送消息发送消息发送消息发送消息发送消息发送消息");
			Message msg=new Message();
			msg.what=4659;
			myHandler.sendMessage(msg);
			
			return Gaikuo;
		}
	}
	/**
	 * Created during field initialisation, so it is bound to the looper of the thread that
	 * constructs the activity, the main thread, and view() runs there; messages other than 4659
	 * are ignored.
	 */
	final Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			System.out.println("1234接收消息接收消息接收消息接收消息接收消息接收消息接收消息接收消息");

			if (msg.what == 4659) {
				view();
			}
		}
	};
}
