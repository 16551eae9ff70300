/*
 * Lists recommended items in a grid and opens the link of the item that is tapped. onCreate first
 * loads the list recom through FileUtils.initRecommendData, then builds the grid, whose adapter
 * reads recom for the count, the texts and an asset image for each cell. A tap passes the item at
 * that position to down, which hands its URL to whichever app can view it.
 */
package com.norlador.gegarden.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlador.gegarden.R;
import com.norlador.gegarden.entry.Recommend;
import com.norlador.gegarden.util.FileUtils;

import java.io.InputStream;
import java.util.List;

public class MoreNewRecommendActivity extends MainActivity {
	List<Recommend> recom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initActivity, since setting the adapter leads to getCount calling
		// recom.size().
		initData();
		initActivity();
	}

	public void initActivity() {

		setContentView(R.layout.recommend_list_new);
		setTopbar("精品推荐", true, null);
		GridView ls = (GridView) findViewById(R.id.recommand_grid);
		ls.setAdapter(new RecommendAdapter());
		ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Grid positions map one to one onto recom, since the adapter draws item i at
				// position i.
				down(recom.get(position));
			}
		});
	}

	class RecommendAdapter extends BaseAdapter {
		LayoutInflater localLayoutInflater = getLayoutInflater();

		@Override
		public int getCount() {
			return recom.size();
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
			View view = null;
			// A null convertView fails the instanceof test, so a new row is inflated; a recycled
			// row is reused, and its texts, line and image are all reset below.
			if (convertView instanceof View) {
				view = convertView;
			} else if (view == null) {
				view = localLayoutInflater
						.inflate(R.layout.recommand_list_item_new, null);
			}
			ImageView im = (ImageView) view.findViewById(R.id.recom_list_image);
			TextView name = (TextView) view.findViewById(R.id.recom_list_name);
			TextView info = (TextView) view.findViewById(R.id.recom_list_info);
			name.setText(recom.get(position).getName());
			info.setText(recom.get(position).getInfo());
			// Odd positions show the vertical line; even ones hide it as the layout does, so a
			// recycled view from an odd position loses it.
			if (position % 2 == 1) {
				ImageView iv = (ImageView) view.findViewById(R.id.recommend_vertical_line);
				iv.setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.id.recommend_vertical_line).setVisibility(View.INVISIBLE);
			}
			Bitmap bm = null;

			// getPhoto() is used as an asset path. If opening or decoding fails, the image view is
			// cleared, so a recycled view shows no picture of another entry.
			try {
				InputStream is = getAssets().open(
						recom.get(position).getPhoto());
				bm = BitmapFactory.decodeStream(is);
				is.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
			if (bm != null)
				im.setImageBitmap(bm);
			else
				im.setImageBitmap(null);
			return view;
		}
	}

	public void initData() {
		recom = FileUtils.initRecommendData(getApplicationContext());
	}

	public void down(Recommend recommend) {
		Intent intent = new Intent();
		// ACTION_VIEW with the parsed URL lets the system choose a handler; startActivity throws
		// if no installed app can view it.
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse(recommend.getUrl());
		intent.setData(content_url);
		startActivity(intent);
	}
}
