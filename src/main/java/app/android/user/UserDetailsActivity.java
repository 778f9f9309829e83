package app.android.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.R;
import chat.android.RetryableTask;
import app.android.json.ItemType;
import app.android.json.JSONUserItem;
import app.android.json.JSONUserProfileItem2;
import app.bon.android.util.AnalyticsTracker;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.BONResponse;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.RequestState;
import app.util.tls.Result;
import mpp.bon.android.website.SiteViewerActivity;

/**
 * A user's "About" screen, opened with the bundle_userId extra. LoadUserDetails fetches the user
 * (url_user_basic); a user the signed-in user has blocked must be unblocked first
 * (UnblockUserTask2). UserDetailsLoader then fetches the profile (url_user_details) into
 * {@link #profile} and lists the user row followed by one UserDetail row per profile field.
 */
public class UserDetailsActivity extends UserRowActivity {

	/**
	 * Written by UserDetailsLoader before it builds the rows.
	 */
	JSONUserProfileItem2 profile;

	private long userId;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_details);

		userId = getIntent().getLongExtra(BON.getResString(R.string.bundle_userId), -1);
		listView = (ListView) findViewById(R.id.lv_user_details);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		loadingMask = new SpinnerOverlay((FrameLayout) findViewById(R.id.fl_user_details_mask),
				(ImageView) findViewById(R.id.iv_user_details_mask));

		AnalyticsTracker.trackScreen("/User/Details");
		refreshDetails();
	}

	/**
	 * Loads the user and the profile again from the start.
	 */
	public void refreshDetails() {
		loadingMask.show();
		new LoadUserDetails(this, this, loadingMask, listView, userId).execute();
	}

	/**
	 * Called by UnblockUserTask2 once the block is lifted; the details can then be shown.
	 */
	public void onUserUnblocked() {
		runOnUiThread(new UserDetailsRefreshRunnable(this));
	}

	/**
	 * Asks whether images in the details are loaded; the choice is kept in
	 * pref_loadImagesUserDetails.
	 */
	public void doShowImages(View v) {
		ReportDialogs.showImagesDialog(this, new EnableImagesListener(this), new DisableImagesListener(this));
	}

	/**
	 * Edit on the header of my own details opens the site's profile editor, as on my wall.
	 */
	public void doEdit(View v) {
		SiteViewerActivity.launch(this, BON.getResString(R.string.url_mbon_profile_edit));
	}

	/**
	 * One labelled row of the details list. It is an inner class: a row rebuilt from a Parcel
	 * takes its activity from the row that owns the creator.
	 */
	public class UserDetail extends JSONUserItem {

		public final Parcelable.Creator<UserDetail> CREATOR = new UserDetailItemCreator(this);

		final UserDetailsActivity activity = UserDetailsActivity.this;
		public String label;
		public String content;

		public UserDetail(String label, String content) {
			super(ItemType.USER);
			this.label = label;
			this.content = content;
		}

		public UserDetail(Parcel parcel) {
			super(parcel);
			label = parcel.readString();
			content = parcel.readString();
		}

		@Override
		public void writeToParcel(Parcel parcel, int flags) {
			super.writeToParcel(parcel, flags);
			parcel.writeString(label);
			parcel.writeString(content);
		}
	}

	/**
	 * Fetches the user shown at the top of the details. A blocked user gets the unblock prompt;
	 * any other user has the profile loaded by UserDetailsLoader.
	 */
	static class LoadUserDetails extends RetryableTask<Integer, Result<BONResponse>> {

		final UserDetailsActivity activity;
		private WeakReference<SpinnerOverlay> maskRef;
		private WeakReference<ListView> listViewRef;
		private long userId;

		public LoadUserDetails(UserDetailsActivity activity, Activity ma, SpinnerOverlay mask, ListView listView, long userId) {
			super(ma);
			this.activity = activity;
			this.maskRef = new WeakReference<SpinnerOverlay>(mask);
			this.listViewRef = new WeakReference<ListView>(listView);
			this.userId = userId;
		}

		/**
		 * Copy constructor used by createClone for retries.
		 */
		public LoadUserDetails(LoadUserDetails task) {
			super(task);
			this.activity = task.activity;
			this.maskRef = task.maskRef;
			this.listViewRef = task.listViewRef;
			this.userId = task.userId;
		}

		@Override
		protected Result<BONResponse> doInBackground(Void... params) {
			try {
				return new Result<BONResponse>(ApiRequests.getUser(userId));
			} catch (Exception e) {
				return new Result<BONResponse>(e);
			}
		}

		@Override
		protected void onPostExecute(Result<BONResponse> result) {
			Activity ma = getActivity();
			SpinnerOverlay mask = maskRef.get();
			ListView listView = listViewRef.get();
			if (ma == null || listView == null) {
				return;
			}
			if (result.hasException()) {
				reportError(ma, result.getValue(), "PostExec$0", result.getException(), false);
				return;
			}
			BONResponse response = result.getValue();
			if (response.hasErrors()) {
				if (isTaskRetryable()) {
					retryTask(true);
				} else {
					reportError(ma, response, "PostExec$1", response.hasConnectionReset()
							? response.getResetException() : new IllegalStateException(response.getErrorSummary()), true);
				}
				return;
			}
			try {
				JSONUserItem user = new JSONUserItem(response.getResponseBody());
				if (user.getIsBlocked()) {
					// The details stay hidden until the user is unblocked; declining closes the screen.
					UnblockUserTask2 unblockTask = new UnblockUserTask2(activity, ma, mask, user.getId());
					ReportDialogs.showDialogWithButtons(ma, "You have blocked this user. Unblock them to see their details?",
							"Cancel", "Unblock", new UnblockFinishListener(this, ma),
							new UnblockRetryListener(unblockTask, unblockTask), false);
				} else {
					new UserDetailsLoader(activity, ma, listView, mask, user).execute();
				}
			} catch (Exception ex) {
				reportError(ma, response, "PostExec$2", ex, false);
			}
		}

		/**
		 * Reports the failure and lets the user retry or close the screen. A response error retries
		 * with a session renewal first; an exception retries the request as it was.
		 */
		private void reportError(Activity ma, RequestState state, String tag, Exception ex, boolean renew) {
			BONErrorHandler.reportCrash(ma, Thread.currentThread(), new IllegalStateException(ex),
					getTaskDetailsForErr(state, "LoadUserDetails." + tag));
			String msg = "An error has occurred while loading this user. Please try again later."
					+ (BON.isProduction() ? "" : " (" + tag + ")");
			ReportDialogs.showDialogWithButtons(ma, msg, "Cancel", "Retry", new LoadDetailsFinishListener(this, ma),
					renew ? new LoadDetailsRetryListener(this) : new LoadDetailsCancelListener(this), false);
		}

		@Override
		protected RetryableTask<Integer, Result<BONResponse>> createClone() {
			return new LoadUserDetails(this);
		}
	}
}
