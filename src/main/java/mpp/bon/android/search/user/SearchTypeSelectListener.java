/*
 * Reacts to a choice in the advanced form's country spinner by showing, hiding and filling the
 * zip, radius and region controls. Position 0 applies the current location layout only when
 * location is usable. Otherwise a dialog offers to enable location, and its dismiss button reverts
 * the spinner. Position 1 fills the zip field and loads regions for a fixed country id. Positions
 * 2 to 4 load regions for the selected country, and any other position hides every location
 * control. Region lists come from the cache first and are loaded through the fragment when empty.
 * The chosen position is stored as a tag, and that tag becomes the revert target next time.
 */
package mpp.bon.android.search.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONRegionItem;
import app.android.json.JSONUserSearchResultsItem;
import app.bon.android.util.PrefsNameHelper;
import app.bon.android.util.ReportDialogs;

class SearchTypeSelectListener implements AdapterView.OnItemSelectedListener {
    final UserSearchAdapter2 outer;
    final AdvancedSearchViews holder;
    /**
     * The fragment supplies the location state, the activity used for preferences and dialogs, and
     * region loading.
     */
    final UserSearchControlsFragment fragment;
    /**
     * When present, its search params seed the zip code and the preselected region.
     */
    final JSONUserSearchResultsItem item;

