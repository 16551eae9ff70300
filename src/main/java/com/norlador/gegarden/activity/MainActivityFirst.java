/*
 * Builds the home screen. It sizes the layout blocks against a 480x800 reference scaled by 1.5,
 * runs a four-page image carousel with dot indicators, and sends taps on grid tiles either to
 * other screens or to a call confirmation dialog. onCreate fills itemim before initActivity
 * attaches the adapter, which loads page drawables from it. The adapter keeps the live page views
 * in list, while the page listener updates the dots in imageViews. Back must be pressed twice
 * within two seconds to exit, and the phone number is read from resources before any tap can reach
 * showTelDialog.
 */
package com.norlador.gegarden.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.Toast;

import com.norlador.gegarden.R;
import com.norlador.gegarden.model.BeaconActionManager;
import com.pgyersdk.crash.PgyCrashManager;
import com.pgyersdk.update.PgyUpdateManager;

import java.util.ArrayList;

// 每处设置点击事件

public class MainActivityFirst extends Activity implements View.OnClickListener {

	// 双击退出判断
	private long exitTime = 0;
	// 广场区域图片
	private ImageView image_navi;
	// 专题活动区域图片
	private ImageView image_topic;
	// UI类
	// 轮播图片
	/*-----存储轮播图片 ImageView-----*/
	private ArrayList<ImageView> list;
	/**
	 * One dot indicator per carousel page, indexed by page position, so selecting page i
	 * highlights imageViews[i].
	 */
	private ImageView[] imageViews;
	/**
	 * Only holds the most recently created dot during initActivity's loop.
	 */
	private ImageView imageView;
	
	/**
	 * Drawable ids for the carousel pages, indexed by page position; its length must cover
	 * getCount(), which is list.size() = 4.
	 */
	private int[] itemim;

	// tab容器
	private TabHost tabHost;
	// tab标记变量
	private String cur_Indicator_name;
	// 电话记录
	private String phone;

	// ble
	private BeaconActionManager m_baManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Crash reporting and update checking are registered with the same app id before the UI is
		// built.
		PgyCrashManager.register(this,
				"YOUR_PGYER_APP_ID");
		PgyUpdateManager.register(this,
				"YOUR_PGYER_APP_ID");
		// Must be set before initActivity, because the adapter attached there reads itemim
		// whenever a page is instantiated.
		itemim = new int[] { R.drawable.navi_1,
				R.drawable.navi_2, R.drawable.navi_3, R.drawable.navi_4 };
		// 初始化页面
		initActivity();
		// The manager is constructed with this activity, then its manager instance is asked to
		// check whether Bluetooth is on.
		m_baManager = new BeaconActionManager(this);
		m_baManager.getManagerInstance().askBloothIsOpen(this);
		
