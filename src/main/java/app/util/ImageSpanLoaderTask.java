/*
 * Background task that makes sure every ImageSpan in a text has a cached image file, then on the
 * UI thread swaps each span for a drawable scaled to the TextView's width and resets the text. The
 * activity and view are held only weakly, and the task cancels itself when either has been
 * collected.
 */
package app.util;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.widget.TextView;

import java.io.File;
import java.lang.ref.WeakReference;

public class ImageSpanLoaderTask extends AsyncTask<Void, ImageSpan, Void> {
	final TextLinkifier owner;

	WeakReference<Activity> activityRef;
	WeakReference<TextView> viewRef;

	SpannableStringBuilder text;
	/**
	 * Filled on the UI thread in onPreExecute and read later when images are scaled.
	 */
	DisplayMetrics metrics = new DisplayMetrics();

	public ImageSpanLoaderTask(final TextLinkifier outerInstance, final Activity activity, final SpannableStringBuilder contents, final TextView textView) {
		owner = outerInstance;

		text = contents;
		viewRef = new WeakReference<TextView>(textView);
		activityRef = new WeakReference<Activity>(activity);
	}

	@Override
	protected void onPreExecute() {
		if (activityRef != null) {
			final Activity activity = activityRef.get();
			if (activity != null) {
				activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			} else {
				cancel(true);
			}
		} else {
			cancel(true);
		}
	}
	/**
	 * Runs off the UI thread, where getCachedImageFile may download and cache the image. Every
	 * span is published even if that fails, because applyImageSpans checks the file again.
	 */
	protected Void loadImages(Void... voids) {
		if (activityRef != null) {
			final Activity activity = activityRef.get();
			if (activity != null) {
				for (ImageSpan span : text.getSpans(0, text.length(), ImageSpan.class)) {
					final File sourceFile = TextLinkifier.getCachedImageFile(activity, span);
					if (sourceFile != null && !sourceFile.isFile()) {
					}
					publishProgress(span);
				}
			}
		}
		return null;
	}
	/**
	 * Spans are published one at a time, so only spans[0] is handled.
	 */
	protected void applyImageSpans(ImageSpan... spans) {
		if (activityRef != null && viewRef != null) {
			final Activity activity = activityRef.get();
			final TextView view = viewRef.get();

			if (activity != null && view != null) {
				final ImageSpan span = spans[0];
				final File sourceFile = TextLinkifier.getCachedImageFile(activity, span);
				if (sourceFile != null && sourceFile.isFile()) {
					final Drawable source = new BitmapDrawable(activity.getResources(), sourceFile.getAbsolutePath());
					int width = (int)(metrics.density*source.getIntrinsicWidth());
					int height = (int)(metrics.density*source.getIntrinsicHeight());
					// Height keeps the aspect ratio at the view's measured width: a 200×100 image
					// in a 600-pixel view gets height 300. Math.max avoids division by zero for a
					// zero-width image.
					height = (source.getIntrinsicHeight()*view.getMeasuredWidth()/Math.max(1, source.getIntrinsicWidth()));
					source.setBounds(0, 0, view.getMeasuredWidth()-view.getPaddingLeft()-view.getPaddingRight(), height);

					final ImageSpan replacement = new ImageSpan(source, span.getSource());
					// The replacement covers the same range, and the text is set again after each
					// swap so the new image appears at once.
					final int start = text.getSpanStart(span);
					final int end = text.getSpanEnd(span);
					text.removeSpan(span);
					text.setSpan(replacement, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					view.setText(text);
				}
			} else {
				cancel(true);
			}
		} else {
			cancel(true);
		}
	}

	@Override protected Void doInBackground(Void... voids) { return loadImages(voids); }
	@Override protected void onProgressUpdate(ImageSpan... spans) { applyImageSpans(spans); }
}
