/*
 * Profile step of registration: the user picks a relationship status, an optional qualifier,
 * whether they own a bike and how they ride, plus a backseat option. onCreateView wires the
 * spinners and the two tap-to-choose text fields, whose dialogs fill the fields through listener
 * classes. The qualifier list comes from the relationship database cache or, when that is empty,
 * from LoadProfileTask, which calls back into populateExtraSpinner. doContinue validates the
 * answers and hands them to RegisterActivity.submitProfile.
 */
package mpp.bon.android.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONUserSummaryItem;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;

public class RegisterProfileFragment extends Fragment implements ContinuableFragment {

	/**
	 * Package-visible fields are shared with the listener classes, which read and set them
	 * directly.
	 */
	Spinner relationSpinner;
	private Spinner relationExtraSpinner;
	EditText ownBikeEdit;
	EditText rideWithEdit;
	CheckBox backseatCheck;

	/**
	 * Overlay shown while qualifiers load and passed on to submitProfile.
	 */
	private SpinnerOverlay mask;
	
	/**
	 * Qualifier items for the extra spinner, filled from the database cache or by LoadProfileTask.
	 */
	ArrayList<JSONUserSummaryItem> relationOptions;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_register_profile, null);
        
        BON.incrementSessionCount();
        
        relationSpinner = (Spinner) rootView.findViewById(R.id.sp_register_profile_relat);
        relationExtraSpinner = (Spinner) rootView.findViewById(R.id.sp_register_profile_relat_extra);
        ownBikeEdit = (EditText) rootView.findViewById(R.id.et_register_profile_own_bike);
        rideWithEdit = (EditText) rootView.findViewById(R.id.et_register_profile_ride_with);
        backseatCheck = (CheckBox) rootView.findViewById(R.id.cb_register_profile_backseat);
        
        FrameLayout maskLayout = (FrameLayout) rootView.findViewById(R.id.fl_register_profile_mask);
        ImageView maskSpinner = (ImageView) rootView.findViewById(R.id.iv_register_profile_mask);
        mask = new SpinnerOverlay(maskLayout, maskSpinner);
        
        //Drop-down menus
        fillSpinner(relationSpinner, buildRelationChoices(true));
        // Status starts with the "--" placeholder; RelationshipSelectedListener drops it once a
        // real status is chosen.
        setSpinnerListener(relationSpinner, new RelationshipSelectedListener(this));
        
        ownBikeEdit.setOnClickListener(new OwnBikeClickListener(this));
        
        rideWithEdit.setOnClickListener(new RideWithClickListener(this));
                
        //Load the optional relationship status data
        relationOptions = BON.getRelationshipDatabase().getQualifiers();
        // A null or empty cache starts a network load that fills the spinner later; otherwise the
        // cached list is used right away with Married allowed.
        if (relationOptions == null || relationOptions.size() <= 0) {
        	new LoadProfileTask(this, getActivity(), mask, relationExtraSpinner).execute();
        } else {
        	initExtraSpinner(true);
        }
        
        return rootView;
    }
    
	//
	// Control
	//
    
	public List<String> buildRelationChoices(boolean selectOpt) {
		// With selectOpt the list is "--", "Single", "In a relationship"; without it only the two
		// statuses remain, so positions shift down by one.
		List<String> result = new ArrayList<String>();
		
		if (selectOpt) {
			result.add("--");
		}
		result.add("Single");
		result.add("In a relationship");
		
		return result;
	}
	
	/**
	 * When the activity has no form data yet, male is treated as false here.
	 */
	final void initExtraSpinner(boolean inRelationship) {
		populateExtraSpinner(((RegisterActivity)getActivity()).formData != null
				&& ((RegisterActivity)getActivity()).formData.male, inRelationship);
	}
	
	/**
	 * Drops duplicates, Married unless inRelationship is set, Widow for men and Widower for
	 * women. Does nothing once the activity is gone or finishing.
	 */
	void populateExtraSpinner(boolean male, boolean inRelationship) {
		if (getActivity() != null && !getActivity().isFinishing()) {
			ArrayList<String> list = new ArrayList<String>();
	
			for (JSONUserSummaryItem item : relationOptions) {
				//Filter invalid choices on a blank list
				if (list.contains(item.getName()) //Already present in list
						|| (item.getName().equals("Married") && !inRelationship)
						|| (item.getName().equals("Widow") && male)
						|| (item.getName().equals("Widower") && !male)) {
					continue;
				}
				
				list.add(item.getName());
			}
			
			// The placeholder goes first so position 0 means no qualifier, which doContinue relies
			// on; an empty filtered list gets no placeholder.
			if (list.size() > 0 && !list.get(0).equals("(optional)")) {
				list.add(0, "(optional)");
			}
	
			// Setting a new adapter resets the spinner's selection, so a previous qualifier choice
			// is not kept.
			fillSpinner(relationExtraSpinner, list);
		}
	}

	public void fillSpinner(Spinner spinner, List<String> list) {
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(dataAdapter);
	}
	
	public void setSpinnerListener(final Spinner spinner, final AdapterView.OnItemSelectedListener listener) {
		//Attach the listener on a later pass of the message queue
		spinner.post(new SpinnerListenerSetter(this, spinner, listener));
	}

	/**
	 * Offers two fixed answers; OwnBikeOptionListener copies the chosen text into ownBikeEdit,
	 * whose wording doContinue later reads.
	 */
	public void doEditOwnBike() {
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		
		alert.setTitle("Do you own a bike?");
		
		// doContinue and the backseat text test this wording for "not" and "do not", so changes
		// here must keep those words.
		final String[] options = { "I own a bike", "I do not own a bike" };
		DialogInterface.OnClickListener listener = new OwnBikeOptionListener(this, options);
		
        alert.setItems(options, listener).show();
	}
	
	/**
	 * Same pattern as doEditOwnBike, with the pick handled by RideWithOptionListener.
	 */
	public void doEditRideWith() {
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		
		alert.setTitle("How do you ride?");
		
		// doContinue treats any text containing "alone" as not riding with others, so the second
		// option must keep that word.
		final String[] options = { "I ride with singles or couples if we are a good match", "I ride alone or with my usual friends" };
		DialogInterface.OnClickListener listener = new RideWithOptionListener(this, options);
		
        alert.setItems(options, listener).show();
	}

	//
	// Continuation
	//
	
	@Override
	public void doContinue() {
		// filled gathers every required check. When it is false, the same checks run again below
		// to build one message.
		boolean filled = true;
		
		//Ensure all non-optional fields are valid/selected
		filled &= !relationSpinner.getSelectedItem().toString().contains("-");
		// An empty text means the question was not answered.
		filled &= ownBikeEdit.getText().length() > 0;
		filled &= rideWithEdit.getText().length() > 0;
		
		if (filled) {
			boolean single = relationSpinner.getSelectedItem().toString().equals("Single");
			boolean ownBike = !ownBikeEdit.getText().toString().contains("not");
			boolean rideWithOthers = !rideWithEdit.getText().toString().contains("alone");
			// Backseat counts only while the checkbox is shown, so a hidden but checked box is
			// ignored.
			boolean backseat = (backseatCheck.getVisibility() == View.VISIBLE) && backseatCheck.isChecked();
			int relatQualifierId = -1;
			
			// The qualifier is looked up by name together with the pending user's gender and the
			// status just chosen, so the pending user must already be set.
			if (relationExtraSpinner.getSelectedItemPosition() != 0) { //Not default choice
				relatQualifierId = BON.getRelationshipDatabase().findQualifierId(
						(String) relationExtraSpinner.getSelectedItem(),
						((RegisterActivity) getActivity()).formData.isMale(),
						single);
			}
	
			((RegisterActivity) getActivity()).submitProfile(mask, single, ownBike, rideWithOthers, backseat, relatQualifierId);
		} else {
			// Built up from the failed checks; each entry ends with a blank line except the last.
			String errorMessage = "";
			
			if (!filled) {
				// Each check reassigns filled, and missing answers are listed in form order.
				if (!(filled = !relationSpinner.getSelectedItem().toString().contains("-"))) {
					errorMessage += "Please select your relationship status\n\n";
				}
				
				if (!(filled = ownBikeEdit.getText().length() > 0)) {
					errorMessage += "Do you own a bike?\n\n";
				}
				
				if (!(filled = rideWithEdit.getText().length() > 0)) {
					errorMessage += "How do you ride?";
				}
			}
			
			// Lists every missing answer at once; for example, a missing status and ride choice
			// give two prompts in one message.
			ReportDialogs.showMessage(getActivity(), "Please ensure all fields are properly completed", errorMessage);
		}
	}
	
	//
	// Callbacks
	//
	
	//Rebuild the optional qualifier list for the given gender
	public void refreshExtraSpinner(boolean male) {
		// Any status other than "Single", including the "--" placeholder, allows the Married
		// qualifier.
		boolean qualifiedStatus = !relationSpinner.getSelectedItem().equals("Single");
		
		populateExtraSpinner(male, qualifiedStatus);
	}
}
