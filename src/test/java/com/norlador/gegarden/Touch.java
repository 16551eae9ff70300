package com.norlador.gegarden;

import android.view.MotionEvent;
import android.view.View;

/** Finger gestures on a view, each later than the last so that two taps never make a double tap. */
public final class Touch {
	private static long time = 10000;

	private static void send(View v, int action, float x, float y) {
		time += 50;
		MotionEvent e = MotionEvent.obtain(time, time, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	public static void tap(View v, float x, float y) {
		time += 1000;
		send(v, MotionEvent.ACTION_DOWN, x, y);
		send(v, MotionEvent.ACTION_UP, x, y);
	}

	public static void drag(View v, float x, float y, float dx, float dy) {
		time += 1000;
		send(v, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 10; i++)
			send(v, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10);
		send(v, MotionEvent.ACTION_UP, x + dx, y + dy);
	}
}
