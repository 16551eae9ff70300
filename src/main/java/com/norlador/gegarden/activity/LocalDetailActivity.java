package com.norlador.gegarden.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlador.gegarden.R;
import com.norlador.gegarden.app.MyApp;
import com.norlador.gegarden.entry.LocalDetailTopBean;
import com.norlador.gegarden.entry.LocalStorebean;
import com.norlador.gegarden.util.WebserviceUtils;

import org.json.JSONObject;

import java.text.DecimalFormat;

/**
 * 商家详情: the store handed in by the list or its map pin. The address row shows the store on the
 * map (aa=2), the top bar button the driving route (aa=1). With the session handed in, the store's
 * goods code is asked for, and the 优惠券 button shown with it requests the coupon.
 */
public class LocalDetailActivity extends MainActivity {
	public static final String MYSHANGJIA = "myshangjia";
	public static final String TOP = "top";
	public static final String SESSION = "session";

	LocalStorebean store;
	String session, goodsCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		setContentView(R.layout.local_list_detail);
		setTopbar("商家详情", true, "路线");

		store = (LocalStorebean) getIntent().getSerializableExtra(MYSHANGJIA);
		LocalDetailTopBean top = (LocalDetailTopBean) getIntent().getSerializableExtra(TOP);
		((TextView) findViewById(R.id.local_list_name)).setText(top.getName());
		((TextView) findViewById(R.id.local_list_type1)).setText("分类:" + top.getType1());
		((TextView) findViewById(R.id.local_list_type2)).setText("标签:" + top.getType2());
		// A map pin hands on a top bean without distance and image when its list row was never drawn.
		String distance = top.getDistance(), imgUrl = top.getImgUrl();
		if (distance == null)
			distance = new DecimalFormat("#.##").format(MyApp.getDistance(Double.parseDouble(store.getX()),
					Double.parseDouble(store.getY())) / 1000) + "km";
		if (imgUrl == null)
			imgUrl = WebserviceUtils.zhoubianUrl + store.getImageUrl();
		((TextView) findViewById(R.id.local_list_around)).setText(distance);
		downFromWeb((ImageView) findViewById(R.id.local_image), imgUrl);
		((TextView) findViewById(R.id.local_detail_addresstv)).setText(store.getAddress());
		findViewById(R.id.local_detail_address).setOnClickListener(this);
		findViewById(R.id.local_detail_coupon).setOnClickListener(this);
		session = getIntent().getStringExtra(SESSION);
		if (session != null)
			new StoreInfoTask().execute(store.getId(), session);
	}

	class StoreInfoTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				return new JSONObject(WebserviceUtils.getStoreInfoOfAffirmed(params[0], params[1]))
						.getJSONObject("StoreInfo").getString("GoodsCode");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			goodsCode = result;
			if (result != null)
				findViewById(R.id.local_detail_coupon).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.local_detail_address:
			Intent mapIntent = new Intent(this, LocalMapActivity.class);
			mapIntent.putExtra("aa", "2");
			mapIntent.putExtra(MYSHANGJIA, store);
			startActivity(mapIntent);
			break;
		case R.id.local_detail_coupon:
			requestCouponSms(goodsCode, session, false, null);
			break;
		case R.id.top_bar_button:
			Intent routeIntent = new Intent(this, LocalMapActivity.class);
			routeIntent.putExtra("aa", "1");
			startActivity(routeIntent);
			break;
		default:
			super.onClick(v);
			break;
		}
	}
}
