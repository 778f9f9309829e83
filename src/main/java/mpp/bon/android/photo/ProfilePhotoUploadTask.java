/*
 * Uploads the selected profile photo and hands the result back through runOnUiThread to
 * ProfilePhotoUploadResultRunnable. It downsamples the image to the configured maximum size,
 * re-encodes it as JPEG and posts it as a multipart form with auth headers. On a recognized reply
 * it stores the returned image on the user profile. Every path, including caught exceptions, ends
 * in one UI callback.
 */
package mpp.bon.android.photo;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import chat.android.BON;
import chat.android.KeyStoreHttpClient;
import chat.android.R;
import app.android.json.JSONImageItem;
import app.android.json.JsonItemParser;
import app.util.MediaHelper;
import app.bon.android.util.WebApi;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.json.JSONObject;

class ProfilePhotoUploadTask implements Runnable {
	final ChangeProfilePhotoActivity activity;
	ProfilePhotoUploadTask(ChangeProfilePhotoActivity activity) {
		this.activity = activity;
	}
	@Override public void run() {
		// With these defaults, any outcome that does not reach success reports OTHER unless a
		// bad-image case is detected.
		boolean uploadSuccess = false;
		UploadError uploadError = UploadError.OTHER;
		try {
			KeyStoreHttpClient httpClient = new KeyStoreHttpClient();
			HttpPost httpPost = new HttpPost(BON.getResString(R.string.url_photo_upload_profile));
			WebApi.addAuthHeaders(httpPost);
			Bitmap bitmap = MediaHelper.decodeSampledFile(
					activity.imageUri.toString(), BON.getIntegerRes(R.integer.photo_max_width), BON.getIntegerRes(R.integer.photo_max_height));
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			// Re-encodes the downsampled bitmap as JPEG at quality 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
			byte[] data = byteArrayOutputStream.toByteArray();
			MultipartEntity httpEntity = new MultipartEntity();
			httpEntity.addPart(BON.getResString(R.string.post_image), new ByteArrayBody(data, ""));
			httpPost.setEntity(httpEntity);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			String responseText = JsonItemParser.serializeString(WebApi.readResponse(httpResponse));
			// A text check for the Id and AlbumID keys runs before parsing. A reply that has them
			// but no picture object leaves uploadSuccess false with error OTHER.
			if (responseText.contains("\"Id\"") && responseText.contains("\"AlbumID\"")) {
				JSONObject imageJson = new JSONObject(responseText);
				if (imageJson.has(BON.getResString(R.string.json_picture))) {
					JSONImageItem item = new JSONImageItem(
							imageJson.getJSONObject(BON.getResString(R.string.json_picture))
									.getJSONObject(BON.getResString(R.string.json_Image)));
					BON.getUserProfile().getUser().setImage(item);
					BON.setAdsEnabled(true);
					uploadSuccess = true;
				}
			} else {
				// A no_image marker in the reply maps to BAD_IMAGE.
				if (responseText.contains("no_image")) {
					uploadError = UploadError.BAD_IMAGE;
				}
			}
		} catch (NullPointerException err) {
			// Any NullPointerException in the try block counts as a bad image rather than a
			// general failure.
			uploadError = UploadError.BAD_IMAGE;
		} catch (Exception err) {
			uploadError = UploadError.OTHER;
		}

		activity.runOnUiThread(new ProfilePhotoUploadResultRunnable(this, uploadSuccess, uploadError));
	}
}
