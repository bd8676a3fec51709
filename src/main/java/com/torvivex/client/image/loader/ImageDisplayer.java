/*
 * Makes thumbnails of local picture files off the calling thread and reports them to a listener
 * through the handler. A request for a path that is already being processed is ignored. Otherwise
 * the shared soft cache is tried by path, then the file is decoded, scaled to the thumbnail width
 * and cached. The full-size bitmap is recycled and the path released on every exit.
 */
package com.torvivex.client.image.loader;

import android.content.Context;
import android.graphics.Bitmap;

import com.torvivex.client.activity55.R;
import com.torvivex.client.bean.AddPicItemBean;
import com.torvivex.client.listener.SimpleImageDisplayingListener;
import com.torvivex.client.util.BitmapUtil;

import java.io.File;
import java.lang.ref.SoftReference;

public class ImageDisplayer extends BasicAsyncImgLoader {
	private static final ImageDisplayer instance = new ImageDisplayer();

	public static ImageDisplayer getInstance() {
		return instance;
	}

	private ImageDisplayer() {
	}

	public void init(Context context) {
		initBaseLoader(context);
	}

	/**
	 * 0 means unset, in which case the dimension resource is used.
	 */
	private int thumb_bmp_w;

	public void displayImage(final AddPicItemBean picItem,
			final SimpleImageDisplayingListener loadListener) {
		// The path is both key and value, marking a job in progress; a second request for the same
		// path gets no callback at all.
		if (!sMap.containsKey(picItem.getPicPath())) {
			sMap.put(picItem.getPicPath(), picItem.getPicPath());
			loadListener.onLoadingStarted(picItem);
			// Used only as a Runnable: the object is handed to the shared pool, not started as a
			// thread of its own.
			Thread displayImgTask = new Thread(new Runnable() {
				@Override
				public void run() {
					Bitmap bmp = null;
					try {
						Bitmap thumb = null;
						SoftReference<Bitmap> softBmp = softCache
								.get(picItem.getPicPath());
						if (softBmp != null) {
							thumb = softBmp.get();
							if (thumb != null) {
								// A recycled cached thumbnail is made again from the file below.
								if (!thumb.isRecycled()) {
									postImg(picItem, thumb, loadListener);
									return;
								}
								thumb = null;
							}
						}
						File pFile = new File(picItem.getPicPath());
						if (pFile.exists()) {
							try {
								bmp = BitmapUtil.decodeFile(picItem
										.getPicPath());
								// getThumb_bmp_w() reads a resource through the context when no
								// width was set, so init must have run first.
								thumb = BitmapUtil.createThumbByBitmap(bmp,
										getThumb_bmp_w());
							} catch (Exception e) {
							}
						}

						// A missing file fails like a failed decode.
						if (thumb == null) {
							// Posted to the handler, like completion.
							postFailed(picItem, loadListener);
							return;
						}
						postImg(picItem, thumb, loadListener);
						// The thumbnail is cached, not the full bitmap, because the full bitmap is
						// recycled in finally.
						softCache.put(picItem.getPicPath(),
								new SoftReference<Bitmap>(thumb));
					} finally {
						if (bmp != null) {
							bmp.recycle();
						}
						// Runs on every exit, including the cache-hit and failure returns, so the
						// path can be requested again.
						sMap.remove(picItem.getPicPath());
						System.gc();
					}
				}
			});
			executorService.submit(displayImgTask);
		}
	}

	private void postImg(final AddPicItemBean picItem, final Bitmap bmp,
			final SimpleImageDisplayingListener loadListener) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				loadListener.onLoadingComplete(picItem, bmp);
			}
		});
	}

	private void postFailed(final AddPicItemBean picItem,
			final SimpleImageDisplayingListener loadListener) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				loadListener.onLoadingFailed(picItem, null);
			}
		});
	}

	public int getThumb_bmp_w() {
		// After setThumb_bmp_w(120), 120 is passed to the thumbnail maker; with 0, the
		// add_pic_item_w dimension is read on each call.
		return thumb_bmp_w == 0 ? mContext.getResources()
				.getDimensionPixelSize(R.dimen.add_pic_item_w) : thumb_bmp_w;
	}

	public void setThumb_bmp_w(int thumb_bmp_w) {
		this.thumb_bmp_w = thumb_bmp_w;
	}
}
