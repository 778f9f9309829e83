/*
 * Hosts a two-page pager, with events on page 0 and places on page 1, and tab-style controls that
 * show which page is active. onCreate first checks the device's location services, then
 * permission, then the saved use-location preference, in that order. If any check fails, it shows
 * a dialog whose listeners finish or restart the activity. Only when all checks pass does it fill
 * the city label, open the page requested by the intent and highlight the tab. currentMode is
 * shared with PageChangeListener, which updates it on every page selection. The fragments read it
 * through getMode, and HardEnableListener sets returnedFromSettings so that onResume restarts the
 * screen.
 */
package mpp.bon.android.event.nearby;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import chat.android.BON;
import chat.android.R;
import mpp.bon.android.event.nearby.adapter.EventNearbyPagerAdapter;
import app.bon.android.util.PrefsNameHelper;
import app.bon.android.util.ReportDialogs;
import mpp.bon.android.util.model.activity.BONFragmentActivity;
import mpp.bon.android.view.UntouchableViewPager;

/**
 *
 * Shows nearby events and places on two pager pages
 */
public class EventNearbyActivity extends BONFragmentActivity {

    private Button eventsButton;
    private LinearLayout placesLayout;
    private TextView placesLabel;
    private TextView cityNameView;
    private UntouchableViewPager viewPager;

    /**
     * Package-private so PageChangeListener can call notifyDataSetChanged on it after each page
     * selection.
     */
    EventNearbyPagerAdapter pagerAdapter;
    /**
     * Null until doViewEvents, doViewPlaces or a page selection sets it. updateTabStyles and
     * refreshPager dereference it, so they must not run before then.
     */
    NearbyMode currentMode;
    /**
     * Set by HardEnableListener right after it opens the system location settings. A new instance
     * always starts false.
     */
    boolean returnedFromSettings = false;

