/*
 * Shows one of three static info sections from a single layout, chosen by the "config" intent
 * extra, and sets the matching title.
 */
package com.norlador.gegarden.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlador.gegarden.R;

public class MoreInfoDesActivity extends MainActivity {

	LinearLayout layout1;
	TextView textView1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivity();
	}

	public void initActivity() {

		// config must be present, since equals is called on it; a value other than the three known
		// ones shows no section and sets no title.
		String config = getIntent().getStringExtra("config");
		setContentView(R.layout.more_info_des);

		// These lookups follow setContentView, which has to run first for findViewById to find the
		// views.
		LinearLayout gaikuoLayout = (LinearLayout) findViewById(R.id.more_des_gaikuo);
		LinearLayout jiaotongLayout = (LinearLayout) findViewById(R.id.more_des_jiaotong);
		LinearLayout ticketLayout = (LinearLayout) findViewById(R.id.more_des_ticket);
		setBack();
		if (config.equals("jiaotong")) {
			setTitle("交通");
			jiaotongLayout.setVisibility(View.VISIBLE);
		} else if (config.equals("gaikuo")) {
			setTitle("景区概况");
			gaikuoLayout.setVisibility(View.VISIBLE);
		} else if (config.equals("ticket")) {
			setTitle("门票");
			ticketLayout.setVisibility(View.VISIBLE);
		}

	}
}
