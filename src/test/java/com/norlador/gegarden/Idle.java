package com.norlador.gegarden;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Lets background work (AsyncTasks, threads, the stand-in server) finish and its results reach the main looper. */
public final class Idle {
	private Idle() {
	}

	/** Idles the main looper until done is true, or fails after about ten seconds. */
	public static void until(BooleanSupplier done) {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		throw new AssertionError("timed out waiting for the main looper");
	}

	/** Idles the main looper for the given time, for work whose end shows nowhere. */
	public static void forMillis(int millis) {
		for (int i = 0; i < millis / 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
