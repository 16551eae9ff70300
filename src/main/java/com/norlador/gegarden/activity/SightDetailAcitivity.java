/*
 * Shows a fixed web follow-widget page in a WebView under a titled bar with a back button;
 * initData does nothing, and initActivity sets the layout before looking up the WebView.
 */
package com.norlador.gegarden.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.norlador.gegarden.R;

/**
 * 关注微博页面
 * 
 */
public class SightDetailAcitivity extends MainActivity {
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initActivity();
	}

	public void initData() {
	}

	public void initActivity() {
		this.setContentView(R.layout.sight_detail);
		setTitle("关注微博");
		this.setBack();
		 WebView webview = (WebView)findViewById(R.id.webView1);    
		 webview.loadUrl("http://widget.weibo.com/relationship/bulkfollow.php?language=zh_cn&uids=YOUR_WEIBO_UID&wide=1&color=C2D9F2,FFFFFF,0082CB,666666&showtitle=1&showinfo=1&sense=0&verified=1&count=5&dpc=1");

	}

}
