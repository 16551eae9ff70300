package com.jalvenor.waterfall;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image of a waterfall item. Its height follows the width by the proportions of the last bitmap
 * set, and keeps that size while the bitmap is released, so hiding an item does not move the
 * items below it.
 */
public class WaterFallimageView extends ImageView {
	private static int s_count = 0;
	private int m_myId;
	private int m_imageWidth, m_imageHeight;

	public WaterFallimageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_myId = s_count++;
	}

	public int getMyId() {
		return m_myId;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		if (bm != null) {
			m_imageWidth = bm.getWidth();
			m_imageHeight = bm.getHeight();
		}
		super.setImageBitmap(bm);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (m_imageWidth > 0) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			setMeasuredDimension(width, width * m_imageHeight / m_imageWidth);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
