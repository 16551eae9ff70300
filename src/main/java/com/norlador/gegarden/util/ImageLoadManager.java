package com.norlador.gegarden.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows web images through AsyncBitmapLoader; the default image stays until the bitmap arrives.
 * Calls must come from the main thread, where the loaders' handlers are made.
 */
public class ImageLoadManager {
	private static ImageLoadManager instance;
	private AsyncBitmapLoader asyncBitmapLoader = new AsyncBitmapLoader();

	public static synchronized ImageLoadManager getLoaderInstace() {
		if (instance == null) {
			instance = new ImageLoadManager();
		}
		return instance;
	}

	/**
	 * Shows the image with rounded corners.
	 */
	public void disPlayRoundImg(String url, ImageView imageView, int defaultResId) {
		Bitmap bitmap = asyncBitmapLoader.loadBitmap(imageView, url, new AsyncBitmapLoader.ImageCallBack() {

			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		});
		if (bitmap == null) {
			imageView.setImageResource(defaultResId);
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * Shows the image as downloaded.
	 */
	public void disPlayNormalImg(String url, ImageView imageView, int defaultResId) {
		imageView.setImageResource(defaultResId);
		asyncBitmapLoader.loadBitmap(imageView, url);
	}
}
