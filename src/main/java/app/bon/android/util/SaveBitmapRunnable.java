package app.bon.android.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Writes a downloaded bitmap to its cache file as PNG. Runs on a worker thread; a failed write
 * only leaves the image uncached.
 */
final class SaveBitmapRunnable implements Runnable {
	final ImageDownloaderService service;
	final File file;
	final Bitmap bitmap;

	SaveBitmapRunnable(ImageDownloaderService service, File file, Bitmap bitmap) {
		this.service = service;
		this.file = file;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		OutputStream out = null;
		try {
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			// Unable to cache the image
		} finally {
			if (out != null) {
				try { out.close(); } catch (Exception e) {}
			}
		}
	}
}
