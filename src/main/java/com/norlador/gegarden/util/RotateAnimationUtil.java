package com.norlador.gegarden.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

/**
 * Turns father about its vertical axis like a card: the first half turns it edge-on, then list and
 * map swap places (direction 1 shows the map, -1 the list) and the second half turns it back.
 */
public class RotateAnimationUtil {
	private static final int DURATION = 300;
	private static final float DEPTH = 300.0f;
	private ViewGroup father;
	private View list;
	private View map;

	public RotateAnimationUtil(ViewGroup father, View list, View map) {
		this.father = father;
		this.list = list;
		this.map = map;
	}

	public void applyRotateAnimation(final int direction, float fromDegrees, final float toDegrees) {
		Rotate3d rotation = new Rotate3d(fromDegrees, toDegrees, true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				father.post(new Runnable() {
					public void run() {
						list.setVisibility(direction == 1 ? View.GONE : View.VISIBLE);
						map.setVisibility(direction == 1 ? View.VISIBLE : View.GONE);
						Rotate3d back = new Rotate3d(toDegrees, 0.0f, false);
						back.setInterpolator(new DecelerateInterpolator());
						father.startAnimation(back);
					}
				});
			}
		});
		father.startAnimation(rotation);
	}

	/**
	 * Turns about the centre of father from one angle to another, moving away from the viewer
	 * while going (away) or coming back (not away).
	 */
	class Rotate3d extends Animation {
		private float from;
		private float to;
		private boolean away;
		private Camera camera;

		Rotate3d(float from, float to, boolean away) {
			this.from = from;
			this.to = to;
			this.away = away;
			setDuration(DURATION);
			setFillAfter(true);
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			camera = new Camera();
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			float centerX = father.getWidth() / 2.0f;
			float centerY = father.getHeight() / 2.0f;
			Matrix matrix = t.getMatrix();
			camera.save();
			camera.translate(0.0f, 0.0f, DEPTH * (away ? interpolatedTime : 1.0f - interpolatedTime));
			camera.rotateY(from + (to - from) * interpolatedTime);
			camera.getMatrix(matrix);
			camera.restore();
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);
		}
	}
}
