/*
 * Shows the static tips layout with a back button; it holds no data of its own.
 */
package com.norlador.gegarden.activity;

import android.os.Bundle;

import com.norlador.gegarden.R;

/**
 * 景色攻略
 */
public class TipsActivity extends MainActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tips_activity);
		this.setBack();
	}
}
