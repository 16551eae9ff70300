/*
 * Shows the phone number held by util and opens the phone-binding dialog, with phonetv, when that
 * row is tapped. The push checkbox starts from util's saved flag and writes every change straight
 * back. Any other click goes to MainActivity's handler.
 */
package com.norlador.gegarden.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norlador.gegarden.R;

/**
 * 设置: the bound phone number (tap to change it) and whether notices are pushed.
 */
public class MoreSettingActivity extends MainActivity {
	TextView phonetv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		setContentView(R.layout.more_setting);
		setTopbar("设置", true, null);

		phonetv = (TextView) findViewById(R.id.more_phone_tv);
		phonetv.setText(util.getPhone());
		findViewById(R.id.more_phone).setOnClickListener(this);

		CheckBox tuisong = (CheckBox) findViewById(R.id.more_tuisong);
		// Set before the listener is attached, so loading the saved value does not write it back.
		tuisong.setChecked(util.getIfTuisong());
		tuisong.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				util.setIfTuisong(isChecked);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_phone:
			showPhoneBindDialog("", null, true, phonetv);
			break;
		default:
			super.onClick(v);
			break;
		}
	}
}
