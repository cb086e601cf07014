/*
 * Buffers an image stream in memory, reads only its size, then decodes it again with a
 * power-of-two sample size chosen from the target view size.
 */
package com.solvefen.whatsapp.moreapps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images sampled down to the size of the view that shows them.
 */
public class BitmapLoader {

	/**
	 * Reads the whole stream and decodes it with the largest power of two sample size that keeps
	 * the bitmap at least as large as the given size.
	 * 
	 * @param in
	 *            Image data; it is closed.
	 * @param width
	 *            Width of the view in pixels.
	 * @param height
	 *            Height of the view in pixels.
	 * @return The bitmap, or null when the stream isn't an image.
	 */
	public static Bitmap decodeBitmap(InputStream in, int width, int height) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[8192];
			for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
				bytes.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		byte[] data = bytes.toByteArray();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this call returns no bitmap but fills outWidth and
		// outHeight. For bytes that aren't an image they are -1, so the loop doesn't run and the
		// second decode returns null.
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = 1;
		// Doubles while a further halving still covers both sizes. A 192 px icon for a 48 px view
		// goes 1, 2 (96), 4 (48) and stops before 8 (24). Math.max stops a size of 0 from looping
		// forever.
		while (options.outWidth / (options.inSampleSize * 2) >= Math.max(width, 1)
				&& options.outHeight / (options.inSampleSize * 2) >= Math.max(height, 1)) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