    SearchTypeSelectListener(UserSearchAdapter2 outer, AdvancedSearchViews holder, UserSearchControlsFragment fragment, JSONUserSearchResultsItem item) {
        this.outer = outer;
        this.holder = holder;
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Finds the position before this change. It is the stored tag, or, when nothing is stored
        // yet, 0 while using location and 1 otherwise.
        int oldPosition = ((holder.countrySpinner.getTag(R.string.tag_position) != null) ? (((Integer) holder.countrySpinner.getTag(R.string.tag_position)).intValue()) : ((fragment.isUsingLocation()) ? 0 : 1));

        // This text is the country name used for the id lookup in positions 2 to 4. In position 1
        // it is compared with the profile's region name.
        String countrySelectedName = holder.countrySpinner.getSelectedItem().toString();

        // Example: with no stored tag and location not in use, oldPosition is 1. If location
        // services are missing and the user picks 0, the unavailable dialog appears, and its OK
        // button sets the spinner back to 1.
        switch (position) {
            case 0: { //here is special case, for Current location we need to handle location permission etc.
                // The current location layout is applied directly while the fragment uses location,
                // or when location is enabled, permitted and the useLocation preference is on.
                // Otherwise one of the dialogs below decides, and its dismiss button reverts to
                // oldPosition.
                if (fragment.isUsingLocation() || (BON.isLocationEnabled() && BON.isLocationPermitted()
                        && fragment.getActivity().getSharedPreferences(PrefsNameHelper.getDefaultPrefsName(), Context.MODE_PRIVATE).getBoolean(BON.getResString(R.string.pref_useLocation), false))) {
                    // Current location layout: the zip is cleared and hidden, the radius is shown,
                    // the region list is hidden, and only the within label stays visible.
                    holder.zipEdit.setText(null);
                    holder.zipEdit.setEnabled(false);
                    holder.zipEdit.setVisibility(View.GONE);
                    holder.radiusSpinner.setEnabled(true);
                    holder.radiusSpinner.setVisibility(View.VISIBLE);
                    holder.stateSpinner.setEnabled(false);
                    holder.stateSpinner.setVisibility(View.GONE);
                    holder.orLabelLayout.setVisibility(View.GONE);
                    holder.stateLabel.setVisibility(View.GONE);
                    holder.withinLabel.setVisibility(View.VISIBLE);
                } else {
                    //report any missing permissions etc and revert selection
                    SharedPreferences sharedPref = fragment.getActivity().getSharedPreferences(PrefsNameHelper.getDefaultPrefsName(), Context.MODE_PRIVATE);
                    // This one editor is handed to whichever enable listener is built below, and
                    // that listener writes and commits through it when the user accepts.
                    SharedPreferences.Editor prefsEditor = sharedPref.edit();
                    // This is the same preference the check above reads, defaulting to false when
                    // it was never set.
                    boolean isSoftLocation = sharedPref.getBoolean(BON.getResString(R.string.pref_useLocation), false);

                    // Every dialog below gets this as its decline handler, so refusing puts the
                    // country spinner back at oldPosition.
                    RevertSelectionClickListener clickListener = new RevertSelectionClickListener(this, oldPosition);
                    // Checked from hardest to softest: no location service, then no permission,
                    // then permitted but the useLocation preference off. The case where all pass
                    // is handled above.
                    if (!BON.isLocationEnabled()) {
                        // Only one button label and the revert listener are passed, so this path
                        // offers no way to enable location.
                        ReportDialogs.showLocationUnavailableDialog(
                                fragment.getActivity(), //activity
                                BON.getResString(R.string.dialog_location_services_not_exist), //message
                                BON.getResString(R.string.dialog_OK), //btn text
                                clickListener); //click listener

                    } else if (!BON.isLocationPermitted()) {
                        // Accepting stores the preferences, opens the system location settings and
                        // finishes the activity.
                        DialogInterface.OnClickListener successListener =
                                new EnableLocationClickListener(this, prefsEditor);

                        ReportDialogs.showLocationServicesPrompt(
                                fragment.getActivity(),
                                BON.getResString(R.string.dialog_title_location_services_disabled),
                                BON.getResString(R.string.dialog_location_services_disabled_feature_hard),
                                BON.getResString(R.string.dialog_ignore),
                                BON.getResString(R.string.dialog_location_services_enable),
                                clickListener,
                                successListener,
                                false);
                    } else if (BON.isLocationPermitted() && !isSoftLocation) {
                        // Location is on and permitted, but the app preference is off. Accepting
                        // turns the preference on and applies the current location layout without
                        // leaving the screen.
                        DialogInterface.OnClickListener successListener =
                                new SoftLocationClickListener(this, prefsEditor);

                        ReportDialogs.showLocationServicesPrompt(
                                fragment.getActivity(),
                                BON.getResString(R.string.dialog_title_location_services_disabled),
                                BON.getResString(R.string.dialog_location_services_disabled_feature_soft),
                                BON.getResString(R.string.dialog_ignore),
                                BON.getResString(R.string.dialog_location_services_enable),
                                clickListener,
                                successListener,
                                false);
                    }
                }
                break;
            }
            case 1: { //Radius, fields setup for Radius and then handling of state list
                holder.zipEdit.setEnabled(true);
                holder.zipEdit.setVisibility(View.VISIBLE);
                // The zip comes from the first source that applies: a positive zip in the item's
                // search params, then non-empty text saved in the zip field's tag, then the
                // profile's zip when the selected name equals the profile region's name. If none
                // applies, the field keeps its current text.
                if (item.getSearchParams() != null && item.getSearchParams().getZipCode() > 0) {
                    holder.zipEdit.setText("" + item.getSearchParams().getZipCode()); //from the search params of the item
                } else if (holder.zipEdit.getTag(R.string.tag_position) != null && (("" + holder.zipEdit.getTag(R.string.tag_position)).length() > 0)) {
                    holder.zipEdit.setText("" + holder.zipEdit.getTag(R.string.tag_position)); //if there are some modified data
                } else if (
                        (BON.getUserProfile() != null) &&
                                (BON.getUserProfile().getUser() != null) &&
                                (BON.getUserProfile().getUser().getLocation() != null) &&
                                (BON.getUserProfile().getUser().getLocation().getRegion() != null) &&
                                (countrySelectedName.equals(BON.getUserProfile().getUser().getLocation().getRegion().getName()))) {
                    //when showing first select data from user profile for that region
                    holder.zipEdit.setText(BON.getUserProfile().getUser().getLocation().getZipCode());
                }
                holder.radiusSpinner.setEnabled(true);
                holder.radiusSpinner.setVisibility(View.VISIBLE);
                //region list
                holder.stateSpinner.setEnabled(true);
                holder.stateSpinner.setVisibility(View.VISIBLE);
                // 221 is a fixed country id for this position. It is used for the cache lookup
                // and, as the string "221", for loadRegions.
                ArrayList<JSONRegionItem> items = BON.getCountryRegionDbHelper().getRegions(221);
                if (items != null && items.size() > 0) {
                    // The region id from the item's params is preselected when it is positive;
                    // otherwise -1 is passed.
                    UserSearchAdapter2.fillRegionSpinnerSelected(outer.getContext(), holder.stateSpinner, items, (item.getSearchParams() != null && item.getSearchParams().getRegionId() > 0) ? item.getSearchParams().getRegionId() : -1);
                } else {
                    fragment.loadRegions(holder.stateSpinner, "" + 221); //regions not cached yet, load them
                }
                // Unlike positions 2 to 4, this layout shows the or label and the within label,
                // because zip, radius and region are all offered.
                holder.orLabelLayout.setVisibility(View.VISIBLE);
                holder.stateLabel.setVisibility(View.VISIBLE);
                holder.withinLabel.setVisibility(View.VISIBLE);
                break;
            }
            case 2:
            case 3:
            case 4: {
                // The id comes from a lookup by the selected item's text and is used as is for the
                // cache and, as a string, for loadRegions.
                int countryId = BON.getCountryRegionDbHelper().getCountryId(countrySelectedName);
                // Region-only layout: the zip and radius are cleared or hidden, the region list
                // and its label are shown, and the or and within labels are hidden.
                holder.zipEdit.setText(null);
                holder.zipEdit.setEnabled(false);
                holder.zipEdit.setVisibility(View.GONE);
                holder.radiusSpinner.setEnabled(false);
                holder.radiusSpinner.setVisibility(View.GONE);
                //region list
                holder.stateSpinner.setEnabled(true);
                holder.stateSpinner.setVisibility(View.VISIBLE);
                ArrayList<JSONRegionItem> items = BON.getCountryRegionDbHelper().getRegions(countryId);
                if (items != null && items.size() > 0) {
                    UserSearchAdapter2.fillRegionSpinnerSelected(outer.getContext(), holder.stateSpinner, items, (item.getSearchParams() != null && item.getSearchParams().getRegionId() > 0) ? item.getSearchParams().getRegionId() : -1);
                } else {
                    fragment.loadRegions(holder.stateSpinner, "" + countryId);
                }
                holder.orLabelLayout.setVisibility(View.GONE);
                holder.stateLabel.setVisibility(View.VISIBLE);
                holder.withinLabel.setVisibility(View.GONE);
                break;
            }
            // Positions from 5 upward disable and hide every location control.
            default: {
                holder.zipEdit.setText(null);
                holder.zipEdit.setEnabled(false);
                holder.zipEdit.setVisibility(View.GONE);
                holder.radiusSpinner.setEnabled(false);
                holder.radiusSpinner.setVisibility(View.GONE);
                holder.stateSpinner.setEnabled(false);
                holder.stateSpinner.setVisibility(View.GONE);
                holder.orLabelLayout.setVisibility(View.GONE);
                holder.stateLabel.setVisibility(View.GONE);
                holder.withinLabel.setVisibility(View.GONE);
            }
        }
        // This runs after every case, including position 0 when a dialog was shown. The tag
        // therefore holds the new position while that dialog is still open.
        holder.countrySpinner.setTag(R.string.tag_position, position); //keep the position for the case our error handling click "OK/Cancel" we need to revert to this

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
