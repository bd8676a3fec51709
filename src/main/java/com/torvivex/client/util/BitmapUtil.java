/*
 * Decodes bitmaps from a file path or a stream through BitmapFactory, and builds a scaled copy of
 * a bitmap at a given width that keeps its aspect ratio.
 */
package com.torvivex.client.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.InputStream;

/**
 * 图片解码与缩略图
 */
public class BitmapUtil {

	public static Bitmap decodeFile(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap getBitmapFromStream(InputStream ipStream) {
		return BitmapFactory.decodeStream(ipStream);
	}

	/**
	 * 按宽度等比缩放出一张新图；原图不受影响，调用方可自行回收
	 */
	public static Bitmap createThumbByBitmap(Bitmap bmp, int width) {
		if (bmp == null) {
			return null;
		}
		// Integer math keeps the ratio: a 400x300 image at width 100 gives 300*100/400 = 75;
		// Math.max keeps a very wide image at least 1 pixel tall.
		int height = Math.max(1, bmp.getHeight() * width / bmp.getWidth());
		Bitmap thumb = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// A null source rect draws the whole bitmap stretched into the target rect, and
		// FILTER_BITMAP_FLAG smooths the scaling.
		new Canvas(thumb).drawBitmap(bmp, null, new Rect(0, 0, width, height),
				new Paint(Paint.FILTER_BITMAP_FLAG));
		return thumb;
	}
}
