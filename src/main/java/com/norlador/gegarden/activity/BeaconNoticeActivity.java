/*
 * Shows a notice for a triggered beacon, using the beacon id, action and parameter passed in the
 * starting intent. The Open button routes by action: "intro-info" looks up a sight by the
 * parameter and opens its album detail, while "info_nanmen" opens the overview screen. In both
 * cases the stored BeaconAction for the beacon id is then marked popped and the screen closes.
 * Cancel marks that action canceled and closes, any other action value just closes, and a back
 * key-down is not passed to the superclass.
 */
package com.norlador.gegarden.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norlador.gegarden.R;
import com.norlador.gegarden.entry.MarkerPoint;
import com.norlador.gegarden.model.BeaconAction;
import com.norlador.gegarden.model.BeaconActionManager;

public class BeaconNoticeActivity extends Activity{

	/**
	 * Read once in onCreate; the click listeners below read these fields later, when a button is
	 * pressed.
	 */
	private String beacon_id;
	private String action;
	private String paramerter;
	
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.acitivty_beacon_notice);
		beacon_id = getIntent().getStringExtra("beacon_id");
		action    = getIntent().getStringExtra("action");
		paramerter = getIntent().getStringExtra("parameter");
		
		TextView content = (TextView) this.findViewById(R.id.notice_content);
		// Only these two action values set the text; with any other value the layout's own text
		// stays.
		if (action.equalsIgnoreCase("intro-info")){
			content.setText("欢迎进入扬州个园" + paramerter + ",详情请点击!!!");
		}
		if (action.equalsIgnoreCase("info_nanmen")){
			content.setText("欢迎进入扬州个园,详情请点击!!!");
		}
		//OPEN
		Button OpenButton = (Button) findViewById(R.id.command_open);
		OpenButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				if (action.equalsIgnoreCase("intro-info")){
					System.out.println(">>>>> do intro-info action");
					BeaconActionManager ba = new BeaconActionManager(BeaconNoticeActivity.this);
					Intent m_intent = new Intent(BeaconNoticeActivity.this,NewBeautySpotAlbumDetailActivity.class);
					m_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Only title, count, photo and info are copied into a fresh MarkerPoint for
					// the extra, so no other field of the looked-up sight reaches the detail
					// screen.
					MarkerPoint cur_sport = ba.getManagerInstance().getSightByName(paramerter);
					MarkerPoint sport_point = new MarkerPoint();
					sport_point.setTitle(cur_sport.getTitle());
					sport_point.setCount(cur_sport.getCount());
					sport_point.setPhoto(cur_sport.getPhoto());
					sport_point.setInfo(cur_sport.getInfo());
					
					m_intent.putExtra("cur_beautySpot", sport_point);
					startActivity(m_intent);
					BeaconActionManager mgr = new BeaconActionManager(BeaconNoticeActivity.this);
					// A fresh manager fetches the action by beacon id; setPoped runs after the
					// next screen is started and before this one finishes.
					BeaconAction beaconAction = mgr.getManagerInstance().getActionById(beacon_id);
					System.out.println(">>>> !!!action msg ->" + beaconAction.beacon_id + "," + beaconAction.action + "," + beaconAction.parameter);
					beaconAction.setPoped();
					finish();
				} else if (action.equalsIgnoreCase("info_nanmen")){
					System.out.println(">>>>> do intro-info action");
					BeaconActionManager ba = new BeaconActionManager(BeaconNoticeActivity.this);
					Intent m_intent = new Intent(BeaconNoticeActivity.this,GaikuoActivity.class);
					m_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ba.getManagerInstance().getSightByName(paramerter);
					
					startActivity(m_intent);
					BeaconActionManager mgr = new BeaconActionManager(BeaconNoticeActivity.this);
					BeaconAction beaconAction = mgr.getManagerInstance().getActionById(beacon_id);
					System.out.println(">>>> !!!action msg ->" + beaconAction.beacon_id + "," + beaconAction.action + "," + beaconAction.parameter);
					beaconAction.setPoped();
					finish();
				} else {
					finish();
				}
			}
		});
		//Cancel
		Button CancelButton = (Button) findViewById(R.id.command_cancel);	
		CancelButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				System.out.println(">>>>> cancel a action");
				BeaconActionManager mgr = new BeaconActionManager(BeaconNoticeActivity.this);
				BeaconAction beaconAction = mgr.getManagerInstance().getActionById(beacon_id);
				System.out.println(">>>> !!!!action msg ->" + beaconAction.beacon_id + "," + beaconAction.action + "," + beaconAction.parameter);
				// Unlike Open, Cancel marks the action whatever its action value.
				beaconAction.setCanceled();
				finish();
			}
		});
	}
	/**
	 * A back key-down returns false without reaching Activity.onKeyDown, so the superclass's back
	 * handling is skipped for it; every other key goes to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
            return false; 
        }
        return super.onKeyDown(keyCode, event);
    }

}
