/*
 * Fills an avatar view and a name view with the session user's profile, fetching it from the
 * server only when no profile was passed in. onPreExecute shows a given profile at once and
 * cancels, and it also cancels when the views or their weak references are gone. doInBackground
 * loads the user details, stores them through BON.setUserProfile and reports success in a Result.
 * onPostExecute draws the new profile or, on failure, starts a copy of the task with a higher
 * retry count.
 */
package mpp.bon.android.message;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONUserProfileItem2;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.ImageSize;
import app.bon.android.util.ImageUrls;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

import org.json.JSONObject;

class ProfileLoadTask extends AsyncTask<Void, Void, Result<Boolean>> {
	final MessageComposeActivity composer;
	WeakReference<Activity> activityRef;
	WeakReference<ImageView> avatarRef;
	WeakReference<TextView> nameRef;
	JSONUserProfileItem2 user;
	/**
	 * Counts earlier failed attempts; the copy constructor carries it into each retry task, so the
	 * retry limit and the re-authentication threshold span the whole chain.
	 */
	int retryCount = 0;
	
	public ProfileLoadTask(MessageComposeActivity composer, Activity activity, ImageView avatarView, TextView nameView, JSONUserProfileItem2 user) {
		this.composer = composer;
		this.activityRef = new WeakReference<Activity>(activity);
		this.avatarRef = new WeakReference<ImageView>(avatarView);
		this.nameRef = new WeakReference<TextView>(nameView);
		this.user = user;
	}

	public ProfileLoadTask(MessageComposeActivity composer, ProfileLoadTask task) {
		this.composer = composer;
		this.activityRef = task.activityRef;
		this.avatarRef = task.avatarRef;
		this.nameRef = task.nameRef;
		this.user = task.user;
		this.retryCount = task.retryCount;
	}

	@Override
	protected void onPreExecute() {
		if (this.avatarRef != null && this.nameRef != null) {
			ImageView avatarView = this.avatarRef.get();
			TextView nameView = this.nameRef.get();
			if (avatarView != null && nameView != null) {
				if (user != null && user.getUser() != null) {					
					if (user.getUser().getImage() != null) {
						// Uses the absolute image URL when present, otherwise resolves the
						// relative one, and asks for the small size in both cases.
						BON.getImageLoader().loadInto((user.getUser().getImage().getUrl() != null
								? ImageUrls.imageUrlForSize(ImageSize.S, user.getUser().getImage().getUrl())
								: ImageUrls.imageUrlForSize(ImageSize.S, ImageUrls.resolveUrl(user.getUser().getImage().getRelativeUrl()))),
								avatarView);
					}					
					nameView.setText(Html.fromHtml(user.getUser().getDisplayName()));			
					// Cancelling here skips the network call, since the given profile is already
					// shown.
					cancel(true);
				}
			} else {
				cancel(true);
			}
		} else {
			cancel(true);
		}
	}

	@Override
	protected Result<Boolean> doInBackground(Void... params) {
		if (activityRef != null) {
			Activity activity = activityRef.get();
			if (activity != null) {
				try {
					boolean result = false;
					// Re-authenticate after repeated failures
					if (retryCount > 1) {
						AuthHelper.authenticate(activity, BON.getSessionUserId(), BON.getAuthToken(), false);
					}
					JSONObject resultJson = WebApi.getUserDetails(BON.getSessionUserId());
					// A null response leaves result false, which onPostExecute treats like an
					// error and retries.
					if (resultJson != null) {
						user = new JSONUserProfileItem2(resultJson);
						BON.setUserProfile(user);
						result = true;
					}
					return new Result<Boolean>(result);
				} catch (Exception ex) {
					return new Result<Boolean>(ex);
				}
			} else {
				cancel(true);
			}
		} else {
			cancel(true);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Result<Boolean> result) {
		if (!isCancelled()) {
			if (!result.hasException() && result.getValue()) {
				if (result.getValue() && avatarRef != null && nameRef != null) {
					ImageView avatarView = avatarRef.get();
					TextView nameView = nameRef.get();
					if (avatarView != null && nameView != null && user != null && user.getUser() != null) {
						if (user.getUser().getImage() != null) {
							BON.getImageLoader().loadInto((user.getUser().getImage().getUrl() != null
													? ImageUrls.imageUrlForSize(ImageSize.S, user.getUser().getImage().getUrl())
													: ImageUrls.imageUrlForSize(ImageSize.S, ImageUrls.resolveUrl(user.getUser().getImage().getRelativeUrl()))),
													avatarView);
						}					
						nameView.setText(Html.fromHtml(user.getUser().getDisplayName()));
					}					
				}
			} else if (retryCount <= BON.getIntegerRes(R.integer.def_num_retries)) {
				// A failure with retryCount within the limit starts another attempt. With a limit
				// of 3, attempts run with counts 0 through 4, five in all; those with count 2 or
				// more re-authenticate first.
				retryCount++;
				new ProfileLoadTask(composer, this).execute();
			}
		}
	}
}
