/*
 * Adapter that shows a list of YoujixiangqingBean rows in the same way as DongtaiListViewAdapter1:
 * a holder cached in the row tag, all four views hidden on each bind, then one view shown
 * according to the show type. It differs in taking the coupon image URL straight from the bean,
 * and in opening GaikuoxiangqingActivity with the extra 'tag' set to 0 when the coupon image is
 * tapped.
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
import com.norlador.gegarden.activity.GaikuoxiangqingActivity;
import com.norlador.gegarden.entry.YoujixiangqingBean;

import java.util.List;

public class ListViewAdapter1 extends BaseAdapter {
	private LayoutInflater listContainer; //视图容器  
	private Context context;
	private List<YoujixiangqingBean> mYoujiBeans;
	/**
	 * Keeps the caller's list, not a copy, so the list must be non-null, and changes to it need
	 * notifyDataSetChanged.
	 */
	public ListViewAdapter1(Context context,List<YoujixiangqingBean> youjixiangqing){    
		System.out.println("1234ListViewAdapter1ListViewAdapter1ListViewAdapter1");
		this.context = context;
		listContainer = LayoutInflater.from(context); //创建视图容器并设置上下文    
		System.out.println("1234youjibeanyoujibeanyoujibean"+youjixiangqing);
		mYoujiBeans = youjixiangqing;    
	}  
	@Override
	public int getCount() {
		return mYoujiBeans.size();
	}
	@Override
	public Object getItem(int position) {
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
			convertView = listContainer.inflate(R.layout.new_youjixiangqing_item, null);  
			//获取控件对象   
			listItemView.youji_image =(ImageView)convertView.findViewById(R.id.tupian);
			listItemView.textView1 = (TextView)convertView.findViewById(R.id.textView1);  
			listItemView.kajuan = (ImageView)convertView.findViewById(R.id.kajuan);
			listItemView.zuozhe = (TextView)convertView.findViewById(R.id.zuozhe);

			//将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag   
			convertView.setTag(listItemView);  
		}else {  
			listItemView = (ListItemView)convertView.getTag();  
		} 
		
		
		//恢复初始化
		listItemView.youji_image.setVisibility(View.GONE);
		// Hiding all four views first matters because a recycled row keeps the visibility its last
		// bean set.
		listItemView.textView1.setVisibility(View.GONE);
		listItemView.kajuan.setVisibility(View.GONE);
		listItemView.zuozhe.setVisibility(View.GONE);
		
		//为控件设置数值
		YoujixiangqingBean pp = mYoujiBeans.get(position);
		// Type '1' shows text, '2' an image under the server prefix, '7' the author line and '11'
		// the coupon image. Any other type leaves the row blank, and getShowType must not be null.
		if(pp.getShowType().equals("1")){
			listItemView.textView1.setVisibility(View.VISIBLE);
			listItemView.textView1.setText(pp.getShowContent());   
		}
		if(pp.getShowType().equals("2")){
			listItemView.youji_image.setVisibility(View.VISIBLE);
			String imageUrl = "http://wx.scenic-host.example:8083/GeGradenObject" + pp.getShowContent();
			ImageLoadManager.getLoaderInstace().disPlayRoundImg(imageUrl, listItemView.youji_image, R.drawable.youji);  
		}
		if(pp.getShowType().equals("7")){
			listItemView.zuozhe.setVisibility(View.VISIBLE);
			listItemView.zuozhe.setText(pp.getShowContent());
		}
		if(pp.getShowType().equals("11")){
			listItemView.kajuan.setVisibility(View.VISIBLE);
			// This URL is used as given, with no server prefix, unlike the type 2 image.
			String imageUrl = pp.getImageUrl();
			ImageLoadManager.getLoaderInstace().disPlayRoundImg(imageUrl, listItemView.kajuan, R.drawable.kajuan);
		}
		// Set after the content on every bind, replacing the previous listener. It starts the
		// activity through context without adding FLAG_ACTIVITY_NEW_TASK, so context needs to be
		// an Activity.
		listItemView.kajuan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("1234Onclick事件");
				Intent intent = new Intent();
				intent.setClass(context, GaikuoxiangqingActivity.class);
				intent.putExtra("tag", 0);
				context.startActivity(intent);
				
			}
		});
		
		return convertView;
	}
	class ListItemView{   //自定义控件集合   
		private ImageView youji_image;
		private TextView textView1;
		private ImageView kajuan;
		private TextView zuozhe;
	}
}
