/*
 * Shows the same beauty-spot album list as NewBeautySpotAlbumActivity: FileUtils.initData supplies
 * the spots, the adapter renders title, photo count and an asset cover per row, and a tap passes a
 * four-field MarkerPoint copy as "cur_beautySpot" to NewBeautySpotAlbumDetailActivity. Leaving by
 * the back key or the top_back button opens MoreActivity and closes this activity. initActivity
 * computes album_image_height, which getView applies to every cover image.
 */
package com.norlador.gegarden.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norlador.gegarden.R;
import com.norlador.gegarden.entry.MarkerPoint;
import com.norlador.gegarden.util.FileUtils;

import java.io.InputStream;
import java.util.List;

public class NewBeautySpotAlbumActivity2 extends MainActivity {
	private ListView beautyspotListView;
	private List<MarkerPoint> beautyspot_points;
	/**
	 * Cover image height in pixels, derived from the screen height.
	 */
	private int album_image_height;
	
	@Override
	public void onCreate(Bundle icicle)
	{
		System.gc();
		super.onCreate(icicle);	
		// Loading comes first so the list exists before the click listener can index into it.
		initData();
		initActivity();
	}
	
	public void initData()
	{
		beautyspot_points = FileUtils.initData(this);		
	}
	

	public void initActivity()
	{		
		setContentView(R.layout.new_beautyspot_album);
		setBack();
		
		beautyspotListView = (ListView) findViewById(R.id.new_beautyspot_album_list);
		beautyspotListView.setAdapter(new myAlbumAdapter());
		beautyspotListView.setOnItemClickListener(
				new AdapterView.OnItemClickListener(){
					 public void onItemClick(
				             AdapterView<?> parent,
				             View v, int position, long id)
					 {
						 // The intent extra is a new MarkerPoint holding only title, count, photo
						 // and info.
						 Intent intent = new Intent(getApplicationContext(), NewBeautySpotAlbumDetailActivity.class);
						 MarkerPoint cur_sport = new MarkerPoint();
						 cur_sport.setTitle(beautyspot_points.get(position).getTitle());
						 cur_sport.setCount(beautyspot_points.get(position).getCount());
						 cur_sport.setPhoto(beautyspot_points.get(position).getPhoto());
						 cur_sport.setInfo(beautyspot_points.get(position).getInfo());
						 intent.putExtra("cur_beautySpot", cur_sport);
						 startActivity(intent);
					 }
				}
				);
		
		// scale the album image height relative to an 800px-high reference screen
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		double height_scale = height/800.0*1.5;
		double width_scale = width/480.0*1.5;
		// Worked value: on a 960px-tall display the scale is 960/800*1.5 = 1.8, giving
		// (int)(138*1.8+0.5) = (int)248.9 = 248.
		album_image_height = (int) (138.0 * height_scale + 0.5);
	}

	@Override
	public void onBackPressed()
	{
		System.gc();
		Intent intent = new Intent(getApplicationContext(), MoreActivity.class); 
 		startActivity(intent);
 		finish();
 		
 		super.onBackPressed();	
	}
	
	/**
	 * Only the top_back id is handled; it opens MoreActivity and finishes this activity.
	 */
	public void onClick(View arg0) {
		switch (arg0.getId())
		{
		case R.id.top_back:
			Intent intent = new Intent(getApplicationContext(), MoreActivity.class); 
	 		startActivity(intent);
	 		finish();
			break;
		}
	}
	
	public class myAlbumAdapter extends BaseAdapter{ 
		LayoutInflater localLayoutInflater = getLayoutInflater();
        public int getCount() {
    		// Zero rows when the list was never loaded.
    		return beautyspot_points == null ? 0 : beautyspot_points.size();} 
        public Object getItem(int arg0) { 
                return null; 
        } 
        public long getItemId(int arg0) { 
                return 0; 
        } 
        public View getView(int arg0, View arg1, ViewGroup arg2) {
                final int pos = 0;
                View view = null; 
                // instanceof is false for null, so a missing convertView triggers inflation; a
                // recycled row is reused and all its views rewritten.
                if(arg1 instanceof View)
                {
                	view = arg1;
                }
                else
                {
                	if(pos == 0){
            			 view = localLayoutInflater.inflate(R.layout.new_beautyspot_album_item, null);
            		 }
                }
                TextView name_view = (TextView) view.findViewById(R.id.new_beautyspot_album_name);
                TextView count_view = (TextView) view.findViewById(R.id.new_beautyspot_album_counts);
                ImageView image_view = (ImageView) view.findViewById(R.id.new_beautyspot_album_image);
                
                name_view.setText(beautyspot_points.get(arg0).getTitle());
                // The count string is placed between 共 and 张, e.g. "5" becomes 共5张.
                count_view.setText("共"+beautyspot_points.get(arg0).getCount() +"张");
        		LinearLayout.LayoutParams ppi = (LinearLayout.LayoutParams) image_view.getLayoutParams();
                // Every row gets the same fixed image height whatever the bitmap's own size.
                ppi.height = album_image_height;
                image_view.setLayoutParams(ppi);
                
                try {
                    // Loads "<photo>.jpg" from assets. An exception clears the image, leaving the
                    // text fields filled but no picture of a spot this recycled row showed before.
                    InputStream in = getAssets().open(beautyspot_points.get(arg0).getPhoto() + ".jpg");
                    Bitmap bm = BitmapFactory.decodeStream(in);
                    in.close();
                    image_view.setImageBitmap(bm);
                    } catch (Exception e) {
                    	image_view.setImageBitmap(null);
                    }     
                return view; 
        } 
	};
}
