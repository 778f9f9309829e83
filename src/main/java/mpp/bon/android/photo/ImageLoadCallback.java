/*
 * Progress and error hooks for loading an image into the viewer. The given view shows a spinner
 * while loading and is hidden on success. On failure, it gathers the viewer's current image state
 * into a JSON object and reports it as a crash.
 */
package mpp.bon.android.photo;

import android.view.View;
import android.widget.ImageView;

import app.bon.android.util.BONErrorHandler;
import app.util.IndicatorStyle;
import app.util.LoadingIndicator;
import app.util.tls.ImageCallback;

import org.json.JSONObject;

class ImageLoadCallback implements ImageCallback {

	final oldImageViewerActivity activity;
	final ImageView imageView;

	ImageLoadCallback(oldImageViewerActivity activity, ImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
	}

	@Override public void onStart() {
		LoadingIndicator.applyStyle(imageView, IndicatorStyle.SPINNER);
	}

	@Override public void onSuccess() {
		imageView.setVisibility(View.GONE);
	}

	@Override public void onError(Exception exception) {
		JSONObject errorObject = BONErrorHandler.buildTaskErrorJson(null, "ImageViewer.ViewImage");
		// Field writes are best effort: a failure while adding them is swallowed, so the report is
		// still sent with whatever fields made it in.
		try {
			errorObject.put("ImgUrl", activity.imageUrl);
			errorObject.put("UserId", activity.userId);
			errorObject.put("PicId", activity.picId);
			errorObject.put("IsFromPage", activity.fromPage);
			errorObject.put("IsFromEvent", activity.fromEvent);
			if (activity.imageItems != null) {
				errorObject.put("Images", activity.imageItems);
			}
		} catch (Exception ignored) { }
		// A null exception still produces a reported IllegalStateException, which then carries a
		// fixed message.
		BONErrorHandler.reportCrash(activity, Thread.currentThread(),
				(exception != null) ? (new IllegalStateException(exception)) : (new IllegalStateException("Image load err")),
				errorObject);
	}
}
