/*
 * Adjusts a search-controls row when its country spinner changes, showing or hiding the zip field,
 * radius spinner, state spinner and their labels to suit the chosen entry. For position 0, if the
 * activity is not already using location, it shows a location dialog and hands the buttons to
 * RevertSelectionListener, EnableLocationListener or SoftLocationListener, which read this
 * listener's holder and adapter. Positions 1 to 4 fill the state spinner from the local region
 * store, or ask the activity to load regions. Any later position hides every sub-filter. The
 * chosen position is stored as a tag on the country spinner, and bindControls uses it to restore
 * the choice when the row is rebound.
 */
package mpp.bon.android.page.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONPageSearchResultsItem;
import app.android.json.JSONRegionItem;
import mpp.bon.android.page.PageActivity;
import mpp.bon.android.page.holder.SearchPageHolder;
import app.bon.android.util.PrefsNameHelper;
import app.bon.android.util.ReportDialogs;

class CountrySpinnerListener implements AdapterView.OnItemSelectedListener {
    /**
     * The adapter supplies the context, which is cast to PageActivity. The item's search filter
     * supplies a saved zip code and state position.
     */
    final SearchPageAdapter owner;
    final SearchPageHolder holder;
    final JSONPageSearchResultsItem item;
    CountrySpinnerListener(SearchPageAdapter owner, SearchPageHolder holder, JSONPageSearchResultsItem item){
        this.owner = owner;
        this.holder = holder;
        this.item = item;
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position in effect before this selection, which the revert listener restores if the
        // user dismisses a dialog. With no tag yet, it falls back to 0 when the activity uses
        // location and 1 otherwise, the same default bindControls applies.
        int savedPosition = 0;
        if(holder.countrySpinner.getTag(R.string.tag_position) != null){
            savedPosition = (int)holder.countrySpinner.getTag(R.string.tag_position);
        } else {
            savedPosition = ((PageActivity) owner.getContext()).getUseLocation()?0:1;
        }
        // The display text of the chosen entry. Case 1 compares it with the profile's country
        // name, and cases 2 to 4 turn it into a country id.
        String name = holder.countrySpinner.getSelectedItem().toString();

        switch (position){
            case 0:
                // "Use My Location"
                if(((PageActivity)owner.getContext()).getUseLocation()) {
                    // Location is already in use, so the search is by distance: the zip and state
                    // controls are hidden, and the radius spinner and "within" label are shown.
                    holder.zipEdit.setText(null);
                    holder.zipEdit.setEnabled(false);
                    holder.zipEdit.setVisibility(View.GONE);
                    holder.radiusSpinner.setEnabled(true);
                    holder.radiusSpinner.setVisibility(View.VISIBLE);
                    holder.stateSpinner.setEnabled(false);
                    holder.stateSpinner.setVisibility(View.GONE);

                    holder.orHolder.setVisibility(View.GONE);
                    holder.stateLabel.setVisibility(View.GONE);
                    holder.withinLabel.setVisibility(View.VISIBLE);
                } else {
                    // Location is not in use yet, so the stored useLocation pref (default false)
                    // is read to help choose a dialog. Every dialog's dismissing button puts the
                    // spinner back to savedPosition.
                    SharedPreferences prefs = owner.getContext().getSharedPreferences(
                            PrefsNameHelper.getDefaultPrefsName(), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    final boolean isUseLocation = prefs.getBoolean(BON.getResString(R.string.pref_useLocation), false);
                    final RevertSelectionListener revertSelectionListener = new RevertSelectionListener(this, savedPosition);
                    // The checks run in order. If location services are off, an OK-only dialog is
                    // shown. If services are on but not permitted, the hard dialog's enable button
                    // opens system settings. If permitted but the pref is false, the soft dialog
                    // enables location in place.
                    if (!BON.isLocationEnabled()) {
                        ReportDialogs.showOkDialog(owner.getContext(),
                                BON.getResString(R.string.dialog_location_services_not_exist),
                                BON.getResString(R.string.dialog_OK),
                                revertSelectionListener);
                    } else if (!BON.isLocationPermitted()) {
                        // Receives the shared editor so it can commit the location prefs before
                        // leaving the page.
                        final EnableLocationListener enableLocationListener = new EnableLocationListener(this, editor);
                        ReportDialogs.showTwoButtonDialog(owner.getContext(),
                                BON.getResString(R.string.dialog_title_location_services_disabled),
                                BON.getResString(R.string.dialog_location_services_disabled_feature_hard),
                                BON.getResString(R.string.dialog_ignore),
                                BON.getResString(R.string.dialog_location_services_enable),
                                revertSelectionListener,
                                enableLocationListener,
                                false);
                    } else if(BON.isLocationPermitted() && !isUseLocation){
                        // After committing the prefs, this listener applies the location layout
                        // itself, because this branch left the controls unchanged.
                        final SoftLocationListener softLocationListener = new SoftLocationListener(this, editor);
                        ReportDialogs.showTwoButtonDialog(owner.getContext(),
                                BON.getResString(R.string.dialog_title_location_services_disabled),
                                BON.getResString(R.string.dialog_location_services_disabled_feature_soft),
                                BON.getResString(R.string.dialog_ignore),
                                BON.getResString(R.string.dialog_location_services_enable),
                                revertSelectionListener,
                                softLocationListener,
                                false);
                    }
                }
                break;
            case 1:
                // Zip plus state search. The zip field is prefilled from the first available
                // source: the saved filter zip if above 0 (e.g. 12345 becomes "12345"); then the
                // text RegionTextWatcher cached in the tag, if not empty; then the profile postal
                // code, only when the chosen name equals the profile's country name. Otherwise the
                // current text stays.
                holder.zipEdit.setEnabled(true);
                holder.zipEdit.setVisibility(View.VISIBLE);
                if(item.getSearchFilter() != null && item.getSearchFilter().getZipCode() > 0){
                    holder.zipEdit.setText(""+item.getSearchFilter().getZipCode());
                } else if(holder.zipEdit.getTag(R.string.tag_position) != null
                        && (""+holder.zipEdit.getTag(R.string.tag_position)).length() > 0){
                    holder.zipEdit.setText(""+holder.zipEdit.getTag(R.string.tag_position));
                } else if(BON.getUserProfile() != null
                        && BON.getUserProfile().getUser() != null
                        && BON.getUserProfile().getUser().getLocation() != null
                        && BON.getUserProfile().getUser().getLocation().getCountry() != null
                        && name.equals(BON.getUserProfile().getUser().getLocation().getCountry().getName())){
                    holder.zipEdit.setText(BON.getUserProfile().getUser().getLocation().getPostalCode());
                }

                holder.radiusSpinner.setEnabled(true);
                holder.radiusSpinner.setVisibility(View.VISIBLE);
                holder.stateSpinner.setEnabled(true);
                holder.stateSpinner.setVisibility(View.VISIBLE);

                // This entry always takes regions for country id 221 rather than looking up an id
                // by name. If none are stored, the activity is asked to load them for the state
                // spinner.
                ArrayList<JSONRegionItem> regionList =
                        BON.getCountryRegionDbHelper().getRegions(221);
                // A saved state position is passed only when above 0. Otherwise -1 leaves the
                // spinner on its "-" placeholder.
                if(regionList != null && regionList.size() > 0)
                    SearchPageAdapter.populateSpinner(
                            owner.getContext(),
                            holder.stateSpinner,
                            regionList,
                            item.getSearchFilter() != null && item.getSearchFilter().getStatePosition()>0?
                                    item.getSearchFilter().getStatePosition():-1);
                else
                    ((PageActivity)owner.getContext()).
                            loadRegions(holder.stateSpinner, ""+221);
                // The "or" row is shown only here, since zip and state are both offered as
                // alternatives.
                holder.orHolder.setVisibility(View.VISIBLE);
                holder.stateLabel.setVisibility(View.VISIBLE);
                holder.withinLabel.setVisibility(View.VISIBLE);
                break;

            case 2:
            case 3:
            case 4:
                // State-only search. The country id comes from the display name, and the zip and
                // radius controls are hidden because they do not apply here.
                int countryId = BON.getCountryRegionDbHelper().getCountryId(name);
                holder.zipEdit.setText(null);
                holder.zipEdit.setEnabled(false);
                holder.zipEdit.setVisibility(View.GONE);
                holder.radiusSpinner.setEnabled(false);
                holder.radiusSpinner.setVisibility(View.GONE);
                holder.stateSpinner.setEnabled(true);
                holder.stateSpinner.setVisibility(View.VISIBLE);

                regionList = BON.getCountryRegionDbHelper().getRegions(countryId);
                if(regionList != null && regionList.size() > 0)
                    SearchPageAdapter.populateSpinner(
                            owner.getContext(),
                            holder.stateSpinner,
                            regionList,
                            item.getSearchFilter() != null && item.getSearchFilter().getStatePosition()>0?
                                    item.getSearchFilter().getStatePosition():-1);
                else
                    ((PageActivity)owner.getContext()).loadRegions(holder.stateSpinner, ""+countryId);
                holder.orHolder.setVisibility(View.GONE);
                holder.stateLabel.setVisibility(View.VISIBLE);
                holder.withinLabel.setVisibility(View.GONE);
                break;
            default:
                // Positions beyond 4 offer no zip, radius or state filter, so every sub-control
                // and label is hidden.
                holder.zipEdit.setText(null);
                holder.zipEdit.setEnabled(false);
                holder.zipEdit.setVisibility(View.GONE);
                holder.radiusSpinner.setEnabled(false);
                holder.radiusSpinner.setVisibility(View.GONE);
                holder.stateSpinner.setEnabled(false);
                holder.stateSpinner.setVisibility(View.GONE);

                holder.orHolder.setVisibility(View.GONE);
                holder.stateLabel.setVisibility(View.GONE);
                holder.withinLabel.setVisibility(View.GONE);
                break;
        }
        // Stored after the switch, so the next call reads this value as savedPosition. A revert
        // through setSelection passes through here again and restores the old tag.
        holder.countrySpinner.setTag(R.string.tag_position, position);
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
