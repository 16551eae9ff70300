/*
 * Shows the "more" menu, sizing its button rows to the screen and opening a different screen from
 * each of five rows. Heights are scaled from a 480x800 base, and the shared row height keeps the
 * rows and the vertical divider matched. The album row replaces this screen, while the other rows
 * open on top of it.
 */
package com.norlador.gegarden.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norlador.gegarden.R;

/***
 * 
 *	更多页面
 */
public class MoreActivity extends MainActivity implements View.OnClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		System.gc();
		super.onCreate(savedInstanceState);
		// This must come before setContentView in initActivity, because Android rejects a window
		// feature request once content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initActivity();
	}
	
	private void initActivity()
	{
		setContentView(R.layout.more);
		setBack();
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
		
		final int width = wm.getDefaultDisplay().getWidth();
		final int height = wm.getDefaultDisplay().getHeight();
		// Scales against an 800-pixel-high base with a factor of 1.5. For example, a height of
		// 1280 gives 1280/800*1.5 = 2.4, so a row is (int)(55*2.4+0.5) = 132 pixels.
		double height_scale = height/800.0 * 1.5;
		double width_scale = width/480.0 * 1.5;
		
		int top_margin = (int) (50 * height_scale + 0.5);
		int list_height = (int) (220 * height_scale + 0.5);
		
		/**设置行控件的高度,由自己在更多对应的xml设定，多行共用，所以在此统一设置保证一致*/
		int button_line_height = (int) (55 * height_scale + 0.5);
		// The vertical divider spans all four button rows; with the 132-pixel example it is 528
		// pixels.
		int verticalbutton_line_height = button_line_height * 4;
		
		ViewGroup buttonviewLine1 = (ViewGroup) findViewById(R.id.navi_button_line1);
		buttonviewLine1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
				, button_line_height));
		
		ViewGroup buttonviewLine2 = (ViewGroup) findViewById(R.id.navi_button_line2);
		buttonviewLine2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
				, button_line_height));
		
		ViewGroup buttonviewLine3 = (ViewGroup) findViewById(R.id.navi_button_line3);
		buttonviewLine3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
				, button_line_height));
		
		ViewGroup buttonviewLine4 = (ViewGroup) findViewById(R.id.navi_button_line4);
		buttonviewLine4.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
				, button_line_height));
		
		/**中间垂直线控件高度向上调整*/
		View verticalbuttonviewLine = findViewById(R.id.navi_button_vertical_line);
		FrameLayout.LayoutParams ppf = (FrameLayout.LayoutParams) verticalbuttonviewLine.getLayoutParams();
		ppf.height = verticalbutton_line_height;
		verticalbuttonviewLine.setLayoutParams(ppf);
		
		
		// Only these five rows register this activity as their click listener here.
		findViewById(R.id.linearLayout11).setOnClickListener(this);
		findViewById(R.id.linearLayout12).setOnClickListener(this);
		findViewById(R.id.linearLayout111).setOnClickListener(this);
		findViewById(R.id.linearLayout1211).setOnClickListener(this);
		findViewById(R.id.linearLayout11111).setOnClickListener(this);
	}
	
	//------------------------------------
	@Override
	public void onClick(View v)  {
		switch (v.getId())
		{
			case R.id.top_back:
				startActivity(new Intent(getApplicationContext(),MainActivityFirst.class));
				finish();
				break;
			// The album screen replaces this one through finish. The weather, ticket, settings and
			// about screens stay above it, so Back returns here.
			case R.id.linearLayout11:
				System.gc();
				startActivity(new Intent(getApplicationContext(),BeautySpotAlbumWithWaterfallActivity.class));
				finish();
				break;
			case R.id.linearLayout12:
				startActivity(new Intent(getApplicationContext(),NewWeatherActivity.class));
				break;
			case R.id.linearLayout111:
				Intent tjintent3 = new Intent(getApplicationContext(), MoreInfoDesActivity.class);
				// Passes the config value "ticket" to MoreInfoDesActivity.
				tjintent3.putExtra("config", "ticket");
				startActivity(tjintent3);
				break;
			case R.id.linearLayout1211:
				startActivity(new Intent(getApplicationContext(),MoreSettingActivity.class));
				break;
			case R.id.linearLayout11111:
				startActivity(new Intent(getApplicationContext(),MoreAboutUsActivity.class));
				break;
		}
	}
	
	//---------------------重写返回键-----------------------
	@Override
	public void onBackPressed() {
		// Like the top_back case, Back starts MainActivityFirst directly and closes this screen.
		System.gc();
		startActivity(new Intent(getApplicationContext(),MainActivityFirst.class));
		finish();
		super.onBackPressed();
	}

	/**
	 * Hands a fixed address to whatever app handles ACTION_VIEW, using request code 1.
	 */
	public void openWeb(){
		String url="http://wx.scenicapp.example:8083/axis2/BLHLAttentionX.html";
		Intent viewIntent = new  Intent(Intent.ACTION_VIEW,Uri.parse(url));
		startActivityForResult(viewIntent,1);
	}
	
}
