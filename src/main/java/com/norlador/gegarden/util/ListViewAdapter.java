/*
 * Shows any list of YoujiBean or its subtypes. getCount and getItem read that list directly, and
 * the item id is simply the position. getView inflates new_youji_item only when no row is
 * recycled, keeps the row's three views in a ListItemView tag, fills in the texts, and asks the
 * shared ImageLoadManager for the rounded image.
 */
package com.norlador.gegarden.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlador.gegarden.R;
import com.norlador.gegarden.entry.YoujiBean;

import java.util.List;

/**
 * Shows one YoujiBean per row: its image from the server, name and introduction.
 */
public class ListViewAdapter extends BaseAdapter {
	private LayoutInflater listContainer; //视图容器
	/**
	 * Held as passed, so changes to the list appear only after the adapter is notified.
	 */
	private List<? extends YoujiBean> mYoujiBeans;

	public ListViewAdapter(Context context,List<? extends YoujiBean> youji){
		listContainer = LayoutInflater.from(context); //创建视图容器并设置上下文
		mYoujiBeans = youji;
	}
	@Override
	public int getCount() {
		return mYoujiBeans.size();
	}
	@Override
	public Object getItem(int position) {
		return mYoujiBeans.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView  listItemView = null;
		// Only a fresh row is inflated; a recycled convertView reuses the views cached in its tag.
		if (convertView == null) {
			listItemView = new ListItemView();
			// Inflated with a null parent, so the list's layout params are not applied to the item
			// layout's root.
			convertView = listContainer.inflate(R.layout.new_youji_item, null);
			listItemView.youji_image = (ImageView)convertView.findViewById(R.id.youji_image);
			listItemView.name = (TextView)convertView.findViewById(R.id.textView1);
			listItemView.introduction = (TextView)convertView.findViewById(R.id.textView2);
			convertView.setTag(listItemView);
		}else {
			listItemView = (ListItemView)convertView.getTag();
		}

		YoujiBean pp = mYoujiBeans.get(position);
		listItemView.name.setText(pp.getName());
		listItemView.introduction.setText(pp.getIntroduction());
		// The images value is appended directly to the prefix, so it must carry its own leading
		// slash: "/a.jpg" gives ".../GeGradenObject/a.jpg".
		String imageUrl = "http://wx.scenic-host.example:8083/GeGradenObject" + pp.getImages();
		// If loadBitmap returns a bitmap, it is shown at once; otherwise the youji drawable is
		// shown until the callback sets the loaded image.
		ImageLoadManager.getLoaderInstace().disPlayRoundImg(imageUrl, listItemView.youji_image, R.drawable.youji);
		return convertView;
	}
	class ListItemView{   //自定义控件集合
		private ImageView youji_image;
		private TextView name;
		private TextView introduction;
	}
}
