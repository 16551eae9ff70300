/*
 * Callbacks for a tap off or on a target, the second carrying an extra object.
 */
package com.jalvenor.map;

import android.content.Context;
import android.view.View;

public interface onTapOverlayListener {
	public void onTapOff(Context context, View tapOff);
	 public void onTapOn(Context context, View tapOn, Object other);
}
