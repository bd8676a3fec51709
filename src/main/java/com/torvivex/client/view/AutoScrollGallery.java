/*
 * A Gallery that moves on one item every four seconds through a Runnable that reposts itself on a
 * Handler. The loop starts when the view is attached to a window and runs until destroy() removes
 * the pending callback. Nothing else in the class stops it, so the owning screen has to call
 * destroy().
 */
package com.torvivex.client.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.Gallery;

/**
 * 自动滚动的Gallery：显示后每隔几秒滚到下一张图片，直到调用destroy()
 */
public class AutoScrollGallery extends Gallery {

	// 自动滚动间隔（毫秒）
	private static final int SCROLL_DELAY = 4000;

	/**
	 * Handler() binds to the constructing thread's looper, so the view must be built on the UI
	 * thread for the scroll to run there.
	 */
	private Handler mHandler = new Handler();

	private Runnable mScrollRunnable = new Runnable() {

		@Override
		public void run() {
			// Moves like a right key press, so the gallery animates and then reports the new
			// selection to its OnItemSelectedListener.
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN,
					KeyEvent.KEYCODE_DPAD_RIGHT));
			// Reposting from inside run keeps exactly one pending callback, which removeCallbacks
			// can cancel.
			mHandler.postDelayed(this, SCROLL_DELAY);
		}
	};

	public AutoScrollGallery(Context context) {
		super(context);
	}

	public AutoScrollGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoScrollGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 开始自动滚动；先移除，避免重复挂载时叠加多个循环
		mHandler.removeCallbacks(mScrollRunnable);
		mHandler.postDelayed(mScrollRunnable, SCROLL_DELAY);
	}

	/**
	 * 停止自动滚动，页面销毁时调用
	 */
	public void destroy() {
		mHandler.removeCallbacks(mScrollRunnable);
	}
}
