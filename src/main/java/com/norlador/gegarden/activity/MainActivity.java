/*
 * Serves as a base activity that opens and closes the DBManager database once, and keeps a
 * preferences helper and a bitmap loader for later calls. It offers title-bar helpers whose back
 * button finishes the activity through onClick. A phone-number dialog stores the number and then
 * either refreshes a given TextView or starts CouponRequestTask, which posts a trade request off
 * the UI thread and shows a success or failure toast. downFromWeb shows a cached bitmap or a
 * placeholder and lets the loader's callback fill in the image later.
 */
package com.norlador.gegarden.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norlador.gegarden.R;
import com.norlador.gegarden.db.DBManager;
import com.norlador.gegarden.util.AsyncBitmapLoader;
import com.norlador.gegarden.util.SharedPreferencdUtil;
import com.norlador.gegarden.util.WebserviceUtils;

import org.json.JSONObject;
import org.json.JSONTokener;

public class MainActivity extends Activity implements View.OnClickListener {

	public DBManager dbHelper;
	SharedPreferencdUtil util;
	AsyncBitmapLoader asyncBitmapLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has to run before any content view is set, so setContentView must come after this
		// onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		dbHelper = new DBManager(this);
		dbHelper.openDatabase();
		dbHelper.closeDatabase();

		util = new SharedPreferencdUtil(this);
		asyncBitmapLoader = new AsyncBitmapLoader();
	}

	public void setTitle(String titleName) {
		RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.top_bar);
		TextView title = (TextView) topLayout.findViewById(R.id.top_bar_title);
		title.setText(titleName);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * The back button is shown only when ifBack is true, and the right button only for a non-null
	 * name.
	 */
	public void setTopbar(String title, boolean ifBack, String rightBtnName) {
		setTitle(title);
		if (ifBack)
			setBack();

		if (rightBtnName != null)
			setRightBtn(rightBtnName);
	}

	public void setBack() {
		RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.top_bar);
		Button backBtn = (Button) topLayout.findViewById(R.id.top_back);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
	}

	/**
	 * A resid of 0 keeps the button's current background, and a null name keeps its current text;
	 * in both cases the button is made visible and clicks go to onClick.
	 */
	private void setRightBtn(String name, int resid) {
		RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.top_bar);
		Button btn = (Button) topLayout.findViewById(R.id.top_bar_button);

		if (resid != 0)
			btn.setBackgroundResource(resid);

		btn.setVisibility(View.VISIBLE);

		if (name != null)
			btn.setText(name);

		btn.setOnClickListener(this);
	}

	public void setRightBtn(int resid) {
		setRightBtn(null, resid);
	}

	public void setRightBtn(String name) {
		setRightBtn(name, 0);
	}

	/**
	 * Only the back button has an action here; any other id, including the right button, does
	 * nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		default:
			break;
		}
	}


	/**
	 * The dialog is prefilled with the stored phone number when one exists; cancel closes it
	 * without saving.
	 */
	public void showPhoneBindDialog(final String goodsCode, final String sessionid,
										 final boolean ifSetting, final TextView tv) {
		LayoutInflater inflater = getLayoutInflater();
		final View dialogPhoneBindView = inflater.inflate(R.layout.phone_bind_dialog, null);

		final String bindPhoneNo = util.getPhone();
		if (bindPhoneNo != null) {
			TextView phoneNoTextView = (TextView) dialogPhoneBindView
					.findViewById(android.R.id.text1);
			phoneNoTextView.setText(bindPhoneNo);
		}

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
		alertDialogBuilder.setTitle("设定手机号码");
		alertDialogBuilder.setView(dialogPhoneBindView);
		alertDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int which) {
				dialogInterface.cancel();
			}
		});

		alertDialogBuilder.setPositiveButton("设定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				TextView phoneNoTextView = (TextView) dialogPhoneBindView
						.findViewById(android.R.id.text1);
				String phoneNum = phoneNoTextView.getText().toString();
				util.setPhone(phoneNum);
				// In setting mode it only shows the saved number in tv; otherwise it sends the
				// coupon request with the number just typed.
				if (!ifSetting) {
					sendYouhui(phoneNum, goodsCode, sessionid);
				} else {
					tv.setText(util.getPhone());
				}
			}
		});

		alertDialogBuilder.show();
	}
	
	public void sendYouhui(String phoneno, String goodsCode, String sessionid) {
		// An empty goods code sends no request.
		if (!goodsCode.equals("")) {
			CouponRequestTask crTask = new CouponRequestTask();
			crTask.execute(phoneno, goodsCode, sessionid);
		}
	}

	public void requestCouponSms(String goodsCode, String sessionid, boolean ifsetting,
								TextView tv) {
		showPhoneBindDialog(goodsCode, sessionid, ifsetting, tv);
	}

	class CouponRequestTask extends AsyncTask<String, String, String> {
		ProgressDialog pd;

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			// Params are phone number, goods code and session id, in the order sendYouhui passes
			// them.
			String rec = WebserviceUtils.createNewTrade(params[0], params[1], params[2]);
			if (rec != null && !rec.equals("")) {
				try {
					JSONTokener jsonParser = new JSONTokener(rec);
					JSONObject jsonobj = (JSONObject) jsonParser.nextValue();
					String ret = jsonobj.getString("retCode");
					// Only a JSON reply with retCode "1" yields "SUC", e.g. {"retCode":"1"}; a "0"
					// code, an empty reply or a parse error leaves null.
					if (ret != null && ret.equals("1")) {
						result = "SUC";
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(MainActivity.this, "",
					"\ufffd\ufffd\ufffd\u06bb\ufffd\u0221\ufffd\u017b\ufffd\u022f\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			pd.setCancelable(true);// true表示可以关闭
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is closed before the result toast is shown, and a null result gets the
			// failure message.
			pd.cancel();
			String mess = "";
			if (result != null && result.contains("SUC")) {
				mess = "\ufffd\ufffd\ufffd\u0633\u0279\ufffd";
			} else {
				mess = "\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd";
			}

			Toast.makeText(MainActivity.this, mess, Toast.LENGTH_SHORT).show();

		}
	}

	protected void downFromWeb(ImageView image, String url) {
		// loadBitmap returns a bitmap it already has or null; the callback sets the bitmap it
		// delivers on the given view.
		Bitmap cacheImage = asyncBitmapLoader.loadBitmap(image, url,
				new AsyncBitmapLoader.ImageCallBack() {

					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap) {
						imageView.setImageBitmap(bitmap);
					}
				});

		// With no bitmap available yet, the default store image is shown in its place.
		if (cacheImage == null) {
			image.setImageResource(R.drawable.default_large_store);
		} else {
			image.setImageBitmap(cacheImage);
		}
	}
}
