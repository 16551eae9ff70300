/*
 * Shows every bundled spot photo in a waterfall grid driven by WaterFallManager, which calls back
 * into this activity. On the first data request the photo data is expanded into one entry per
 * numbered image file, and the manager is told how many entries were added. Views are inflated or
 * reused per position, and their bitmaps are decoded from assets. Bitmaps are recycled when the
 * manager hides or releases a position and decoded again when it is shown. A tap sends the names
 * and paths of all entries, plus the tapped index, to the image detail screen; back and the top
 * back button both open MoreActivity.
 */
package com.norlador.gegarden.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norlador.gegarden.R;
import com.norlador.gegarden.entry.MarkerPoint;
import com.norlador.gegarden.entry.MyImageInfo;
import com.norlador.gegarden.util.FileUtils;
import com.jalvenor.waterfall.WaterFallLayout;
import com.jalvenor.waterfall.WaterFallManager;
import com.jalvenor.waterfall.WaterFallimageView;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BeautySpotAlbumWithWaterfallActivity extends MainActivity implements WaterFallManager.WaterFallManagerInterface{

	@Override
	public void onCreate(Bundle icicle) { 
		System.gc();
		super.onCreate(icicle);
		// The list is created before initActivity builds the manager, and LoadData only ever
		// appends to it.
		image_list = new ArrayList<MyAlbumImageInfo>();
		this.initActivity();
		dateLoaded = false;
	}
	

	private  List<MarkerPoint> beautyspot_points;
	/**
	 * Expands each point into numbered file paths: a point with count "3" and photo "spots/a" adds
	 * spots/a_1.jpg, spots/a_2.jpg and spots/a_3.jpg, each named by the point's title. A count of
	 * zero or below adds nothing; a count that is not a decimal integer makes parseInt throw
	 * NumberFormatException.
	 */
	public void LoadData(){
		beautyspot_points = FileUtils.initPhotoData(this);
		if (beautyspot_points.size()>0){

			for (int i = 0;i<beautyspot_points.size();i++){
				MarkerPoint point = beautyspot_points.get(i);
				int count = Integer.parseInt(point.getCount());
				if (count > 0){
					for (int j = 0 ; j < count; j ++ ){
						MyAlbumImageInfo imageInfo = new MyAlbumImageInfo();
						imageInfo.fileName = point.getTitle();
						imageInfo.filePath =point.getPhoto()+"_"+(j+1)+".jpg";
						image_list.add(imageInfo);
					}
				}
			}
		}
	}
	private ScrollView mScrollView;
	private WaterFallManager mManager;
	private LinearLayout  mLinearLayout;
	private LayoutInflater localLayoutInflater;
	private WaterFallLayout mWaterFall;
	private boolean dateLoaded;
	/**
	 * One grid entry; bm is null whenever no decoded bitmap is held, and the show, hide and
	 * release callbacks test that before acting.
	 */
	public class MyAlbumImageInfo implements Serializable {
	    public String filePath;
	    public String fileName;
	    public ImageView image;
		public Bitmap bm;
	}
	private List<MyAlbumImageInfo> image_list = null;
	public void initActivity(){
		setContentView(R.layout.beautyspot_album_waterfall);
		setBack();
		mScrollView = (ScrollView)findViewById(R.id.imageScrollview);
		mLinearLayout = (LinearLayout)findViewById(R.id.waterfallimageLoadLayout);
		mWaterFall = (WaterFallLayout)findViewById(R.id.waterfallImageLayout);
		WindowManager windowManager =(WindowManager)getSystemService(Context.WINDOW_SERVICE);
		int screenHeight = windowManager.getDefaultDisplay().getHeight();

		localLayoutInflater = getLayoutInflater();
		// The manager gets the scroll view, the grid layout, the loading layout and the screen
		// height in pixels, with this activity as its callback target.
		mManager = new WaterFallManager(this, mScrollView, mWaterFall, mLinearLayout, screenHeight, 2,this);    

	}

	@Override
	public void onBackPressed() {
		System.gc();
		// Opens MoreActivity explicitly and finishes before the default back handling runs.
		startActivity(new Intent(getApplicationContext(), MoreActivity.class));
		finish();
		super.onBackPressed();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Same route as onBackPressed: open MoreActivity, then finish this screen.
		case R.id.top_back:
			System.gc();
			startActivity(new Intent(getApplicationContext(), MoreActivity.class));
			finish();
			break;
		default:
			break;
        }

	}   

	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mManager != null) {
			mManager.Release();
		}
	}

	public void onShowView(int position,View convertView) {
		System.out.println(">>>> on show view " + position);
		if(convertView instanceof View){
			MyAlbumImageInfo s = image_list.get(position);
			// Decodes only when no bitmap is held, so showing a position twice does not decode
			// twice. A missing or undecodable asset is swallowed and leaves bm null. s.image must
			// already have been set by getView for this position.
			if (s.bm == null){
				try {  
					// 得到图片的流  
					InputStream in = getAssets().open(s.filePath);  
					Bitmap bm = BitmapFactory.decodeStream(in);
					in.close();
					s.bm = bm;
					s.image.setImageBitmap(bm);  
				} catch (Exception e){  

				}  
			}
		}
	}

	public void onHidleView(int position,View convertView) {
		System.out.println(">>>> on hiddle view " + position);
		if(convertView instanceof View){
			MyAlbumImageInfo s = image_list.get(position);
			if (s.bm != null){
				// The view is cleared before recycle so it never draws a recycled bitmap; bm is
				// then nulled so that onShowView decodes it again.
				s.image.setImageBitmap(null);
				s.bm.recycle();
				s.bm = null;
			}
		}
	}
	
	@Override
	public void onReleaseView(int position,View convertView) {
		// Releases the bitmap the same way onHidleView does.
		if(convertView instanceof View){
			MyAlbumImageInfo s = image_list.get(position);
			if (s.bm != null){
				s.image.setImageBitmap(null);
				s.bm.recycle();
				s.bm = null;
			}
		}
	} 

	public View getView(int position,View convertView) {
		System.out.println(">>>> on create view " + position);
		int i = 0;
		View view = null;
		// A non-null convertView is reused; otherwise the detail layout is inflated.
		if(convertView instanceof View){
			view = convertView;
		}else if(i == 0){
			view = localLayoutInflater.inflate(R.layout.waterfall_image_list_detail, null);
		}
		MyAlbumImageInfo s = image_list.get(position);
		TextView name = (TextView)view.findViewById(R.id.waterfall_image_name);
		WaterFallimageView image = (WaterFallimageView)view.findViewById(R.id.waterfall_image);
		System.out.println("view " + position + " => " + image.getMyId());
		// Storing the view in the entry lets the show, hide and release callbacks reach it by
		// position.
		s.image = image;
		name.setText(s.fileName);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		// Decodes on every call, whether or not the entry already holds a bitmap; a failed open or
		// decode is swallowed and leaves the image unset.
		try {  
			// 得到图片的流  
			InputStream in = getAssets().open(s.filePath);  
			Bitmap bm = BitmapFactory.decodeStream(in);  
			in.close();
			s.bm = bm;
			image.setImageBitmap(bm);  
		} catch (Exception e) {  
		}
		return view;
	}

	public void onGetData(WaterFallManager mgr) {
		// Guarded by dateLoaded, so the data loads only once. Starting from an empty list that
		// LoadData fills with 12 entries, AppendImages(12) is called, and later requests append
		// nothing.
		if (dateLoaded == false){
			int oldsize = image_list.size();
			LoadData();
			mgr.AppendImages(image_list.size() - oldsize);
			dateLoaded = true;
		}
	}

	public void onViewClicked(int position, View convertView) {
		Intent intent = new Intent(getApplicationContext(),ImageAlbumDetailActivity.class);
		intent.putExtra("idx",position);
		// Copies only the name and path of every entry, dropping views and bitmaps, and sends the
		// list with the tapped position as "idx".
		ArrayList<MyImageInfo> m_image_list = new ArrayList<MyImageInfo>();
		for (int i = 0; i < image_list.size();i++){
			MyAlbumImageInfo albumImage = image_list.get(i);
			MyImageInfo imageInfo = new MyImageInfo();
			imageInfo.setFileName(albumImage.fileName);
			imageInfo.setFilePath(albumImage.filePath);
			m_image_list.add(imageInfo);
		}
		intent.putExtra("images", m_image_list);
		startActivity(intent);		
	}
}
