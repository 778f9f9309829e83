/*
 * Location step of registration: it inflates the form, binds the inherited LocationFragment fields
 * to its views and a spinner overlay, and on continue validates the entries before handing them to
 * the RegisterActivity and moving to the profile step.
 */
package mpp.bon.android.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import chat.android.BON;
import chat.android.R;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import mpp.bon.android.view.LocationFragment;

public class RegisterLocationFragment extends LocationFragment implements ContinuableFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated without a parent, so the root element's layout params are not resolved against
		// the container.
		View view = inflater.inflate(R.layout.fragment_register_location, null);
		// Each call to onCreateView counts another session, including when the view is recreated.
		BON.incrementSessionCount();
		
		country = (EditText) view.findViewById(R.id.et_register_location_country);
		regionLabel = (TextView) view.findViewById(R.id.tv_register_location_region_label);
		region = (EditText) view.findViewById(R.id.et_register_location_region);
		city = (EditText) view.findViewById(R.id.et_register_location_city);
		zipLabel = (TextView) view.findViewById(R.id.tv_register_location_zip_label);
		zip = (EditText) view.findViewById(R.id.et_register_location_zip);
		referralId = (EditText) view.findViewById(R.id.et_register_location_referral_id);
		btnContinue = (Button) view.findViewById(R.id.btn_register_location_continue);
		llReferralId = (LinearLayout) view.findViewById(R.id.ll_register_location_referral_id_holder);
		tvTitle = (TextView) view.findViewById(R.id.tv_register_location_title);
		tvSubtitle = (TextView) view.findViewById(R.id.tv_register_location_subtitle);
		
		FrameLayout maskLayout = (FrameLayout) view.findViewById(R.id.fl_register_location_mask);
		ImageView maskImage = (ImageView) view.findViewById(R.id.iv_register_location_mask);
		// Built from the mask layout and image found just above, so both ids must exist in this
		// layout.
		mh = new SpinnerOverlay(maskLayout, maskImage);
		
		// Called last so every view it may use is already bound.
		init(true);
		return view;
	}
	
	@Override
	public void doContinue()
	{
		// Null means every field passed; otherwise the returned text names what is missing and
		// becomes the alert message.
		String missingLoc = validateFields();
		
		// The host must be a RegisterActivity, as getActivity is cast to it; the fields are handed
		// over before showProfileStep moves on.
		if(missingLoc == null)
		{
			((RegisterActivity) getActivity()).setLocationFields(countryId, regionId, city.getText().toString(), zip.getText().toString(), referralId.getText().toString());
			((RegisterActivity) getActivity()).showProfileStep();
		}
		else
		{
			ReportDialogs.showAlert(getActivity(), "Please ensure all fields are properly completed", missingLoc);
		}
	}
}
