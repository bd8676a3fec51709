/*
 * Shows an image, then runs an alpha animation from transparent to opaque over the duration given
 * to the constructor.
 */
package com.torvivex.client.image.display;

import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/**
 * 渐显：设置图片后透明度在给定时间内从 0 变到 1
 */
public class FadeInBitmapDisplayer implements BitmapDisplayer {

	private final int mDurationMillis;

	public FadeInBitmapDisplayer(int durationMillis) {
		mDurationMillis = durationMillis;
	}

	@Override
	public void display(Bitmap bitmap, ImageView imageView) {
		imageView.setImageBitmap(bitmap);
		fadeIn(imageView);
	}

	@Override
	public void display(int resId, ImageView imageView) {
		imageView.setImageResource(resId);
		fadeIn(imageView);
	}

	/**
	 * Started after the image is set, so the new picture is what fades in. durationMillis is in
	 * milliseconds: 300 gives a 0.3 s fade.
	 */
	private void fadeIn(ImageView imageView) {
		AlphaAnimation fade = new AlphaAnimation(0f, 1f);
		fade.setDuration(mDurationMillis);
		imageView.startAnimation(fade);
	}
}
