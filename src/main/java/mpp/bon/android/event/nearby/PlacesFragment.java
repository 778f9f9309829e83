/*
 * Builds the places page. Only when the activity is in PLACE mode does it show the spinner, attach
 * a SearchWatcher to the search box and start NearbyEventTask with the global coordinates.
 * Otherwise it prepares a single-item placeholder adapter and loads nothing. Its package-private
 * fields are shared with SearchWatcher and the timer tasks, which replace the adapter, attach it
 * to the list and hide or show the overlay.
 */
package mpp.bon.android.event.nearby;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import chat.android.BON;
import chat.android.R;
import mpp.bon.android.event.nearby.adapter.NoPlaceAdapter;
import mpp.bon.android.event.nearby.adapter.PlaceAdapter;
import app.bon.android.util.SpinnerOverlay;
import mpp.util.venue.Venue;

/**
 *
 * UI for place list
 */
public class PlacesFragment extends Fragment {

    SpinnerOverlay overlay;
    ListView listView;
    ArrayAdapter<Venue> adapter;
    /**
     * Maps query text to the adapter built for it. Entries are weak, so a cached adapter may have
     * been collected. The map is rebuilt empty on each view creation.
     */
    Map<String, WeakReference<PlaceAdapter>> cache;
    /**
     * True when the last result set was smaller than the request limit, meaning every match is
     * already loaded and later queries can be filtered locally.
     */
    boolean localFilter = false;

    public PlacesFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_event_nearby_places, null);

        cache = new HashMap<>();

        // A ViewPager builds neighbouring pages ahead of time, so this page can be created while
        // the events page is showing. In that case it loads nothing.
        if ( ((EventNearbyActivity)getActivity()).getMode() == NearbyMode.PLACE ) {

            // Counted only when places are actually loaded.
            BON.incrementSessionCount();

            listView = (ListView) view.findViewById(R.id.lv_event_nearby_places);

            FrameLayout fl = (FrameLayout) view.findViewById(R.id.fl_event_nearby_places_mask);
            ImageView iv = (ImageView) view.findViewById(R.id.iv_event_nearby_places_mask);
            overlay = new SpinnerOverlay(fl, iv);

            overlay.show();

            listView.setBackgroundColor(Color.TRANSPARENT);
            listView.setCacheColorHint(Color.TRANSPARENT);

            EditText edt = (EditText) view.findViewById(R.id.edttxt_event_nearby_places_search);
            edt.addTextChangedListener(new SearchWatcher(this));

            NearbyEventTask task = new NearbyEventTask(
                this,
                getActivity(),
                listView,
                ((EventNearbyActivity)getActivity()).getCityNameView(),
                overlay);

            task.execute(BON.getLatitude(), BON.getLongitude());

        } else {

            /*Not on the places page: use a placeholder item*/
            ArrayList<Venue> venues = new ArrayList<Venue>();
            venues.add(new Venue());
            // In this branch listView and overlay stay null, and the placeholder adapter is not
            // attached to any list.
            adapter = new NoPlaceAdapter(getActivity(), R.layout.event_nearby_item_no_place, venues);

        }

        return view;

    }

}
