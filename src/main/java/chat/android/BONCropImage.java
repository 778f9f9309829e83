package chat.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.OutputStream;

import app.util.MediaHelper;

/**
 * Crop step of the profile photo change. Reads the image at the "image-path" extra (a file path or
 * a file/content URI), scales it to the photo size limits when "scale" is set, cuts the centred
 * square out of it (the profile photo's shape) and writes it as a JPEG to the "outputPath" URI. The
 * result is RESULT_OK with the output URI in the String extra "data", or RESULT_CANCELED when the
 * image cannot be read or written.
 */
public class BONCropImage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent in = getIntent();
		String imagePath = in.getStringExtra("image-path");
		String outputPath = in.getStringExtra("outputPath");
		boolean scale = in.getBooleanExtra("scale", false);

		int maxWidth = scale ? BON.getIntegerRes(R.integer.photo_max_width) : Integer.MAX_VALUE;
		int maxHeight = scale ? BON.getIntegerRes(R.integer.photo_max_height) : Integer.MAX_VALUE;

		try {
			Bitmap bitmap;
			if (imagePath.startsWith("content:") || imagePath.startsWith("file:")) {
				bitmap = MediaHelper.decodeSampledUri(this, Uri.parse(imagePath), maxWidth, maxHeight);
			} else {
				bitmap = MediaHelper.decodeSampledFile(imagePath, maxWidth, maxHeight);
			}
			int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
			bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);

			Uri output = Uri.parse(outputPath);
			OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
					: getContentResolver().openOutputStream(output);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}

			Intent result = new Intent();
			result.putExtra("data", output.toString());
			setResult(RESULT_OK, result);
		} catch (Exception e) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