    /*Initialization*/

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_event_nearby);

        /*tabbed view*/
        eventsButton = (Button) findViewById(R.id.btn_event_nearby_events);
        placesLayout = (LinearLayout) findViewById(R.id.ll_event_nearby_places);
        placesLabel = (TextView) findViewById(R.id.tv_event_nearby_places);

        /*ViewPager*/
        viewPager = (UntouchableViewPager) findViewById(R.id.vp_event_nearby);
        pagerAdapter = new EventNearbyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new PageChangeListener(this));

        /*Enforce use location permission/preference*/
        SharedPreferences prefs = getSharedPreferences(PrefsNameHelper.getDefaultPrefsName(),
            Context.MODE_PRIVATE);
        // Handed to both enable listeners, which write and commit the preference themselves.
        SharedPreferences.Editor editor = prefs.edit();
        // Defaults to false when the preference was never written, so a first visit with location
        // permitted takes the soft-disabled dialog branch.
        final boolean useLocation = prefs.getBoolean(BON.getResString(R.string.pref_useLocation),
            false);

        // The branches are exclusive. cityNameView, currentMode and the tab styles are set only in
        // the last one, so after any dialog getCityNameView returns null.
        if ( !BON.isLocationEnabled() ) {

            /*Device does not offer location services*/
            MissingServicesListener missingServicesListener = new MissingServicesListener(this);

            ReportDialogs.showSingleButtonDialog(this,
                BON.getResString(R.string.dialog_location_services_not_exist),
                BON.getResString(R.string.dialog_OK),
                missingServicesListener);

        } else if ( !BON.isLocationPermitted() ) {

            /*Location services are disabled*/
            HardDisabledListener ignoreListener = new HardDisabledListener(this);
            // Its enable action writes the preference and opens system settings; on return,
            // onResume rebuilds this activity so the checks run again.
            HardEnableListener enableListener = new HardEnableListener(this,
                editor);

            ReportDialogs.showTwoButtonDialog(this, BON.getResString(
                R.string.dialog_title_location_services_disabled),
                BON.getResString(R.string.dialog_location_services_disabled_feature_hard),
                BON.getResString(R.string.dialog_ignore),
                BON.getResString(R.string.dialog_location_services_enable),
                ignoreListener, /*for cancel/ignore*/
                enableListener, /*for positive/enable*/
                false);

        } else if ( BON.isLocationPermitted() && !useLocation ) {

            /*Location services are enabled -- but user has set prefs to not use*/
            SoftDisabledListener ignoreListener = new SoftDisabledListener(this);

            // Unlike the hard case, enabling here only writes the preference and restarts at once,
            // with no trip to settings.
            SoftEnableListener enableListener = new SoftEnableListener(this,
                editor);

            ReportDialogs.showTwoButtonDialog(this, BON.getResString(
                R.string.dialog_title_location_services_disabled),
                BON.getResString(R.string.dialog_location_services_disabled_feature_soft),
                BON.getResString(R.string.dialog_ignore),
                BON.getResString(R.string.dialog_location_services_enable),
                ignoreListener, /*for cancel/ignore*/
                enableListener, /*for positive/enable*/
                false);

        } else {

            /*Show the last known city name, or a placeholder*/
            cityNameView = (TextView) findViewById(R.id.tv_event_nearby_city_name);
            // The pending token holds the last city name that FetchEventsTask stored. The
            // placeholder text is the exact string FetchEventsTask looks for before overwriting
            // the label.
            cityNameView.setText( BON.getPendingToken() != null && BON.getPendingToken().length() > 0 ?
                BON.getPendingToken() : "your location" );

            /*
             * Open the requested page
             */
            NearbyMode mode = (getIntent() != null && getIntent().getExtras() != null) ?
                              NearbyMode.values()[getIntent().getExtras().getInt(BON.getResString(R.string.bundle_page), NearbyMode.EVENT.getPageIndex())] :
                              NearbyMode.EVENT;

            // The intent extra is a page index with default 0, so 0 gives EVENT and 1 gives PLACE.
            // Any other value would fail in values(). Because currentMode is still null here, the
            // chosen doView call always sets it and moves the pager.
            switch(mode) {
                case EVENT:
                    doViewEvents(null);
                    break;
                case PLACE:
                    doViewPlaces(null);
                    break;
            }

            /*
             * Highlight correct tab
             */
            updateTabStyles();

        }


    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Returns true with no items added.
        return true;
    }

    @Override
    protected void onResume() {

        super.onResume();

        // On the first start the flag is false. After coming back from location settings, the same
        // intent is relaunched and this instance closed, so onCreate re-runs all the location
        // checks.
        if (returnedFromSettings) {
            finish();
            startActivity(getIntent());
        }

    }

    private void refreshPager() {

        /*Switch to the next page and back to reload the current one*/
        int currentIndex = currentMode.getPageIndex();
        // Worked example: in EVENT mode the current index is 0 and the next is (0+1)%2 = 1. In
        // PLACE mode it is (1+1)%2 = 0. Either way the pager moves to the other page and then
        // back.
        int nextIndex = (currentMode.getPageIndex()+1) % NearbyMode.values().length;

        viewPager.setCurrentItem(NearbyMode.values()[nextIndex].getPageIndex());
        viewPager.setCurrentItem(NearbyMode.values()[currentIndex].getPageIndex());

    }

    /*OnClick Listener*/

    /*Search again using current global location information*/
    public void doSearchAgain(final View v) {
        // The View parameter lets this serve as a click handler; it is not read.
        refreshPager();
    }

    public Fragment getFragment(final int index) {
        // Delegates to the adapter; the result depends on which pages it has created.
        return pagerAdapter.getFragment(index);
    }

    public NearbyMode getMode() {
        return currentMode;
    }

    public TextView getCityNameView() {
        // Null when onCreate stopped at one of the location dialogs. EventsFragment and the search
        // tasks pass it on as is.
        return cityNameView;
    }

    /**
     * Called from onCreate and from PageChangeListener. The active tab gets the light rounded
     * background and bold text, and the other gets the transparent background and normal text.
     */
    final void updateTabStyles() {
        switch(currentMode) {
            case EVENT:
                eventsButton.setBackgroundResource(R.drawable.btn_light_round_top_single);
                eventsButton.setTypeface(null, Typeface.BOLD);
                placesLayout.setBackgroundResource(R.drawable.btn_trans_round_single);
                placesLabel.setTypeface(null, Typeface.NORMAL);
                break;
            case PLACE:
                eventsButton.setBackgroundResource(R.drawable.btn_trans_round_single);
                eventsButton.setTypeface(null, Typeface.NORMAL);
                placesLayout.setBackgroundResource(R.drawable.btn_light_round_top_single);
                placesLabel.setTypeface(null, Typeface.BOLD);
                break;
        }
    }

    public void doViewEvents(final View v) {
        // Skipped when already in this mode, so a repeated tap does not set the pager again. v is
        // unused and may be null, as onCreate passes.
        if ( currentMode != NearbyMode.EVENT ) {
            currentMode = NearbyMode.EVENT;
            viewPager.setCurrentItem(currentMode.getPageIndex());
        }
    }

    public void doViewPlaces(final View v) {
        // Same guard as doViewEvents, for the places page at index 1.
        if ( currentMode != NearbyMode.PLACE ) {
            currentMode = NearbyMode.PLACE;
            viewPager.setCurrentItem(currentMode.getPageIndex());
        }
    }

}