		// Loaded once; showTelDialog does nothing if this resolves to an empty string.
		phone = getResources().getString(R.string.tel1);
	}

	private void initActivity() {
		// 设置布局为main_first.xml
		setContentView(R.layout.main_first);
		// 自适应屏幕
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// Scale factors relative to a 480x800 reference, multiplied by 1.5; e.g. a 720x1280
		// display gives height_scale = 1280/800*1.5 = 2.4 and width_scale = 720/480*1.5 = 2.25.
		double height_scale = height / 800.0 * 1.5;
		double width_scale = width / 480.0 * 1.5;
		int stripHeight = (int) (50 * height_scale + 0.5f);
		// Adding 0.5 before the int cast rounds to the nearest pixel; with height_scale 2.4 the
		// banner is 220*2.4+0.5 = 528.5, cast to 528 px.
		int imageFrame_height = (int) (220 * height_scale + 0.5f);
		int button_line_height = (int) (55 * height_scale + 0.5f);
		// The vertical divider spans three button rows, so its height is three row heights.
		int verticalbutton_line_height = button_line_height * 3;
		int callbutton_height = (int) (40 * height_scale + 0.5f);
		int callbutton_width = (int) (250 * width_scale + 0.5f);
		int callbutton_margins = (int) (10 * height_scale + 0.5f);

		// 初始化banner、设置指示图片
		ViewGroup viewFrame = (ViewGroup) this.findViewById(R.id.navi_viewFrame);
		// New LinearLayout params replace the banner's and rows' own, so their parents are
		// expected to be LinearLayouts.
		LinearLayout.LayoutParams layoutParamsIMAGE = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, imageFrame_height);
		viewFrame.setLayoutParams(layoutParamsIMAGE);
		ViewGroup buttonviewLine1 = (ViewGroup) this.findViewById(R.id.navi_button_line1);
		LinearLayout.LayoutParams layoutParamsLINEAR1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, button_line_height);
		buttonviewLine1.setLayoutParams(layoutParamsLINEAR1);
		ViewGroup buttonviewLine2 = (ViewGroup) this.findViewById(R.id.navi_button_line2);
		LinearLayout.LayoutParams layoutParamsLINEAR2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, button_line_height);
		buttonviewLine2.setLayoutParams(layoutParamsLINEAR2);
		ViewGroup buttonviewLine3 = (ViewGroup) this.findViewById(R.id.navi_button_line3);
		LinearLayout.LayoutParams layoutParamsLINEAR3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, button_line_height);
		buttonviewLine3.setLayoutParams(layoutParamsLINEAR3);

		View verticalbuttonviewLine = this
				.findViewById(R.id.navi_button_vertical_line);
		// Here the existing params are cast and changed in place, so the divider's parent must be
		// a FrameLayout or the cast throws ClassCastException.
		FrameLayout.LayoutParams layoutParamsVERTICALLINE = (android.widget.FrameLayout.LayoutParams) verticalbuttonviewLine
				.getLayoutParams();
		layoutParamsVERTICALLINE.height = verticalbutton_line_height;
		verticalbuttonviewLine.setLayoutParams(layoutParamsVERTICALLINE);

		ViewGroup buttonCall = (ViewGroup) this.findViewById(R.id.navi_call);
		// The same cast rule applies here: the call button's parent must be a RelativeLayout and
		// the call image's parent a LinearLayout.
		RelativeLayout.LayoutParams layoutParamsLL = (android.widget.RelativeLayout.LayoutParams) buttonCall
				.getLayoutParams();
		layoutParamsLL.width = callbutton_width;
		layoutParamsLL.height = callbutton_height;
		buttonCall.setLayoutParams(layoutParamsLL);
		View callImage = this.findViewById(R.id.navi_call_image);
		LinearLayout.LayoutParams layoutParamsIm = (android.widget.LinearLayout.LayoutParams) callImage
				.getLayoutParams();
		layoutParamsIm.setMargins(callbutton_margins, callbutton_margins,
				callbutton_margins, callbutton_margins);
		callImage.setLayoutParams(layoutParamsIm);
		ViewPager viewPager = (ViewPager) this.findViewById(R.id.navi_viewPager);
		ViewGroup group = (ViewGroup) this.findViewById(R.id.navi_viewGroup);
		// Four null slots set the carousel's page count; instantiateItem fills a slot and
		// destroyItem empties it again.
		list = new ArrayList<ImageView>();
		for (int i = 0; i < 4; i++) {
			list.add(null);
		}
		imageViews = new ImageView[list.size()];
		for (int i = 0; i < list.size(); i++) {
			imageView = new ImageView(this);
			// Dots are a fixed 20x20 px whatever the screen scale; the first starts selected to
			// match page 0.
			imageView.setLayoutParams(new LinearLayout.LayoutParams(20, 20));
			imageView.setPadding(10, 0, 10, 0);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.point_selected);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.point_normal);
			}
			group.addView(imageView);
		}
		// The adapter and listener are inner classes that read list, itemim and imageViews, so all
		// three must be set before paging starts.
		viewPager.setAdapter(new MyAdapter());
		viewPager.setOnPageChangeListener(new MyListener());

		findViewById(R.id.linearLayout11).setOnClickListener(this);
		findViewById(R.id.linearLayout12).setOnClickListener(this);
		findViewById(R.id.linearLayout111).setOnClickListener(this);
		findViewById(R.id.linearLayout121).setOnClickListener(this);
		findViewById(R.id.linearLayout1111).setOnClickListener(this);
		findViewById(R.id.linearLayout1211).setOnClickListener(this);
		findViewById(R.id.navi_call).setOnClickListener(this);
		findViewById(R.id.navi_top_right).setOnClickListener(this);

	}

	/**
	 * 两次点击返回键，退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// A first press, or one more than 2000 ms after the last, only shows a hint and
			// records the time; a second press within 2000 ms finishes the activity and ends the
			// process. Returning true consumes the back key either way.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.doubleclick_exit), Toast.LENGTH_SHORT)
						.show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 九宫格点击事件
	@Override
	public void onClick(View view) {
		// The map and more screens call finish() after starting, so backing out of them does not
		// return here; the other targets stack on top of this screen.
		switch (view.getId()) {
		case R.id.navi_top_right:
			startActivity(new Intent(getApplicationContext(),
					GaikuoActivity.class));
			break;
		case R.id.linearLayout11:
			System.gc();
			startActivity(new Intent(getApplicationContext(),
					MapNavigateActivity.class));
			finish();
			break;
		case R.id.linearLayout12:
			startActivity(new Intent(getApplicationContext(),
					LocalListActivity.class));
			break;
		case R.id.linearLayout111:
			startActivity(new Intent(getApplicationContext(),
					MoreYoujiActivity.class));
			break;
		case R.id.linearLayout121:
			startActivity(new Intent(getApplicationContext(),
					NoticeListActivity.class));
			break;
		case R.id.linearLayout1111:
			Intent intentBuy = new Intent(getApplicationContext(),
					MoreInfoDesActivity.class);
			intentBuy.putExtra("config", "jiaotong");
			startActivity(intentBuy);
			break;
		case R.id.linearLayout1211:
			System.gc();
			startActivity(new Intent(getApplicationContext(),
					MoreActivity.class));
			finish();
			break;
		case R.id.navi_call:
			showTelDialog();
			break;
		}
	}

	// 弹出拨号确认框
	public void showTelDialog() {
		// No dialog appears when phone is null or empty, and only the confirm button places the
		// call.
		if (phone != null && !phone.equals("")) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("确定要拨打电话吗?");
			dialog.setMessage(phone);
			dialog.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			dialog.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							tel();
						}
					});
			dialog.show();
		}
	}

	// 直接拨打电话
	public void tel() {
		// ACTION_CALL dials immediately, without showing the dialer, and needs the CALL_PHONE
		// permission; without it startActivity throws SecurityException.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
		startActivity(intent);
	}

	/**
	 * Uses the View-container callback forms; page views are created lazily and tracked in list so
	 * that destroyItem removes the same instance that was added.
	 */
	class MyAdapter extends PagerAdapter {
		/*****************************
		 * 以下是PageAdapter重写的方法
		 *****************************/
		/*** 返回要滑动的VIew的个数 ***/
		@Override
		public int getCount() {
			return list.size();
		}

		// 判断出去的view是否等于进来的view 如果为true直接复用
		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// instantiateItem returns the ImageView itself as the page key, so an identity
			// comparison is enough.
			return view == obj;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/*** 删除要移除的页卡 ***/
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(list.get(position));
			// Clearing the slot drops the reference to the removed page while keeping the size at
			// 4, so getCount is unchanged.
			list.set(position, null);
			System.gc();
		}

		/**
		 * 两个参数 一个是View 父控件 一个是int 这个资源在数组中的位置
		 **/
		@Override
		public Object instantiateItem(View container, int position) {
			// A new ImageView is built each time a page comes into range; e.g. position 2 shows
			// R.drawable.navi_3.
			ImageView mimageView = new ImageView(MainActivityFirst.this);
			mimageView.setImageResource(itemim[position]);
			mimageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			list.set(position, mimageView);
			((ViewPager) container).addView(mimageView);
			return mimageView;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		/**
		 * Paging state is neither saved nor restored.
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

	class MyListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Marks the selected dot and resets every other one; e.g. selecting page 2 sets
			// imageViews[2] to selected and dots 0, 1 and 3 to normal.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position]
						.setBackgroundResource(R.drawable.point_selected);
				if (position != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.point_normal);
				}
			}
		}
	}
}
