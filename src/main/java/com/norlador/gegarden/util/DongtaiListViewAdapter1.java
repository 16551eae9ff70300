/*
 * Adapter that shows a list of DongtaixiangqingBean rows, each inflated from one layout that holds
 * a text, an image, an author text and a coupon image. A row view is reused through the holder
 * stored in its tag. Every bind first hides all four views, then shows the one chosen by the
 * bean's show type. Tapping the coupon image opens GaikuoActivity.
 */
package com.norlador.gegarden.util;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlador.gegarden.R;
import com.norlador.gegarden.activity.GaikuoActivity;
import com.norlador.gegarden.entry.DongtaixiangqingBean;

import java.util.List;

public class DongtaiListViewAdapter1 extends BaseAdapter {
	private LayoutInflater listContainer; //视图容器  
	private Context context;
	private List<DongtaixiangqingBean> mDongtaiBeans;
	/**
	 * Keeps the caller's list itself, not a copy, so the list must be non-null for getCount, and
	 * changes to it show once notifyDataSetChanged is called.
	 */
	public DongtaiListViewAdapter1(Context context,List<DongtaixiangqingBean> Dongtaixiangqing){    
		System.out.println("1234ListViewAdapter1ListViewAdapter1ListViewAdapter1");
		this.context = context;
		listContainer = LayoutInflater.from(context); //创建视图容器并设置上下文    
		System.out.println("1234DongtaibeanDongtaibeanDongtaibean"+Dongtaixiangqing);
		mDongtaiBeans = Dongtaixiangqing;    
	}  
	@Override
	public int getCount() {
		return mDongtaiBeans.size();
	}
	@Override
	public Object getItem(int position) {
		// Always null here and 0 below, so callers should read rows from their own list, not
		// through the adapter.
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		System.out.println("1234创建视图创建视图创建视图创建视图创建视图创建视图");
		ListItemView  listItemView = null;  
		if (convertView == null) {  
			listItemView = new ListItemView();  
			//获取list_item布局文件的视图   
			convertView = listContainer.inflate(R.layout.new_dongtaixiangqing_item, null);  
			//获取控件对象   
			listItemView.Dongtai_image =(ImageView)convertView.findViewById(R.id.tupian);
			listItemView.textView1 = (TextView)convertView.findViewById(R.id.textView1);  
			listItemView.kajuan = (ImageView)convertView.findViewById(R.id.kajuan);
			listItemView.zuozhe = (TextView)convertView.findViewById(R.id.zuozhe);

			//将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag   
			convertView.setTag(listItemView);  
		}else {  
			listItemView = (ListItemView)convertView.getTag();  
		} 
		
		
		//恢复初始化
		listItemView.Dongtai_image.setVisibility(View.GONE);
		// A recycled row still shows whatever its previous bean made visible, so all four views
		// are hidden before the type check.
		listItemView.textView1.setVisibility(View.GONE);
		listItemView.kajuan.setVisibility(View.GONE);
		listItemView.zuozhe.setVisibility(View.GONE);

		// A new listener replaces the old one on each bind. It starts the activity through context
		// without FLAG_ACTIVITY_NEW_TASK, so context needs to be an Activity.
		listItemView.kajuan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("1234Onclick事件");
				Intent intent = new Intent();
				intent.setClass(context, GaikuoActivity.class);
				context.startActivity(intent);
				
			}
		});
		
		//为控件设置数值
		DongtaixiangqingBean pp = mDongtaiBeans.get(position);
		// Type "1" is text, "2" is an image path, "7" is an author line and "11" is the coupon
		// image path. Any other type leaves the row blank. getShowType must not return null.
		if(pp.getShowType().equals("1")){
			listItemView.textView1.setVisibility(View.VISIBLE);
			listItemView.textView1.setText(pp.getShowContent());   
		}
		if(pp.getShowType().equals("2")){
			listItemView.Dongtai_image.setVisibility(View.VISIBLE);
			// The content is appended to the fixed server prefix with no separator added, so a
			// leading '/' in the content is what separates it from the prefix path.
			String imageUrl = "http://wx.scenic-host.example:8083/GeGradenObject" +pp.getShowContent();
			ImageLoadManager.getLoaderInstace().disPlayRoundImg(imageUrl, listItemView.Dongtai_image, R.drawable.youji);  
		}
		if(pp.getShowType().equals("7")){
			listItemView.zuozhe.setVisibility(View.VISIBLE);
			listItemView.zuozhe.setText(pp.getShowContent());
		}
		if(pp.getShowType().equals("11")){
			listItemView.kajuan.setVisibility(View.VISIBLE);
			// The coupon URL is built from the show content with the same prefix as type 2, unlike
			// ListViewAdapter1, which uses the bean's image URL as given.
			ImageLoadManager.getLoaderInstace().disPlayRoundImg("http://wx.scenic-host.example:8083/GeGradenObject" + pp.getShowContent(), listItemView.kajuan, R.drawable.kajuan);
		}
		return convertView;
	}
	class ListItemView{   //自定义控件集合   
		private ImageView Dongtai_image;
		private TextView textView1;
		private ImageView kajuan;
		private TextView zuozhe;
	}
}
