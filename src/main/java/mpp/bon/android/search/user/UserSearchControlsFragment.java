/*
 * Shared base for the search tab fragments, holding the spinner overlay, list view and refresh
 * layout that each tab uses. Country and region loads are forwarded to the hosting
 * UserSearchActivity together with this fragment's overlay. Touch scrolling of the list clears the
 * focused view.
 */
package mpp.bon.android.search.user;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Spinner;

import app.bon.android.util.SpinnerOverlay;

/**
 * Base for the search tab fragments. It keeps the use-location flag the activity checks in
 * onResume, and it leaves loading the country and region lists to the hosting activity.
 */
public abstract class UserSearchControlsFragment extends Fragment implements AbsListView.OnScrollListener {
    protected SpinnerOverlay searchHolder;
    protected ListView listView;
    protected SwipeRefreshLayout refreshLayout;
    /**
     * UserSearchActivity compares this flag with the stored location preference in onResume, and a
     * mismatch makes the pager leave this tab and return to it.
     */
    protected boolean useLocation;

    protected boolean isUsingLocation() {
        return this.useLocation;
    }

    protected void setUseLocation(boolean value) {
        this.useLocation = value;
    }

    /**
     * The fragment must be attached to a UserSearchActivity, or the cast fails; the activity
     * cancels any running country load before starting a new one.
     */
    protected void loadCountries(Spinner countrySpinner) {
        ((UserSearchActivity)this.getActivity()).loadCountries(countrySpinner, this.searchHolder);
    }

    protected void loadRegions(Spinner regionSpinner, String countryId) {
        ((UserSearchActivity) this.getActivity())
                .loadRegions(
                        regionSpinner,
                        this.searchHolder,
                        countryId
                );
    }

    @Override
    public void onScrollStateChanged(AbsListView v, int state) {
        // Clears focus only when a touch scroll begins. Any exception, such as a null activity
        // after the fragment is detached, is ignored.
        if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == state) {
            try {
                Activity c = this.getActivity();
                View currentFocus = c.getCurrentFocus();

                if (null != currentFocus) {
                    currentFocus.clearFocus();
                }
            } catch (Exception ex) {
                // ignore
            }
        }
    }

    abstract void performSearch(AdvancedSearchViews views);
}
