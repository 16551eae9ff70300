/*
 * Shows one beauty spot passed in as the "cur_beautySpot" extra: its title, a description read
 * from an asset file, and a swipeable ViewPager of its photos with a "current/total" counter in
 * the top bar. The photo count string is parsed into total_images, which sizes
 * beautyspot_images_list; the pager adapter fills a slot when a page is created and clears it when
 * the page is destroyed, so only pages the pager keeps alive hold views. MyListener updates
 * cur_image and the counter on each page change, and the back button finishes the activity.
 */
package com.norlador.gegarden.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlador.gegarden.R;
import com.norlador.gegarden.entry.MarkerPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class NewBeautySpotAlbumDetailActivity extends Activity implements
		View.OnClickListener {
	private MarkerPoint curBeautySpot;
	private int total_images;
	private int cur_image;
	/**
	 * One slot per page position; null unless that page currently exists in the pager.
	 */
	private ArrayList<ImageView> beautyspot_images_list;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_beautyspot_album_detail);
		Bundle bundle = getIntent().getExtras();
		curBeautySpot = (MarkerPoint) bundle.getSerializable("cur_beautySpot");
		cur_image = 0;
		// Integer.parseInt of the count string, so a non-numeric count throws
		// NumberFormatException inside onCreate.
		total_images = Integer.parseInt(curBeautySpot.getCount());

		// 设置top bar
		setTitle(String.valueOf(cur_image + 1) + "/" + curBeautySpot.getCount());

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.top_bar);
		Button backBtn = (Button) rl.findViewById(R.id.top_back);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);

		Button rightbtn = (Button) rl.findViewById(R.id.top_bar_button);
		rightbtn.setBackgroundResource(R.drawable.beautyspot_album_transmit);
		rightbtn.setVisibility(View.VISIBLE);
		rightbtn.setOnClickListener(this);
		rightbtn.setVisibility(View.GONE);
		
		TextView beautySpot_Name = (TextView)findViewById(R.id.beautyspot_detail_name);
		beautySpot_Name.setText(curBeautySpot.getTitle());
		
		TextView beautySpot_info = (TextView)findViewById(R.id.beautyspot_detail_info);
		String info = "";
		try {
        BufferedReader info_file = new BufferedReader(new InputStreamReader(getAssets().open(curBeautySpot.getInfo())));
         StringBuffer strBuffer = new StringBuffer();           
         String line = null;
         // Lines are appended without separators, so line breaks in the file are dropped; breaks
         // come only from the escapes converted below.
         while ((line = info_file.readLine()) != null) {
             strBuffer.append(line);
         }
         info = strBuffer.toString();
         info_file.close();
		} catch (IOException e) {
			// On an IOException info stays "", since it is only assigned after the whole file has
			// been read.
			e.printStackTrace();
		}
        // Turns the two-character sequences backslash-t and backslash-n in the text into real tab
        // and newline characters.
        info = info.replace("\\t", "\t");
        info = info.replace("\\n", "\n");
		beautySpot_info.setText(info);
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		double height_scale = height/800.0*1.5;
		double width_scale = width/480.0*1.5;
		// Same screen scaling as the album list but with a 168px base: a 1280px display gives
		// (int)(168*2.4+0.5) = 403.
		int album_image_height = (int) (168.0 * height_scale + 0.5);
		
		
		beautyspot_images_list = new ArrayList<ImageView>();
		
		// Pre-filling with null lets instantiateItem and destroyItem call set at any position
		// without an IndexOutOfBoundsException.
		for(int i=0; i<total_images;i++){
			beautyspot_images_list.add(null);
		}
		
		//使用ViewPager进行图片滚动浏览
		ViewPager viewPager = (ViewPager)findViewById(R.id.beautyspot_detail_viewPager);
		LinearLayout.LayoutParams ppi = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        ppi.height = album_image_height;
        viewPager.setLayoutParams(ppi);
		
		viewPager.setAdapter(new MyAdapter());
		viewPager.setOnPageChangeListener(new MyListener());

	}

	class MyAdapter extends PagerAdapter{

		@Override
		public int getCount() {//获得size
			return beautyspot_images_list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the ImageView itself as the page key, so identity comparison
			// is enough.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}


		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(beautyspot_images_list.get(arg1));
			// Clearing the slot drops this list's reference to the page's view and its bitmap.
			beautyspot_images_list.set(arg1, null);
			System.gc();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {

			ImageView mimageView = new ImageView(NewBeautySpotAlbumDetailActivity.this);
            try {
            	// Page images are numbered from 1: position 0 loads "<photo>_1.jpg" and position 2
            	// loads "<photo>_3.jpg".
            	String filename = curBeautySpot.getPhoto() + "_" + String.valueOf(arg1+1) + ".jpg";
                InputStream in = getAssets().open(filename);
                Bitmap bm = BitmapFactory.decodeStream(in);
                in.close();
                mimageView.setImageBitmap(bm);
                } catch (Exception e) {
                }   
      
			// If the asset fails to open or decode, the page is still added, only without a
			// bitmap.
			mimageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			beautyspot_images_list.set(arg1,mimageView);

			((ViewPager)arg0).addView(mimageView);//添加image
			return mimageView;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {

			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

		@Override
		public void finishUpdate(View arg0) {

		}

	}

	class MyListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {//滑动到某一页
			// arg0 is zero-based; the counter shows it plus one, so the third page reads 3 over
			// the total.
			cur_image = arg0;
			setTitle(String.valueOf(cur_image + 1) + "/" + curBeautySpot.getCount());
		}

	}


	public void setTitle(String titleName) {
		// Writes into the top bar's own TextView rather than the window title.
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.top_bar);
		TextView tv = (TextView) rl.findViewById(R.id.top_bar_title);
		tv.setText(titleName);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();

			break;

		}
	}
}
