package mpp.bon.android.settings.account;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONUserItem;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.util.TimeUtils;
import app.util.tls.IsoDateTime;

/**
 * Account-settings page for display name, birthdate, birthdate privacy, gender and "looking for";
 * it saves only when at least one of these differs from the cached profile.
 */
public class ProfileFragment extends mpp.bon.android.view.ProfileFragment implements Saveable {

	/*
	 * FIELDS
	 */

	// booleans keeping track of which data was changed
	boolean displayNameChanged, birthdateChanged, bdPrivateChanged, genderChanged, lookingForChanged;

	/**
	 * Not assigned anywhere in this class.
	 */
	Dialog dialog = null;

	/*
	 * CONSTRUCTORS
	 */

	public ProfileFragment() {
		super();
	}

	/*
	 * LIFECYCLE METHODS
	 */

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_account_settings_edit_profile, null);

		// increment the session count
		BON.incrementSessionCount();

		// cache references to form fields
		displayName = (EditText) v.findViewById(R.id.et_update_profile_disp_name);
		// These must be assigned before setData() runs, because super.setData() fills in these
		// same views.
		email = (EditText) v.findViewById(R.id.et_update_profile_email);
		birthdate = (EditText) v.findViewById(R.id.et_update_profile_birthdate);
		bdPrivate = (CheckBox) v.findViewById(R.id.cb_update_profile_birthdate_private);
		gender = (EditText) v.findViewById(R.id.et_update_profile_gender);
		lookingForCntnr = (LinearLayout) v.findViewById(R.id.ll_update_profile_looking_for);
		lookingForLabel = (TextView) v.findViewById(R.id.tv_update_profile_looking_for_label);

		// cache references to loading popup elements
		FrameLayout mask = (FrameLayout) v.findViewById(R.id.fl_update_profile_mask);
		ImageView maskImg = (ImageView) v.findViewById(R.id.iv_update_profile_mask);

		// create new mask to show while data is loading
		mh = new SpinnerOverlay(mask, maskImg);

		// populate the form
		setData();

		// return the inflated layout
		return v;
	}

	/*
	 * CALLBACK METHODS
	 */

	@Override
	public void doSaveChanges() {

		// get current profile item
		JSONUserItem userProfile = BON.getUserProfile().getUser();

		// determine which values have new values
		displayNameChanged = !displayName.getText().toString().equals(userProfile.getDisplayName());
		// The birthdate field's tag, not its text, must hold an ISO date string, because that tag
		// is what gets compared and sent.
		birthdateChanged = !TimeUtils.isSameDate(new IsoDateTime((String)birthdate.getTag(R.string.tag_birthdate)),
												 new IsoDateTime(userProfile.getBirthdate().getTime()));
		bdPrivateChanged = bdPrivate.isChecked() != userProfile.getIsBirthdayPrivate();
		genderChanged = !gender.getText().toString().equals(BON.getGender());

		// determine if there is a changed "Looking For" option
		ArrayList<String> selectedLookingFor = new ArrayList<String>();
		// Every touchable view in this container is cast to CheckBox, so any other touchable child
		// throws ClassCastException.
		for (View view : lookingForCntnr.getTouchables()) {
			CheckBox checkBox = (CheckBox)view;
			if (checkBox.isChecked()) {
				// Spaces are stripped before the id lookup, so a label of "Long Term" is matched
				// as "LongTerm".
				selectedLookingFor.add(checkBox.getText().toString().replace(" ", ""));
			}
		}
		// The flags set here are fields that ProfileFragment$UpdateProfile.onSuccess reads later,
		// so a second save made before the first one finishes replaces them.
		lookingForChanged = BON.getUserProfile().getLookingFor() != BON.getRelationshipDatabase().findLookingForId(selectedLookingFor);

		// check that data have been changed
		if (!displayNameChanged && !birthdateChanged && !bdPrivateChanged && !genderChanged && !lookingForChanged) {

			// do nothing, no data were changed

			// data have been changed
		} else {

			// validate new data
			String errors = validateValues();

			// new data is invalid
			if (errors != null && errors.length() != 0)
				ReportDialogs.showAlert(getActivity(), "Please ensure all fields are properly completed", errors);

			// new data is valid
			else {

				// use new values if they have changed, otherwise use existing values
				String newDisplayName = displayNameChanged ? displayName.getText().toString() : userProfile.getDisplayName();
				// Unchanged values are re-sent, so the request always carries all five fields.
				IsoDateTime newBirthdate = birthdateChanged ? new IsoDateTime((String)birthdate.getTag(R.string.tag_birthdate)) : new IsoDateTime(userProfile.getBirthdate().getTime());
				// Booleans are sent as text, so "" + true gives "true", which onSuccess turns back
				// into a boolean with Boolean.parseBoolean.
				String newBirthdatePrivate = "" + (bdPrivateChanged ? bdPrivate.isChecked() : userProfile.getIsBirthdayPrivate());
				String newIsMale = "" + (genderChanged ? gender.getText().toString().equalsIgnoreCase("male") : userProfile.getGender().isMale());
				String newLookingFor = "" + (lookingForChanged ? BON.getRelationshipDatabase().findLookingForId(selectedLookingFor) : BON.getUserProfile().getLookingFor());

				// submit UpdateProfile task for execution.
				// the task will update all fields when it executes
				new ProfileFragment$UpdateProfile(this, getActivity(), newDisplayName, newBirthdate, newBirthdatePrivate, newIsMale, newLookingFor, mh).execute();

			}
		}
	}

	/*
	 * HELPER METHODS
	 */

	/**
	 * Populates the form fields and assigns the OnClick listeners
	 */
	@Override
	protected void setData() {

		// assign the email's OnClick listener
		email.setOnClickListener(new ChangeEmailClickListener(this));

		// The email listener is attached first and the base class then fills in the fields.
		super.setData();
	}

}
