package mpp.bon.android.settings.account;

import android.app.Activity;

import chat.android.BON;
import chat.android.RetryableTask;
import app.android.json.JSONUserProfileItem;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONResponse;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

/**
 * AsyncTask for saving changes made by the user to
 * the authenticated user's privacy settings.
 */
class PrivacyFragment$UpdatePrivacy
		extends AccountSettingsActivity$UpdateTask {
	/**
	 * Kept so that createClone can build a retry bound to the same fragment.
	 */
	final PrivacyFragment owner;

	/**
	 * Boolean settings are held as "true" or "false" text, and canComment as integer text. Null
	 * means unchanged until onPreExecute fills it.
	 */
	String canViewProfile,
		canViewFeed, canComment,
		birthdayPrivate,
		birthYearPrivate,
		online, tagging, promoMsgInbox,
		emailMsg, emailComment, emailRequest;

	/**
	 * Constructor.
	 * @param activity		Activity that is running.
	 * @param mask	Loading mask shown while the task runs.
	 * @param canViewProfile	Determines if Everyone or Only Friends can view the user's profile.
	 * @param canViewFeed	Determines if Everyone or Only Friends can view the user's feed entries.
	 * @param canComment	Who can post comments on the user's feed posts.
	 * @param birthdayPrivate		Determines if user's birthday is hidden.
	 * @param birthYearPrivate	Determines if user's birth year is hidden.
	 * @param online		Determines if user's online status can be seen.
	 * @param tagging		Determines if user can allow others to tag them.
	 * @param promoMsgInbox	Determines if user can receive promotional messages from administrator.
	 * @param emailMsg		Determines if user can be sent instant/private messages to their inbox via email.
	 * @param emailComment	Determines if user can be sent feed comments via email.
	 * @param emailRequest	Determines if user can be sent friend requests via email.
	 */
	public PrivacyFragment$UpdatePrivacy(PrivacyFragment owner, Activity activity, String canViewProfile,
								  String canViewFeed, String canComment, String birthdayPrivate,
								  String birthYearPrivate, String online,
								  String tagging, String promoMsgInbox,
								  String emailMsg, String emailComment, String emailRequest,
								  SpinnerOverlay mask) {
		super(activity, mask);
		this.owner = owner;
		this.canViewProfile = canViewProfile;
		this.canViewFeed = canViewFeed;
		this.canComment = canComment;
		this.birthdayPrivate = birthdayPrivate;
		this.birthYearPrivate = birthYearPrivate;
		this.online = online;
		this.tagging = tagging;
		this.promoMsgInbox = promoMsgInbox;
		this.emailMsg = emailMsg;
		this.emailComment = emailComment;
		this.emailRequest = emailRequest;
	}

	/**
	 * Clone constructor.
	 */
	public PrivacyFragment$UpdatePrivacy(PrivacyFragment owner, PrivacyFragment$UpdatePrivacy clone) {
		// Copies the values that onPreExecute has already filled, along with the listener, so a
		// retry sends the same settings.
		super(clone);
		this.owner = owner;
		this.canViewProfile = clone.canViewProfile;
		this.canViewFeed = clone.canViewFeed;
		this.canComment = clone.canComment;
		this.birthdayPrivate = clone.birthdayPrivate;
		this.birthYearPrivate = clone.birthYearPrivate;
		this.online = clone.online;
		this.tagging = clone.tagging;
		this.promoMsgInbox = clone.promoMsgInbox;
		this.emailMsg = clone.emailMsg;
		this.emailComment = clone.emailComment;
		this.emailRequest = clone.emailRequest;
		this.maskRef = clone.maskRef;
	}

	/** Populate blank params with current values of authenticated user's settings. */
	@Override
	protected void onPreExecute() {
		// Fills every null value from the current stats so the request always carries all eleven
		// settings. This is skipped when the task is cancelled.
		super.onPreExecute();
		if (!isCancelled()) {
			canViewProfile = canViewProfile == null?
				String.valueOf(BON.getUserStats().isPublicProfile()) : canViewProfile;
			canViewFeed = canViewFeed == null?
				String.valueOf(BON.getUserStats().isPublicFeed()) : canViewFeed;
			canComment = canComment == null?
				String.valueOf(BON.getUserStats().getCommentAllowed()) : canComment;
			birthdayPrivate = birthdayPrivate == null? String.valueOf(BON.getUserStats().isBirthdayPrivate()) : birthdayPrivate;
			birthYearPrivate = birthYearPrivate == null? String.valueOf(BON.getUserStats().isBirthYearPrivate()) : birthYearPrivate;
			online = online == null?
				String.valueOf(BON.getUserStats().isInstantMessaging()) : online;
			tagging = tagging == null? String.valueOf(BON.getUserStats().isTaggingDisallowed()) : tagging;
			promoMsgInbox = promoMsgInbox == null? String.valueOf(BON.getUserStats().isAdminMsgDisallowed()) : promoMsgInbox;
			emailMsg = emailMsg == null? String.valueOf(BON.getUserStats().isEmailMsgOk()) : emailMsg;
			emailComment = emailComment == null? String.valueOf(BON.getUserStats().isEmailFeedOk()) : emailComment;
			emailRequest = emailRequest == null? String.valueOf(BON.getUserStats().isEmailFrAlertOk()) : emailRequest;
		}
	}

	@Override
	protected Result<BONResponse> doInBackground(Void... params) {
		Result<BONResponse> result = null;
		try {
			// send privacy settings via API
			BONResponse response = ApiRequests.updatePrivacySettings(canViewProfile,
				canViewFeed, canComment, birthdayPrivate, birthYearPrivate, online, tagging,
				promoMsgInbox, emailMsg, emailComment, emailRequest);
			result = new Result<BONResponse>(response);
		} catch (Exception ex) {
			// Failures are wrapped in the Result rather than thrown.
			result = new Result<BONResponse>(ex);
		}
		return result;
	}

	@Override
	protected void reportError(RequestState state, Throwable err, String taskName, SpinnerOverlay loadingMask,
							   JSONObject details) {
		JSONObject newDetails = new JSONObject();
		try {
			newDetails.put("canViewProfile", canViewProfile);
			newDetails.put("canViewFeed", canViewFeed);
			newDetails.put("canComment", canComment);
			// The "birthday" key holds birthdayPrivate.
			newDetails.put("birthday", birthdayPrivate);
			newDetails.put("online", online);
			newDetails.put("tagging", tagging);
			newDetails.put("promoMsgInbox", promoMsgInbox);
			newDetails.put("emailMsg", emailMsg);
			newDetails.put("emailComment", emailComment);
			newDetails.put("emailRequest", emailRequest);
		} catch (Exception ex) {}
		// Replaces the caller's details with this task's values and prefixes the task name with
		// "Privacy.".
		super.reportError(state, new IllegalStateException(err), "Privacy." + taskName, loadingMask, newDetails);
	}

	@Override
	protected void onSuccess() {
		// update settings in user's profile in BON
		JSONUserProfileItem stats = BON.getUserStats();
		// Relies on onPreExecute having filled every value. parseBoolean yields false for anything
		// but "true" in any case, and parseInt throws on null or non-numeric canComment.
		stats.setPublicProfile(
			Boolean.parseBoolean(canViewProfile));
		stats.setPublicFeed(
			Boolean.parseBoolean(canViewFeed));
		stats.setCommentAllowed(
			Integer.parseInt(canComment));
		stats.setBirthdayPrivate(
			Boolean.parseBoolean(birthdayPrivate));
		stats.setBirthYearPrivate(
			Boolean.parseBoolean(birthYearPrivate));
		stats.setInstantMessaging(
			Boolean.parseBoolean(online));
		stats.setTaggingDisallowed(
			Boolean.parseBoolean(tagging));
		stats.setAdminMsgDisallowed(
			Boolean.parseBoolean(promoMsgInbox));
		stats.setEmailMsgOk(
			Boolean.parseBoolean(emailMsg));
		stats.setEmailFeedOk(
			Boolean.parseBoolean(emailComment));
		stats.setEmailFrAlertOk(
			Boolean.parseBoolean(emailRequest));
		// Writes the same stats object back after changing it in place.
		BON.setUserStats(stats);
	}

	/**
	 * The stats are only changed in onSuccess, so there is nothing to undo here.
	 */
	@Override
	protected void onFailure() {}

	@Override
	protected RetryableTask<Integer, Result<BONResponse>> createClone() {
		return new PrivacyFragment$UpdatePrivacy(owner, this);
	}

}
