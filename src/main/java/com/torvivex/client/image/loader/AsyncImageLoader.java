/*
 * Loads remote images for views, either returning a memory-cached bitmap at once or finishing the
 * work on pool threads and reporting back through listener calls posted to the handler. After the
 * memory check, a worker looks for a thumbnail file, then the full file on external storage, and
 * only then downloads; without external storage it reads the URL straight into memory. Downloads
 * run on a second pool. Requests for the same URL join one running download through the shared
 * map, which also marks view tags whose load is under way. Every bitmap reported as complete is
 * put in the soft cache by bitmap tag first.
 */
package com.torvivex.client.image.loader;

import android.content.Context;
import android.graphics.Bitmap;

import com.torvivex.client.bitmap.factory.TorvivexBitmapFactory;
import com.torvivex.client.bitmap.factory.TorvivexBitmapFactory.CompressType;
import com.torvivex.client.download.DownloadOptions;
import com.torvivex.client.download.TorvivexDownload;
import com.torvivex.client.download.TorvivexDownload.DownStatus;
import com.torvivex.client.download.TorvivexDownloadListener;
import com.torvivex.client.download.TorvivexSimpleDownloadListener;
import com.torvivex.client.image.browse.FailReason;
import com.torvivex.client.listener.ImageLoadingListener;
import com.torvivex.client.manager.FileManager;
import com.torvivex.client.util.BitmapUtil;
import com.torvivex.client.util.CommonUtil;
import com.torvivex.client.util.DiskCacheManager;
import com.torvivex.client.util.FileUtil;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;

public class AsyncImageLoader extends BasicAsyncImgLoader {

	private static final AsyncImageLoader instance = new AsyncImageLoader();

	public static AsyncImageLoader getInstance() {
		return instance;
	}

	private AsyncImageLoader() {
		DiskCacheManager.getInstance();
	}

	/**
	 * 初始化mContext参数
	 * 
	 * @param context
	 */
	public void initImageLoader(Context context) {
		// Must run before any load, since decoding and building download options use the stored
		// context; each call replaces the context for all users of this singleton.
		initBaseLoader(context);
	}

	/**
	 * 图片加载器，Object viewTag：图片视图的标签,Object bitmapTag:图片的标签,String
	 * imgUrl:图片Url,CompressType compress:压缩类型,String thumbSuffix:缩略图后缀名,int width:图片的宽,int
	 * height:图片的高,ImageLoadingListener loadListener:图片加载监听器
	 * */
	public Bitmap imageLoader(Object viewTag, Object bitmapTag, String imgUrl,
			CompressType compress, String thumbSuffix, int width, int height,
			ImageLoadingListener loadListener) {
		// Keeps the separate bitmap tag and fixes the image type to 1, the image folder.
		return imageLoader(viewTag, bitmapTag, imgUrl, compress, thumbSuffix,
				1, width, height, loadListener);
	}

	/**
	 * 图片加载器，Object viewTag：图片视图的标签,String imgUrl:图片Url,CompressType
	 * compress:压缩类型,String thumbSuffix:缩略图后缀名,int width:图片的宽,int height:图片的高,ImageLoadingListener
	 * loadListener:图片加载监听器
	 * */
	public Bitmap imageLoader(Object viewTag, String imgUrl,
			CompressType compress, String thumbSuffix, int width, int height,
			ImageLoadingListener loadListener) {
		// Uses the URL as the bitmap tag as well, with type 1.
		return imageLoader(viewTag, imgUrl, imgUrl, compress, thumbSuffix, 1,
				width, height, loadListener);
	}

	/**
	 * 图片加载器，Object viewTag：图片视图的标签,String imgUrl:图片Url,CompressType
	 * compress:压缩类型,String thumbSuffix:缩略图后缀名,int width:图片的宽,int height:图片的高,ImageLoadingListener
	 * loadListener:图片加载监听器
	 * */
	public Bitmap imageLoader(Object viewTag, String imgUrl,
			CompressType compress, String thumbSuffix, int type, int width,
			int height, ImageLoadingListener loadListener) {
		// Lets the caller choose the type; 0 selects the head-icon folder, any other value the
		// image folder.
		return imageLoader(viewTag, imgUrl, imgUrl, compress, thumbSuffix,
				type, width, height, loadListener);
	}

