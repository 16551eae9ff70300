/*
 * Shows the about screen: it creates the preferences helper, sets the layout and the "关于我们" title,
 * writes a fixed version string into the version view, and sets up the back control through the
 * inherited setBack.
 */
package com.norlador.gegarden.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlador.gegarden.R;
import com.norlador.gegarden.app.MyApp;
import com.norlador.gegarden.util.SharedPreferencdUtil;

public class MoreAboutUsActivity extends MainActivity {
	TextView phonetv;
	TextView cacheSize;
	TextView tuisongtv;

	LinearLayout layout1;
	LinearLayout layout2;

	Button btn_sina;
	Button btn_tencent;

	// 共享配置
	SharedPreferencdUtil util;
	MyApp app = new MyApp();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intiView();
	}

	public void intiView() {

		util = new SharedPreferencdUtil(getApplicationContext());

		setContentView(R.layout.more_about_us);
		setTitle("关于我们");

		TextView tv = (TextView) findViewById(R.id.more_version);
		try {
			tv.setText("Version  1.0");

		} catch (Exception e) {
			e.printStackTrace();
		}

		setBack();
	}
}
