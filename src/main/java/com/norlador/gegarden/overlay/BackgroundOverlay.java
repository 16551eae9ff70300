/*
 * Draws a bitmap stretched over the map rectangle between the geo points LU and RD, clipped to the
 * visible MapView. On each draw both points are projected to pixels and the image's scale is taken
 * from that pixel span. The visible part of the rectangle is mapped back to source-bitmap pixels,
 * and that region is cropped and rescaled into a temporary bitmap that is drawn and then recycled.
 */
package com.norlador.gegarden.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;

public class BackgroundOverlay extends Overlay{
	/**左上珍品坐标*/
	GeoPoint LU;
	/**右下珍品坐标*/
	GeoPoint RD;

	/**原图bitmap*/
	Bitmap bitmap;

	Paint paint = new Paint();

	/**
	 * 构造器
	 * @param bitmap 原图bitmap
	 * @param LU 珍品左上坐标
	 * @param RD 珍品右下坐标
	 */
	public BackgroundOverlay(Bitmap bitmap, GeoPoint LU, GeoPoint RD){
		this.bitmap = bitmap;
		this.LU = LU;
		this.RD = RD;
	}

	public void draw(Canvas canvas, MapView mapView, boolean shadow){

		Point pointLU = mapView.getProjection().toPixels(LU, null);
		Point pointRD = mapView.getProjection().toPixels(RD, null);

		Paint paint = new Paint();
		paint.setColor(Color.BLUE);


		// 获取缩放比例
		float scaleX = (float)(pointRD.x-pointLU.x) / (float)bitmap.getWidth();
		float scaleY = (float)(pointRD.y-pointLU.y) / (float)bitmap.getHeight();

		// 框架相对地图左上角的位置，固定为0和0
		int x = 0 - pointLU.x;
		int y = 0 - pointLU.y;
		// mapView的宽高
		int screen_x = mapView.getWidth();
		int screen_y = mapView.getHeight();

		// 框架右下角相对地图左上角的位置
		int xx = x + screen_x;
		int yy = y + screen_y;

		// Nothing is drawn unless the view and the projected rectangle overlap on both axes.
		if(xx >0 && yy > 0 && x < pointRD.x-pointLU.x && y < pointRD.y-pointLU.y){// 判断在不在mapView区域内
			// 定义绘制亮度图在canvas的开始点x和y，结束点xx和yy（相对地图原型左上角的位置）
			int point_x, point_y, bx, by;
			if(x > 0){
				point_x = 0;
				bx = x;
			}else{
				point_x = Math.abs(x);
				bx = 0;
			}
			if(y > 0){
				point_y = 0;
				by = y;
			}else{
				point_y = Math.abs(y);
				by = 0;
			}
			if(xx > pointRD.x-pointLU.x){
				xx = pointRD.x-pointLU.x;
			}
			if(yy > pointRD.y-pointLU.y){
				yy = pointRD.y-pointLU.y;
			}

			// 对canvas坐标转换成在亮度图的位置，用于截图
			int lx = Math.round((float)bx / scaleX);
			int ly = Math.round((float)by / scaleY);

			// 要截图的宽高
			// Kept inside the bitmap, since the offset and the size can both round up.
			int lxx = Math.min(Math.round((float)(xx-bx) / scaleX), bitmap.getWidth() - lx);
			int lyy = Math.min(Math.round((float)(yy-by) / scaleY), bitmap.getHeight() - ly);

			if(lxx > 0 && lyy > 0){
				// 初始化矩阵，并设置缩放比例
				Matrix matrix = new Matrix();
				// createBitmap applies this matrix to the crop, so the drawn piece is about
				// (xx-bx) by (yy-by) screen pixels.
				matrix.postScale(scaleX, scaleY);
				// 截图需要显示的部分并缩放到原比例
				Bitmap scale_bitmap = Bitmap.createBitmap(bitmap, lx, ly, lxx, lyy, matrix, true);

				// 显示在canvas上
				canvas.drawBitmap(scale_bitmap, point_x, point_y, paint);
				scale_bitmap.recycle();
				System.gc();
			}
		}
	}
}
