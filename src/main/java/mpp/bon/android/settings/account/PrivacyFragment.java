/*
 * Account-settings screen for privacy options, shown as four spinners and six checkboxes prefilled
 * from the cached user stats. Each spinner position is mapped to a stored value: position 0 means
 * public for profile and feed, the comment spinner position is the stored comment level, and the
 * birthday spinner encodes two flags. On save, every control is compared with the cached stats
 * and, if anything changed, an update task is started. That task receives only the changed values,
 * except the birthday flags, which are always sent.
 */
package mpp.bon.android.settings.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;

import chat.android.BON;
import chat.android.R;
import app.bon.android.util.SpinnerOverlay;
import app.util.SpinnerUtil;

public class PrivacyFragment extends Fragment implements Saveable {
	private Spinner viewProfileSpinner;
	private Spinner viewFeedSpinner;
	private Spinner canCommentSpinner;
	private Spinner birthdaySpinner;
	private CheckBox onlineCheckBox;
	private CheckBox taggingCheckBox;
	private CheckBox msgInboxCheckBox;
	private CheckBox emailMsgCheckBox;
	private CheckBox emailCommentCheckBox;
	private CheckBox emailRequestCheckBox;

	private SpinnerOverlay loadingMask;

	/**
	 * These maps hold the label for each spinner position, and doSaveChanges compares the selected
	 * label with the label of the stored value to detect a change.
	 */
	private OptionsMap visibilityOptions;
	private OptionsMap canCommentOptions;
	private OptionsMap birthdayOptions;