	/**
	 * 从服务器获取图片（封装）String imgUrl图片路径
	 * */
	public Bitmap imageLoader(final Object viewTag, final Object bitmapTag,
			final String imgUrl, final CompressType compress,
			final String thumbSuffix, final int imgType, final int width,
			final int height, final ImageLoadingListener loadListener) {
		// Called on the caller's thread before the cache check, so a cache hit gets a start call
		// but never a complete call.
		loadListener.onLoadingStarted(viewTag, imgUrl);
		SoftReference<Bitmap> imgSoft = softCache.get(bitmapTag);
		if (imgSoft != null) {
			Bitmap bitmap = imgSoft.get();
			if (bitmap != null) {
				// Handed back directly; the caller must display it itself.
				return bitmap;
			}
		}
		executorService.submit(new Runnable() {

			@Override
			public void run() {
				// A view tag already in the map means a load for that view is under way, and this
				// request ends with no further callback.
				if (!sMap.containsKey(viewTag)) {// 判断是否需要下载
					sMap.put(viewTag, null);
					// The same URL always maps to the same file name: the decimal text of its hash
					// code, which may begin with a minus sign.
					String fName = String.valueOf(imgUrl.hashCode());// 文件名
					if (CommonUtil.hasSDCard()) {
						String fPath = "";
						if (imgType == 0) {
							fPath = FileManager.getTorvivexSDFilePath(
									"/pic/headicon", fName);
						} else {
							fPath = FileManager.getTorvivexSDFilePath(
									"/pic/image", fName);
						}

						String thumbPath = null;
						// With a suffix, a thumbnail file beside the full file is preferred; if it
						// is missing or will not decode, the code falls through to the full file.
						if (thumbSuffix != null) {
							thumbPath = fPath + thumbSuffix;
							if (new File(thumbPath).exists()) {
								Bitmap bitmap = BitmapUtil
										.decodeFile(thumbPath);
								if (bitmap != null) {
									postImg(viewTag, bitmapTag, imgUrl,
											bitmap, loadListener);
									sMap.remove(viewTag);
									return;
								}
							}
						}

						File file = new File(fPath);
						if (file.exists()) {// 内存中不存在,读取文件图片///判断文件是否存在
							Bitmap bitmap = TorvivexBitmapFactory.decodeFile(
									fPath, thumbPath, mContext, width,
									height, compress);
							if (bitmap != null) {
								postImg(viewTag, bitmapTag, imgUrl,
										bitmap, loadListener);
								sMap.remove(viewTag);
								return;
							} else {
								// A full file that exists but will not decode is reported as
								// failed and is not downloaded again.
								postFailed(viewTag, imgUrl, null,
										loadListener);
							}
						} else {
							// Hands off to the download pool and returns at once, so the view tag
							// is cleared below while the download is still running; duplicate
							// downloads are held off by URL instead.
							downloadPic(viewTag, bitmapTag, imgUrl, file,
									thumbPath, compress, imgType, width,
									height, loadListener);
						}
					} else {
						// Without external storage nothing is written: the image is read from the
						// URL into memory and scaled there.
						InputStream ipStream = null;
						Bitmap bitmap = null;
						try {
							ipStream = (InputStream) new URL(imgUrl)
									.getContent();
							if (ipStream != null) {
								bitmap = BitmapUtil
										.getBitmapFromStream(ipStream);
								if (bitmap != null) {
									Bitmap icon = TorvivexBitmapFactory
											.decodeBitmap(bitmap, mContext,
													width, height,
													compress);
									if (icon == null) {
										// Here bitmap is non-null, so the finally block posts no
										// second failure.
										postFailed(viewTag, imgUrl, null,
												loadListener);
									} else {
										postImg(viewTag, bitmapTag, imgUrl,
												icon, loadListener);
										sMap.remove(viewTag);
									}
								}
							}
						} catch (Exception e) {
						} finally {
							FileUtil.ipStreamClose(ipStream);
							// Covers an empty stream, an undecodable one and any swallowed
							// exception, each reported as a failure once.
							if (null == bitmap) {
								postFailed(viewTag, imgUrl, null,
										loadListener);
							}
						}
					}
					sMap.remove(viewTag);
				}
			}
		});
		return null;
	}

	private void downloadPic(final Object viewTag, final Object bitmapTag,
			final String imgUrl, final File targetFile, final String thumbPath,
			final CompressType compress, final int type, final int width,
			final int height, final ImageLoadingListener loadListener) {
		downloadService.submit(new Runnable() {

			@Override
			public void run() {
				TorvivexDownloadListener downloadListener = new TorvivexSimpleDownloadListener() {
					// Kept per listener, so progress is posted only when the whole-number
					// percentage changes.
					int lastPercent = 0;

					@Override
					public void onDownloadStarted(final String uri) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								loadListener.onLoadingStarted(viewTag, uri);
							}
						});
					}

					@Override
					public void onDownloadSize(final String uri,
							final long total, final long size) {
						// 1024 of 4096 bytes gives 25; a total of 0 gives 0 instead of dividing by
						// zero.
						final int percent = total == 0 ? 0 : (int) (100 * size / total);
						if (percent != lastPercent) {
							lastPercent = percent;
							handler.post(new Runnable() {

								@Override
								public void run() {
									loadListener.onLoadingSize(viewTag, uri,
											total, percent);
								}
							});
						}
					}

					@Override
					public void onDownloadComplete(String uri, File file) {
					}

					@Override
					public void onDecodeComplete(final String uri, File file) {
						System.out.println("onDecodeComplete==>" + uri);
						// Takes the bitmap the downloading thread cached under this request's
						// bitmap tag and decodes the file only when the cache has no entry; an
						// entry whose bitmap was already collected leaves bitmap null, so a
						// failure is posted.
						Bitmap bitmap = null;
						try {
							SoftReference<Bitmap> imgSoft = softCache
									.get(bitmapTag);
							if (imgSoft != null) {
								bitmap = imgSoft.get();
								if (bitmap != null) {
									postImg(viewTag, bitmapTag, imgUrl,
											bitmap, loadListener);
								}
							} else if (file.exists()) {
								bitmap = TorvivexBitmapFactory.decodeFile(
										file.getPath(), thumbPath, mContext,
										width, height, compress);
								if (bitmap != null) {
									postImg(viewTag, bitmapTag, imgUrl,
											bitmap, loadListener);
								}
							}
						} catch (Exception e) {
						} finally {
							if (bitmap == null) {
								postFailed(viewTag, imgUrl, null, loadListener);
							}
						}
					}

					@Override
					public void onDownloadFailed(String uri, FailReason failReason) {
						postFailed(viewTag, uri, failReason, loadListener);
					}
				};

