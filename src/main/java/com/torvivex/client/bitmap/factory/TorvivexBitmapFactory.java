/*
 * Decodes pictures to a target size in two steps: a bounds-only pass reads the source size, a
 * power-of-two inSampleSize makes the real decode cheaper, and scale finishes at the size the
 * CompressType asks for. decodeFile can also save its result as a thumbnail, written to a temp
 * file and then renamed into place; decodeBitmap runs only the scale step on a bitmap already in
 * memory.
 */
package com.torvivex.client.bitmap.factory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩解码：按目标大小采样(inSampleSize)解码，再按压缩类型缩放；可把结果另存为缩略图，下次直接读缩略图
 */
public class TorvivexBitmapFactory {

	/**
	 * 压缩类型
	 */
	public enum CompressType {
		/** 只按 2 的幂采样，取能放进 w x h 的最小采样率，不再缩放（头像等小图，解码快） */
		TYPE_0,
		/** 保持比例缩小到刚好放进 w x h，小图不放大（大图浏览） */
		TYPE_1,
		/** 缩放到正好 w x h，不保持比例（固定大小的格子） */
		TYPE_3
	}

	/**
	 * 从文件解码。w 或 h 为 0 时以屏幕大小为目标（此时才用到 context）；thumbPath 不为 null 时把结果存为缩略图
	 * 
	 * @return 解码结果，文件不是图片或解码失败时为 null
	 */
	public static Bitmap decodeFile(String path, String thumbPath, Context context, int w, int h,
			CompressType type) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// 先只读宽高
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// Bounds of zero or less mean the file is missing or not a decodable picture.
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int[] size = getTargetSize(context, w, h);
		// Example with TYPE_1 and target 300x300: a 1000x600 source gives ratio 0.3, so a 300x180
		// goal, sample 2, a 500x300 decode and then scaling to 300x180.
		opts.inSampleSize = getSampleSize(opts.outWidth, opts.outHeight, size[0], size[1], type);
		opts.inJustDecodeBounds = false;
		Bitmap sampled = BitmapFactory.decodeFile(path, opts);
		if (sampled == null) {
			return null;
		}
		Bitmap result = scale(sampled, size[0], size[1], type);
		// Only the intermediate bitmap is recycled; when scale returned it unchanged, it is the
		// result and must stay alive.
		if (result != sampled) {
			sampled.recycle();
		}
		if (thumbPath != null) {
			saveThumb(result, thumbPath);
		}
		return result;
	}

	/**
	 * 对内存中的图片按与 decodeFile 相同的规则压缩；返回新图（大小已合适时返回原图），原图不回收
	 */
	public static Bitmap decodeBitmap(Bitmap bitmap, Context context, int w, int h, CompressType type) {
		if (bitmap == null) {
			return null;
		}
		int[] size = getTargetSize(context, w, h);
		return scale(bitmap, size[0], size[1], type);
	}

	/**
	 * 目标宽高；w 或 h 为 0 时取屏幕宽高
	 */
	private static int[] getTargetSize(Context context, int w, int h) {
		// Here context must be non-null; with both sizes positive it is not read.
		if (w <= 0 || h <= 0) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			return new int[] { dm.widthPixels, dm.heightPixels };
		}
		return new int[] { w, h };
	}

	/**
	 * 解码时的采样率（2 的幂）
	 */
	private static int getSampleSize(int srcW, int srcH, int w, int h, CompressType type) {
		switch (type) {
		case TYPE_0:
			return getFitSample(srcW, srcH, w, h);
		case TYPE_1:
			// 采样后仍不小于等比放进 w x h 的大小，余下的由 scale 缩放
			float ratio = Math.min((float) w / srcW, (float) h / srcH);
			if (ratio >= 1f) {
				return 1;
			}
			return getKeepSample(srcW, srcH, Math.round(srcW * ratio), Math.round(srcH * ratio));
		default:
			return getKeepSample(srcW, srcH, w, h);
		}
	}

	/**
	 * 能让图片放进 maxW x maxH 的最小采样率（解码器按向上取整算宽高）
	 */
	private static int getFitSample(int srcW, int srcH, int maxW, int maxH) {
		int sample = 1;
		// Example: a 1000x600 source fitted into 300x300 tries 1, 2 and 4 and stops at 4, giving
		// 250x150.
		while ((srcW + sample - 1) / sample > maxW || (srcH + sample - 1) / sample > maxH) {
			sample *= 2;
		}
		return sample;
	}

	/**
	 * 采样后宽高仍不小于 minW x minH 的最大采样率
	 */
	private static int getKeepSample(int srcW, int srcH, int minW, int minH) {
		int sample = 1;
		// Example: a 1000x600 source kept at least 300x180 stops at 2, because sample 4 would give
		// a width of 250.
		while (srcW / (sample * 2) >= minW && srcH / (sample * 2) >= minH) {
			sample *= 2;
		}
		return sample;
	}

	/**
	 * 按压缩类型把图缩放到最终大小；大小不变时返回原图
	 */
	private static Bitmap scale(Bitmap src, int w, int h, CompressType type) {
		int srcW = src.getWidth();
		int srcH = src.getHeight();
		int dstW;
		int dstH;
		switch (type) {
		case TYPE_0:
			// After decodeFile has sampled, the image already fits, so this gives 1; for
			// decodeBitmap it reproduces the decoder's rounded-up division.
			int sample = getFitSample(srcW, srcH, w, h);
			dstW = (srcW + sample - 1) / sample;
			dstH = (srcH + sample - 1) / sample;
			break;
		case TYPE_1:
			float ratio = Math.min((float) w / srcW, (float) h / srcH);
			if (ratio >= 1f) {
				return src;
			}
			// The minimum of 1 keeps a very thin source from rounding to a zero side, which
			// createScaledBitmap rejects.
			dstW = Math.max(1, Math.round(srcW * ratio));
			dstH = Math.max(1, Math.round(srcH * ratio));
			break;
		default:
			dstW = w;
			dstH = h;
			break;
		}
		if (dstW == srcW && dstH == srcH) {
			return src;
		}
		return Bitmap.createScaledBitmap(src, dstW, dstH, true);
	}

	/**
	 * 保存缩略图：带透明通道的存 PNG，否则存 JPEG。先写到同目录的临时文件，写完再改名，
	 * 同时读缩略图的线程只会看到完整的文件；失败时删掉临时文件
	 */
	private static void saveThumb(Bitmap bitmap, String thumbPath) {
		File part = null;
		FileOutputStream out = null;
		boolean saved = false;
		try {
			// The temp file sits in the thumbnail's own directory so renameTo stays on one file
			// system, where a rename can succeed.
			part = File.createTempFile("thumb", null, new File(thumbPath).getParentFile());
			out = new FileOutputStream(part);
			Bitmap.CompressFormat format = bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG;
			saved = bitmap.compress(format, 90, out);
		} catch (IOException e) {
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// A failed close may leave a short file, so it counts as not saved.
					saved = false;
				}
			}
			// The rename is tried only after a good write; if either step fails the temp file is
			// deleted and any existing thumbnail is left as it was.
			if (part != null && !(saved && part.renameTo(new File(thumbPath)))) {
				part.delete();
			}
		}
	}
}
