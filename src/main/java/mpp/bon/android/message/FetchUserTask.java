/*
 * doInBackground either wraps the matching user item it was given or asks the web API for the
 * user's basic details. onPostExecute stores the photo URL on the recipient entry and loads it
 * into each tile whose remove button carries that user id. A failed lookup ends with an empty
 * result, which leaves the tiles as they are.
 */
package mpp.bon.android.message;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONUserItem;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.ImageSize;
import app.bon.android.util.ImageUrls;
import app.bon.android.util.WebApi;
import app.util.tls.Result;

import org.json.JSONObject;

/**
 * Loads the basic details of a recipient just added to the composer, unless the given user item
 * already is that user, and shows the user's current photo on the recipient's tile.
 */
class FetchUserTask extends AsyncTask<Void, Void, Result<JSONUserItem>> {
	final MessageComposeActivity composer;
	WeakReference<Activity> activityRef;
	long userId;
	JSONUserItem user;
	int retryCount = 0;

	public FetchUserTask(MessageComposeActivity composer, Activity activity, long userId, JSONUserItem user) {
		this.composer = composer;
		this.activityRef = new WeakReference<Activity>(activity);
		this.userId = userId;
		// A user item for a different id is dropped, so the details are fetched instead of showing
		// another user's photo.
		this.user = (user != null && user.getId() == userId) ? user : null;
	}

	@Override
	protected Result<JSONUserItem> doInBackground(Void... params) {
		Activity activity = activityRef.get();
		if (activity == null) {
			cancel(true);
			return null;
		}
		if (user != null) {
			return new Result<JSONUserItem>(user);
		}
		// Attempts run for retryCount 0 through the limit inclusive; with a limit of 3 that is
		// four requests.
		for (; retryCount <= BON.getIntegerRes(R.integer.def_num_retries); retryCount++) {
			try {
				// From the third attempt on, the session is signed in again before the request.
				if (retryCount > 1) {
					AuthHelper.authenticate(activity, BON.getSessionUserId(), BON.getAuthToken(), false);
				}
				JSONObject json = WebApi.getUserBasic(userId);
				if (json != null && json.optJSONObject(BON.getResString(R.string.json_result)) != null) {
					return new Result<JSONUserItem>(new JSONUserItem(json.getJSONObject(BON.getResString(R.string.json_result))));
				}
			} catch (Exception ex) {
				// retried below
			}
		}
		return new Result<JSONUserItem>((JSONUserItem) null);
	}

	@Override
	protected void onPostExecute(Result<JSONUserItem> result) {
		PendingItem item = composer.recipients.getRecipient(userId);
		JSONUserItem loaded = result.getValue();
		// Nothing changes if the recipient was removed meanwhile or the loaded user has no photo
		// URL.
		if (isCancelled() || item == null || loaded == null || loaded.getImage() == null || loaded.getImage().getUrl() == null) {
			return;
		}
		item.imageUrl = loaded.getImage().getUrl();
		for (int i = 0; i < composer.recipientsLayout.getChildCount(); i++) {
			View tile = composer.recipientsLayout.getChildAt(i);
			View remove = tile.findViewById(R.id.btn_message_recipient_remove);
			// The tag must hold a Long equal to the user id; an Integer tag with the same value
			// would never match.
			if (remove != null && Long.valueOf(userId).equals(remove.getTag(R.string.tag_position))) {
				ImageView photo = (ImageView) tile.findViewById(R.id.iv_message_recipient);
				BON.getImageLoader().loadInto(ImageUrls.imageUrlForSize(ImageSize.R, item.imageUrl), photo);
			}
		}
	}
}