				DownloadOptions options = null;
				boolean running = false;
				String tmpFilePath = null;
				// sMap is keyed here by URL, holding the shared DownloadOptions so that several
				// views waiting on one URL attach to a single download. The look-up or creation
				// and the registering are one step, so one download runs per URL.
				synchronized (sMap) {
					Object ob = sMap.get(imgUrl);
					if (ob != null && ob instanceof DownloadOptions) {
						options = (DownloadOptions) ob;
						running = true;
					} else {
						tmpFilePath = FileManager.getTorvivexSDFilePath("/tmp",
								targetFile.getName());
						options = new DownloadOptions.Builder().context(mContext)
								.uri(imgUrl).fPath(tmpFilePath).build();
						sMap.put(imgUrl, options);
					}
					options.registerReceiver(viewTag, downloadListener);
				}

				// A joining request replays the current state to its own listener: a start call
				// while the status is ONSTART, otherwise a progress call built from the expected
				// length and the bytes already in the temp file.
				if (running) {
					File tmpFile = new File(options.getFPath());
					if (options.getDownStatus() == DownStatus.ONSTART) {
						downloadListener.onDownloadStarted(imgUrl);
					} else {
						downloadListener.onDownloadSize(imgUrl,
								options.getfLength(), tmpFile.length());
					}
				} else {
					// The thread that created the options runs the download itself, into a temp
					// file under the tmp folder named like the target.
					File tmpFile = TorvivexDownload.download(options);
					try {
						if (tmpFile != null && tmpFile.exists()) {
							boolean success = DiskCacheManager.getInstance()
									.addBitmapToDiskCache(tmpFilePath,
											targetFile.getPath(), type);
							// The temp file is copied into the disk cache, and the result counts
							// only if the target now exists with the same length as the temp file.
							if (success && targetFile.exists()
									&& targetFile.length() == tmpFile.length()) {
								Bitmap bitmap = TorvivexBitmapFactory
										.decodeFile(targetFile.getPath(),
												thumbPath, mContext, width,
												height, compress);
								if (bitmap != null) {
									// Cached under this request's bitmap tag before the broadcast,
									// so registered listeners with the same bitmap tag read it
									// from memory instead of decoding again.
									softCache.put(bitmapTag,
											new SoftReference<Bitmap>(bitmap));
								}
								options.sendBroadcast(DownStatus.ONDECODECOMPLETE, imgUrl, targetFile, 0L, 0L, null);
								tmpFile.delete();
							} else {
								tmpFile.delete();
								// A copy that is missing or differs in length is discarded, and a
								// failure is broadcast through the options.
								options.sendBroadcast(DownStatus.ONFAIL, imgUrl, null, 0L, 0L, null);
							}
						} else {
							options.sendBroadcast(DownStatus.ONFAIL, imgUrl, null, 0L, 0L, null);
						}
					} catch (Exception e) {
					} finally {
						// Removed even after an exception, so a later request for this URL starts
						// a new download rather than joining a finished one.
						sMap.remove(imgUrl);
					}
				}
			}
		});
	}

	private void postImg(final Object viewTag, Object bitmapTag,
			final String imgUrl, final Bitmap bitmap,
			final ImageLoadingListener loadListener) {
		// Cached before posting, so a request that arrives before the posted callback runs already
		// hits memory.
		softCache.put(bitmapTag, new SoftReference<Bitmap>(bitmap));
		// Posted through the handler so the listener runs on the handler's thread instead of the
		// pool thread.
		handler.post(new Runnable() {

			@Override
			public void run() {
				loadListener.onLoadingComplete(viewTag, imgUrl, bitmap);
			}
		});
	}

	private void postFailed(final Object viewTag, final String url, final FailReason failReason,
			final ImageLoadingListener loadListener) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				// The reason is null for local decode failures and comes from the downloader for
				// download failures.
				loadListener.onLoadingFailed(viewTag, url, failReason);
			}
		});
	}
}
