/*
 * Converts bitmaps for transfer. Bitmap2Bytes encodes a bitmap as lossless PNG in memory.
 * saveBitmap writes a JPEG at quality 90 into the app cache directory, under a name stamped with
 * the current milliseconds, and returns its path.
 */
package tv.quateza.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import tv.quateza.AppContext;

/**
 * 图片工具
 */
public class ImageUtils {

	public static byte[] Bitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG ignores the quality argument, so the 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** Saves the picture for upload; its path, or "" when it could not be saved. */
	public static String saveBitmap(Bitmap bitmap) {
		try {
			File file = new File(AppContext.instance().getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			// The stream is closed before the path is returned, so the file is fully written when
			// someone reads it.
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			return "";
		}
	}
}
