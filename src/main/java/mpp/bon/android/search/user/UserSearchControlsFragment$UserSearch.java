/*
 * Background user search started from a search tab fragment. onPreExecute marks the list view as
 * loading and reads the device coordinates, or cancels the task when the list view is gone.
 * doInBackground then calls runSearch, which sends the search params, the coordinates and the
 * subclass's online-only flag to ApiRequests.searchUsers. The response, or any exception, is
 * wrapped in a Result for the base class's handleResult. applySearchDefaults fills in missing ages
 * and country, and resets the zip code and coordinates in some cases.
 */
package mpp.bon.android.search.user;

import android.app.Activity;
import android.widget.ListView;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONUserSearchResultsItem$SearchParams;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONResponse;
import app.bon.android.util.LocationProvider;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.Result;

public abstract class UserSearchControlsFragment$UserSearch extends UserSearchActivity$UserSearch {
    final UserSearchControlsFragment fragment;
    /**
     * -1 in both coordinates means no location. runSearch then sends null for them.
     */
    double latitude;
    double longitude;
    JSONUserSearchResultsItem$SearchParams searchParams;

    @Override
    protected Result<BONResponse> doInBackground(Void... params) {
        return this.runSearch(params);
    }

    public UserSearchControlsFragment$UserSearch(UserSearchControlsFragment fragment, Activity activity, SpinnerOverlay holder, ListView listView, JSONUserSearchResultsItem$SearchParams sp) {
        super(activity, holder, listView);
        this.latitude = -1;
        this.longitude = -1;
        this.fragment = fragment;
        this.searchParams = sp;
    }

    /**
     * Keeps the parent's search params object itself, so a change made through either task, such
     * as by applySearchDefaults, is seen by both. The coordinates start at -1 and are read again
     * in onPreExecute.
     */
    public UserSearchControlsFragment$UserSearch(UserSearchControlsFragment fragment, UserSearchControlsFragment$UserSearch parent) {
        super(parent);
        this.latitude = -1;
        this.longitude = -1;
        this.fragment = fragment;
        this.searchParams = parent.searchParams;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A task cancelled before it starts leaves the list tag and the coordinates untouched.
        if (this.isCancelled()) {
            return;
        }
        ListView lv = this.getListView();
        if (lv != null) {
            lv.setTag(R.string.tag_loading, (Object)true);
            LocationProvider provider = new LocationProvider(this.getActivity());
            this.latitude = provider.getLatitude();
            this.longitude = provider.getLongitude();
        } else {
            this.cancel(true);
        }
    }

    protected Result<BONResponse> runSearch(Void... params) {
        // The base class's doInBackground runs first, and its return value is discarded.
        super.doInBackground(new Void[0]);
        boolean cancelled = this.isCancelled();
        Result<BONResponse> result = null;
        try {
            // A cancelled task returns a null Result without calling the API.
            if (cancelled) {
                return result;
            }
            // Coordinates are sent as null only when both are -1. For example, lat -1 and lon 5
            // send "-1.0" and "5.0", while both -1 send null and null. The region and the zip code
            // are sent only when above 0. Any exception is wrapped into the Result.
            result = new Result<BONResponse>(ApiRequests.searchUsers(String.valueOf(this.searchParams.getAgeMin()), String.valueOf(this.searchParams.getAgeMax()), this.searchParams.getSexValue(), this.searchParams.getRelationshipValue(), String.valueOf(this.searchParams.isBackseat()), String.valueOf(this.searchParams.getCountryId()), this.searchParams.getRegionId() > 0 ? String.valueOf(this.searchParams.getRegionId()) : null, this.searchParams.getZipCode() > 0 ? String.valueOf(this.searchParams.getZipCode()) : null, this.latitude == this.longitude ? (this.latitude == -1 ? null : String.valueOf(this.latitude)) : String.valueOf(this.latitude), this.longitude == this.latitude ? (this.longitude == -1 ? null : String.valueOf(this.longitude)) : String.valueOf(this.longitude), this.searchParams.getRadiusLabel(this.latitude == -1 && this.latitude == this.longitude ? null : String.valueOf(this.latitude), this.longitude == -1 && this.longitude == this.latitude ? null : String.valueOf(this.longitude)), String.valueOf(this.searchParams.isFriends()), String.valueOf(this.isOnlineOnly()), (String)null, (String)null));
            return result;
        }
        catch (Exception ex) {
            // An exception from building the arguments or from searchUsers becomes a Result
            // holding it, so handleResult takes its hasException branch.
            result = new Result<BONResponse>(ex);
        }
        return result;
    }

    /**
     * Supplied by each tab, and sent as text in the online-only request field.
     */
    protected abstract boolean isOnlineOnly();

    /**
     * Negative ages become 18 and 60. A country id of 0 or less falls back to the profile country,
     * or to 221 when the profile has no usable country. A negative zip is kept. Otherwise the zip
     * becomes -1 when the region id is 0 or more or the country position is 0; for example, zip
     * 12345 with region -1 and position 3 stays 12345. The coordinates are kept only at country
     * position 0 and otherwise reset to -1.
     */
    protected void applySearchDefaults() {
        this.searchParams.setAgeMin(this.searchParams.getAgeMin() < 0 ? 18 : this.searchParams.getAgeMin());
        this.searchParams.setAgeMax(this.searchParams.getAgeMax() < 0 ? 60 : this.searchParams.getAgeMax());
        this.searchParams.setCountryId(this.searchParams.getCountryId() > 0 ? this.searchParams.getCountryId() : (int) (BON.getUserProfile() == null || BON.getUserProfile().getUser() == null || BON.getUserProfile().getUser().getLocation() == null || BON.getUserProfile().getUser().getLocation().getCountry() == null || BON.getUserProfile().getUser().getLocation().getCountry().getId() <= 0L ? 221L : BON.getUserProfile().getUser().getLocation().getCountry().getId()));
        this.searchParams.setZipCode(searchParams.getZipCode() < 0 ? searchParams.getZipCode() : searchParams.getRegionId() > -1 ? -1 : searchParams.getCountryPosition() == 0 ? -1 : searchParams.getZipCode());
        this.latitude = searchParams.getCountryPosition() == 0 ? this.latitude : -1;
        this.longitude = searchParams.getCountryPosition() == 0 ? this.longitude : -1;
    }
}
