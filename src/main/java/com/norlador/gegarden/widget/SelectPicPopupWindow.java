/*
 * Bottom popup that offers up to three phone numbers as buttons, plus a cancel button. The
 * constructor inflates the layout, wires the caller's click listener to the three number buttons,
 * fills their text from the phones array and hides buttons that have no number. Tapping cancel, or
 * releasing a touch above the panel, dismisses it.
 */
package com.norlador.gegarden.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.norlador.gegarden.R;

public class SelectPicPopupWindow extends PopupWindow{
	private Button btn_tel_num1, btn_tel_num2, btn_cancel, btn_tel_num3;
	private View mMenuView;
	@SuppressWarnings("deprecation")
	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick,
			String[] phones) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.alert_dialog, null);
		btn_tel_num1 = (Button) mMenuView.findViewById(R.id.btn_take_photo);
		btn_tel_num2 = (Button) mMenuView.findViewById(R.id.btn_pick_photo);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		btn_tel_num3 = (Button) mMenuView.findViewById(R.id.btn_take_photo2);
		// 取消按钮
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});
		// 设置按钮监听
		btn_tel_num2.setOnClickListener(itemsOnClick);
		btn_tel_num1.setOnClickListener(itemsOnClick);
		btn_tel_num3.setOnClickListener(itemsOnClick);
		// phones must not be null. Numbers past the third are ignored, and an empty array leaves
		// all three buttons visible with their layout text. Example: two numbers fill the first
		// two buttons and hide the third.
		if(phones.length>2){
			btn_tel_num1.setText(phones[0]);
			btn_tel_num2.setText(phones[1]);
			btn_tel_num3.setText(phones[2]);
		}else if(phones.length>1){
			btn_tel_num1.setText(phones[0]);
			btn_tel_num2.setText(phones[1]);
			btn_tel_num3.setVisibility(View.GONE);
		}else if(phones.length>0){
			btn_tel_num1.setText(phones[0]);
			btn_tel_num2.setVisibility(View.GONE);
			btn_tel_num3.setVisibility(View.GONE);
		}
		btn_tel_num2.getText().toString();
		// 设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			// The touch listener sits on the whole inflated view, so a release with y above the
			// top of pop_layout, in the translucent area, dismisses the popup. Every touch is
			// consumed.
			public boolean onTouch(View v, MotionEvent event) {

				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

}
