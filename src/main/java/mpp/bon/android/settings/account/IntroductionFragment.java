package mpp.bon.android.settings.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import chat.android.BON;
import chat.android.R;
import app.bon.android.util.SpinnerOverlay;

/**
 * Account-settings page for the free-text introduction shown on the user's profile; it saves only
 * when the text differs from the cached profile.
 */
public class IntroductionFragment extends mpp.bon.android.view.ProfileFragment implements Saveable {

	/*
	 * FIELDS
	 */

	// the introduction text field
	EditText introduction;

	/*
	 * CONSTRUCTORS
	 */

	public IntroductionFragment() {
		super();
	}

	/*
	 * LIFECYCLE METHODS
	 */

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_account_settings_edit_introduction, null);

		// increment the session count
		BON.incrementSessionCount();

		// cache references to the form field and the loading popup elements
		introduction = (EditText) v.findViewById(R.id.et_update_intro_introduction);
		FrameLayout mask = (FrameLayout) v.findViewById(R.id.fl_update_intro_mask);
		ImageView maskImg = (ImageView) v.findViewById(R.id.iv_update_intro_mask);

		// create new mask to show while data is saving
		mh = new SpinnerOverlay(mask, maskImg);

		// fill in the current introduction
		introduction.setText(BON.getUserProfile() != null ? BON.getUserProfile().getIntroduction() : null);

		// return the inflated layout
		return v;
	}

	/*
	 * CALLBACK METHODS
	 */

	@Override
	public void doSaveChanges() {
		String newIntroduction = introduction.getText().toString();
		String oldIntroduction = BON.getUserProfile() != null ? BON.getUserProfile().getIntroduction() : null;

		// do nothing when the text was not changed
		if (!newIntroduction.equals(oldIntroduction == null ? "" : oldIntroduction))
			new IntroductionFragment$UpdateIntroduction(this, getActivity(), newIntroduction, mh).execute();
	}
}
