/*
 * Turns bitmaps into JPEG or PNG bytes for upload or sharing, and shrinks JPEG quality to keep
 * images under a size limit.
 */
package com.ellaza.zzzj.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ImageUtil {
	/** Upload images are kept under this many KB. */
	private static final int MAX_KB = 100;

	/** JPEG bytes of the bitmap, ready for RequestParams.put. */
	public static InputStream bitmapToInputStream(Bitmap bmp) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	}

	/** Lowers the JPEG quality step by step until the image fits in MAX_KB. */
	public static Bitmap compressBmpFromBmp(Bitmap bmp) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Integer division means anything under 101 KB passes, e.g. 103423 bytes / 1024 = 100,
		// which is not > 100. The loop also stops at quality 10 even if the image is still larger.
		while (baos.size() / 1024 > MAX_KB && quality > 10) {
			// Reset before re-encoding, otherwise each attempt would be appended to the previous
			// one.
			baos.reset();
			quality -= 10;
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		byte[] bytes = baos.toByteArray();
		// Returns a newly decoded bitmap; the input bitmap is left as it was.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/** PNG bytes, e.g. a share thumbnail; recycles the bitmap when asked. */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		if (needRecycle) {
			// Recycling happens after compress, so the bytes are already captured. The caller must
			// not draw or reuse the bitmap afterwards.
			bmp.recycle();
		}
		return baos.toByteArray();
	}
}