	/** Responsible for producing the proper layout for editing privacy settings. */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout =
			inflater.inflate(R.layout.fragment_account_settings_edit_privacy, null);
		BON.incrementSessionCount();
		// load views
		viewProfileSpinner = (Spinner)layout.findViewById(R.id.sp_update_privacy_view_profile);
		viewFeedSpinner = (Spinner)layout.findViewById(R.id.sp_update_privacy_view_feed);
		canCommentSpinner = (Spinner)layout.findViewById(R.id.sp_update_privacy_can_comment);
		birthdaySpinner = (Spinner)layout.findViewById(R.id.sp_update_privacy_birthday);
		onlineCheckBox = (CheckBox)layout.findViewById(R.id.cb_update_privacy_online);
		taggingCheckBox = (CheckBox)layout.findViewById(R.id.cb_update_privacy_tagging);
		msgInboxCheckBox = (CheckBox)layout.findViewById(R.id.cb_update_privacy_msg_inbox);
		emailMsgCheckBox = (CheckBox)layout.findViewById(R.id.cb_update_privacy_email_msg);
		emailCommentCheckBox = (CheckBox)layout.findViewById(R.id.cb_update_privacy_email_comment);
		emailRequestCheckBox = (CheckBox)layout.findViewById(R.id.cb_update_privacy_email_request);
		// set up loading mask
		FrameLayout flMask =
			(FrameLayout)layout.findViewById(R.id.fl_update_privacy_mask);
		ImageView ivMask =
			(ImageView)layout.findViewById(R.id.iv_update_privacy_mask);
		loadingMask = new SpinnerOverlay(flMask, ivMask);
		// initialize maps between spinners and values
		visibilityOptions = new OptionsMap(this);
		visibilityOptions.put(0, "Everyone");
		visibilityOptions.put(1, "Only Friends");
		// Built on top of the visibility options, so positions 0 and 1 keep the same labels and
		// position 2 adds "Nobody"; the stored comment level is then used directly as the
		// position.
		canCommentOptions = new OptionsMap(this, visibilityOptions);
		canCommentOptions.put(2, "Nobody");
		birthdayOptions = new OptionsMap(this);
		birthdayOptions.put(0, "Show my birthday with year");
		birthdayOptions.put(1, "Show my birthday without year");
		birthdayOptions.put(2, "Don't show my birthday at all");
		// fill select options into spinners
		SpinnerUtil.fillSpinnerFromCollection(getActivity(), viewProfileSpinner,
			visibilityOptions.values());
		SpinnerUtil.fillSpinnerFromCollection(getActivity(), viewFeedSpinner,
			visibilityOptions.values());
		SpinnerUtil.fillSpinnerFromCollection(getActivity(), canCommentSpinner,
			canCommentOptions.values());
		SpinnerUtil.fillSpinnerFromCollection(getActivity(), birthdaySpinner,
			birthdayOptions.values());
		// fill controls with curent user info
		viewProfileSpinner.setSelection(
			BON.getUserStats().isPublicProfile() ? 0 : 1);
		viewFeedSpinner.setSelection(
			BON.getUserStats().isPublicFeed() ? 0 : 1);
		// The stored comment level is taken as a spinner index, so it is expected to lie in 0 to
		// 2.
		canCommentSpinner.setSelection(
			BON.getUserStats().getCommentAllowed());
		// A hidden birthday takes precedence: birthdayPrivate gives position 2, otherwise
		// birthYearPrivate gives 1, otherwise 0.
		birthdaySpinner.setSelection(
			BON.getUserStats().isBirthdayPrivate() ? 2 :
			(BON.getUserStats().isBirthYearPrivate() ? 1 : 0));
		onlineCheckBox.setChecked(
			BON.getUserStats().isInstantMessaging());
		taggingCheckBox.setChecked(
			BON.getUserStats().isTaggingDisallowed());
		msgInboxCheckBox.setChecked(
			BON.getUserStats().isAdminMsgDisallowed());
		emailMsgCheckBox.setChecked(
			BON.getUserStats().isEmailMsgOk());
		emailCommentCheckBox.setChecked(
			BON.getUserStats().isEmailFeedOk());
		emailRequestCheckBox.setChecked(
			BON.getUserStats().isEmailFrAlertOk());
		// return view hierarchy root
		return layout;
	}

	/** Save changes made to user privacy settings via UpdateTask class for Privacy. */
	@Override
	public void doSaveChanges() {
		// determine which changes have been made
		boolean isVPChanged = !viewProfileSpinner.getSelectedItem().equals(
			visibilityOptions.get(BON.getUserStats().isPublicProfile()? 0 : 1));
		boolean isVFChanged = !viewFeedSpinner.getSelectedItem().equals(
			visibilityOptions.get(BON.getUserStats().isPublicFeed()? 0 : 1));
		// Compared by position rather than by label, because the stored level is already a
		// position.
		boolean isCCChanged = canCommentSpinner.getSelectedItemPosition() !=
			BON.getUserStats().getCommentAllowed();
		// Example: with birthYearPrivate set and birthdayPrivate clear, the stored label is
		// position 1, so picking "Don't show my birthday at all" marks this changed.
		boolean isBDChanged =
			!birthdaySpinner.getSelectedItem().equals(
				birthdayOptions.get(BON.getUserStats().isBirthdayPrivate() ? 2 :
					(BON.getUserStats().isBirthYearPrivate() ? 1 : 0)));
		boolean isONChanged = onlineCheckBox.isChecked() !=
			BON.getUserStats().isInstantMessaging();
		boolean isTGChanged = taggingCheckBox.isChecked() !=
			BON.getUserStats().isTaggingDisallowed();
		boolean isPMChanged = msgInboxCheckBox.isChecked() !=
			BON.getUserStats().isAdminMsgDisallowed();
		boolean isEMChanged = emailMsgCheckBox.isChecked() !=
			BON.getUserStats().isEmailMsgOk();
		boolean isECChanged = emailCommentCheckBox.isChecked() !=
			BON.getUserStats().isEmailFeedOk();
		boolean isERChanged = emailRequestCheckBox.isChecked() !=
			BON.getUserStats().isEmailFrAlertOk();
		// submit changed values to the server
		if (isVPChanged || isVFChanged || isCCChanged ||
			isBDChanged || isONChanged || isTGChanged ||
			isPMChanged ||
			isEMChanged || isECChanged || isERChanged) {
			// Unchanged settings are passed as null, and the update task fills each null from the
			// cached stats before sending. A changed visibility becomes "true" only for position
			// 0, for example "Only Friends" gives "false".
			String canViewProfile =
				isVPChanged ?
					String.valueOf(viewProfileSpinner
						.getSelectedItemPosition() == 0) : null;
			String canViewFeed =
				isVFChanged ?
					String.valueOf(viewFeedSpinner
						.getSelectedItemPosition() == 0) : null;
			String canComment =
				isCCChanged ?
					String.valueOf(canCommentSpinner
						.getSelectedItemPosition()) : null;
			// birthday values are always sent
			int birthdayPosition = birthdaySpinner.getSelectedItemPosition();
			// Position 2 gives birthdayPrivate "true" and birthYearPrivate "true"; position 1
			// gives "false" and "true"; position 0 gives "false" and "false".
			String birthdayPrivate =
				String.valueOf(birthdayPosition == 2);
			String birthYearPrivate =
				String.valueOf(birthdayPosition == 1 || birthdayPosition == 2);
			String online =
				isONChanged ?
					String.valueOf(onlineCheckBox.isChecked()) : null;
			String tagging =
				isTGChanged ?
					String.valueOf(taggingCheckBox.isChecked()) : null;
			String promoMsgInbox =
				isPMChanged ?
					String.valueOf(msgInboxCheckBox.isChecked()) : null;
			String emailMsg =
				isEMChanged ?
					String.valueOf(emailMsgCheckBox.isChecked()) : null;
			String emailComment =
				isECChanged ?
					String.valueOf(emailCommentCheckBox.isChecked()) : null;
			String emailRequest =
				isERChanged ?
					String.valueOf(emailRequestCheckBox.isChecked()) : null;
			// create and execute UpdatePrivacy AsyncTask
			PrivacyFragment$UpdatePrivacy task =
				new PrivacyFragment$UpdatePrivacy(this, getActivity(), canViewProfile, canViewFeed, canComment,
						birthdayPrivate, birthYearPrivate, online, tagging, promoMsgInbox,
						emailMsg, emailComment, emailRequest, loadingMask);
			// Runs only when at least one control differs from the cached stats; otherwise saving
			// sends nothing.
			task.execute();
		}
	}

}
