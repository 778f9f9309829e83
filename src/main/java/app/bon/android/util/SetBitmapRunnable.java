package app.bon.android.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Runs on the main thread and puts a downloaded bitmap into its view.
 */
final class SetBitmapRunnable implements Runnable {
	final ImageDownloaderService service;
	final ImageView view;
	final Bitmap bitmap;

	SetBitmapRunnable(ImageDownloaderService service, ImageView view, Bitmap bitmap) {
		this.service = service;
		this.view = view;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		view.setImageBitmap(bitmap);
	}
}
