package com.torvivex.client.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.util.LruCache;

import com.torvivex.client.image.display.BitmapDisplayer;
import com.torvivex.client.image.display.FadeInBitmapDisplayer;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BasicAsyncImgLoader {

	static final int POOL_MAX = 20;
	public static ExecutorService executorService = Executors
			.newFixedThreadPool(POOL_MAX);
	protected static ExecutorService downloadService = Executors
			.newFixedThreadPool(POOL_MAX);

	/**
	 * Holds at most 10 entries, and each one is soft, so the system can reclaim bitmaps under
	 * memory pressure.
	 */
	protected static LruCache<Object, SoftReference<Bitmap>> softCache = new LruCache<Object, SoftReference<Bitmap>>(
			10);
	/**
	 * Shared by all loaders and keyed by view tag, by URL or by file path; it is read and written
	 * from many pool threads, so every call locks the map, and a look-up followed by a write locks
	 * it for both.
	 */
	protected static Map<Object, Object> sMap = Collections.synchronizedMap(new HashMap<Object, Object>());
	protected Context mContext;
	/**
	 * The Handler binds to the looper of the thread that built it, and callbacks are posted there.
	 */
	protected Handler handler = new Handler();
	protected int BUFF_SIZE = 8192;
	protected BitmapDisplayer displayer = new FadeInBitmapDisplayer(500);
	protected boolean compress = false;

	protected void initBaseLoader(Context context) {
		this.mContext = context;
	}

	/**
	 * Clears both caches and the in-flight markers; loads that are still running may then start
	 * again as duplicates.
	 */
	public static void myGc() {
		softCache.evictAll();
		sMap.clear();
		System.gc();
	}
}
