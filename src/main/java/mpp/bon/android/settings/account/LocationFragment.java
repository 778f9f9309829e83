/*
 * Account-settings screen for editing the user's location. onCreateView inflates the layout, binds
 * the inherited form views and the loading overlay, and prefills the fields from the cached user
 * profile. doSaveChanges validates the form and, if it passes, starts the location update task;
 * otherwise it shows a dialog with the validation message.
 */
package mpp.bon.android.settings.account;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import chat.android.BON;
import chat.android.R;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;

public class LocationFragment
		extends mpp.bon.android.view.LocationFragment implements Saveable {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout =
			inflater.inflate(R.layout.fragment_account_settings_edit_location, null);
		BON.incrementSessionCount();
		// load views
		country = (EditText)layout.findViewById(R.id.et_update_location_country);
		regionLabel = (TextView)layout.findViewById(R.id.tv_update_location_region_label);
		region = (EditText)layout.findViewById(R.id.et_update_location_region);
		city = (EditText)layout.findViewById(R.id.et_update_location_city);
		zipLabel = (TextView)layout.findViewById(R.id.tv_update_location_zip_label);
		zip = (EditText)layout.findViewById(R.id.et_update_location_zip);
		btnContinue = (Button)layout.findViewById(R.id.btn_update_location_continue);
		tvTitle = (TextView)layout.findViewById(R.id.tv_update_location_title);
		// set up loading masks
		FrameLayout flMask =
			(FrameLayout)layout.findViewById(R.id.fl_update_location_mask);
		ImageView ivMask =
			(ImageView)layout.findViewById(R.id.iv_update_location_mask);
		// This overlay is handed to the update task, which shows it while the save runs.
		mh = new SpinnerOverlay(flMask, ivMask);
		// initialize fields
		init(true);
		// fill existing user information into fields
		country.setText(BON.getUserProfile() != null &&
						BON.getUserProfile().getUser() != null &&
						BON.getUserProfile().getUser().getLocation() != null &&
						BON.getUserProfile().getUser().getLocation().getCountry() != null ?
			BON.getUserProfile().getUser().getLocation().getCountry().getName() : null);
		// Each guard chain passes null as soon as any link of the profile is missing;
		// setText(null) then leaves the field empty instead of throwing.
		region.setText(BON.getUserProfile() != null &&
					   BON.getUserProfile().getUser() != null &&
					   BON.getUserProfile().getUser().getLocation() != null &&
					   BON.getUserProfile().getUser().getLocation().getRegion() != null ?
			BON.getUserProfile().getUser().getLocation().getRegion().getName() : null);
		// City and zip are read straight from the location object, so their guards stop one level
		// shallower than those for country and region.
		city.setText(BON.getUserProfile() != null &&
					 BON.getUserProfile().getUser() != null &&
					 BON.getUserProfile().getUser().getLocation() != null ?
			BON.getUserProfile().getUser().getLocation().getCity() : null);
		zip.setText(BON.getUserProfile() != null &&
					BON.getUserProfile().getUser() != null &&
					BON.getUserProfile().getUser().getLocation() != null ?
			BON.getUserProfile().getUser().getLocation().getZipCode() : null);
		// return view hierarchy root
		return layout;
	}

	/** Save changes made to user's location via UpdateTask class for location. */
	@Override
	public void doSaveChanges() {
		// A null result means the form is valid; any other value is a message that is shown to the
		// user.
		String validationError = validateFields();
		if (validationError == null) {
			// countryId and regionId come from the inherited form state, while city and zip are
			// read from the text fields at the moment of saving; the request then runs
			// asynchronously.
			new LocationFragment$UpdateLocation(this, getActivity(), mh,
				countryId, regionId, city.getText().toString(), zip.getText().toString()).execute();
		} else {
			ReportDialogs.showDialog((Context) getActivity(), "Please ensure all fields are properly completed", validationError);
		}
	}

}
