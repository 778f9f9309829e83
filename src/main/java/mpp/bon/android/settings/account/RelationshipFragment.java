package mpp.bon.android.settings.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONUserItem;
import app.bon.android.util.SpinnerOverlay;

/**
 * Page for relationship status, relationship qualifier, bike ownership, riding with others and the
 * backseat flag. Like ProfileFragment, it stores change flags that the update task reads later.
 */
public class RelationshipFragment extends mpp.bon.android.view.ProfileFragment implements Saveable {

	/*
	 * FIELDS
	 */

	// booleans keeping track of which data was changed
	boolean relationshipChanged, relationshipExtraChanged, bikeChanged, rideWithChanged, backseatChanged;

	/*
	 * CONSTRUCTORS
	 */

	public RelationshipFragment() {
		super();
	}

	/*
	 * LIFECYCLE METHODS
	 */

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_account_settings_edit_relationship, null);

		// increment the session count
		BON.incrementSessionCount();

		// cache references to form fields
		relationship = (Spinner) v.findViewById(R.id.sp_update_relat_relat);
		// These must be assigned before setData() runs, because the base class fills them in.
		relationshipExtra = (Spinner) v.findViewById(R.id.sp_update_relat_relat_extra);
		ownBike = (EditText) v.findViewById(R.id.et_update_relat_own_bike);
		rideWith = (EditText) v.findViewById(R.id.et_update_relat_ride_with);
		cbBackseat = (CheckBox) v.findViewById(R.id.cb_update_relat_backseat);

		// cache references to loading popup elements
		FrameLayout mask = (FrameLayout) v.findViewById(R.id.fl_update_relat_mask);
		ImageView maskImg = (ImageView) v.findViewById(R.id.iv_update_relat_mask);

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
		relationshipChanged = !((String)relationship.getSelectedItem()).equalsIgnoreCase(userProfile.getAmRelationshipSingle() ? "Single" : "In A Relationship");
		// If there is no stored qualifier, spinner position 0 counts as "none", and any other
		// position counts as a change.
		relationshipExtraChanged = userProfile.getRelationshipQualifier() == null ?
				relationshipExtra.getSelectedItemPosition() != 0 : !((String)relationshipExtra.getSelectedItem()).equalsIgnoreCase(userProfile.getRelationshipQualifier().getName());
		// The bike and ride-with views keep their values in tags. A null tag here throws a
		// NullPointerException.
		bikeChanged = !ownBike.getTag(R.string.tag_ownBike).equals(userProfile.getOwnBike().getValue());
		rideWithChanged = !rideWith.getTag(R.string.tag_rideWith).equals(userProfile.getRideWithOthers());
		// Status is compared case-insensitively against "Single" or "In A Relationship".
		backseatChanged = cbBackseat.isChecked() != userProfile.getAmBackseat();

		// check that data have been changed
		if (!relationshipChanged && !relationshipExtraChanged && !bikeChanged && !rideWithChanged && !backseatChanged) {

			// do nothing, no data were changed

			// data have been changed
		} else {

			// use new values if they have changed, otherwise use existing values
			String newRelationship = "" + (relationshipChanged ? relationship.getSelectedItem().toString().equalsIgnoreCase("single") : userProfile.getAmRelationshipSingle());
			// The qualifier id depends on the new relationship status and on gender, so the same
			// label can map to different ids.
			String newRelationshipExtra =
					relationshipExtraChanged ?
						"" + BON.getRelationshipDatabase().findQualifierId((String)relationshipExtra.getSelectedItem(),
															userProfile.getGender().getValue().equalsIgnoreCase("male"),
															newRelationship == null ? userProfile.getAmRelationshipSingle() : newRelationship.equalsIgnoreCase("true")) :
						(userProfile.getRelationshipQualifier() == null ? null : "" + userProfile.getRelationshipQualifier().getId());
			// A tag of "Yes" in any case becomes "true", and anything else becomes "false".
			String newOwnsBike = "" + "yes".equalsIgnoreCase(bikeChanged ? (String)ownBike.getTag(R.string.tag_ownBike) : userProfile.getOwnBike().getValue());
			String newRidesWith = "" + (rideWithChanged ? rideWith.getTag(R.string.tag_rideWith) : userProfile.getRideWithOthers());
			// The cast boxes the boolean so that both branches produce the same type before it is
			// turned into text.
			String newBackSeat = "" + (backseatChanged ? (Boolean)cbBackseat.isChecked() : userProfile.getAmBackseat());

			// submit UpdateRelationship task for execution.
			// the task will update all fields when it executes
			new RelationshipFragment$UpdateRelationship(this, getActivity(), newRelationship, newRelationshipExtra, newOwnsBike, newRidesWith, newBackSeat, mh).execute();
		}
	}
}
