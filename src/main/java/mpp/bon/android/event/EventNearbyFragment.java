/*
 * Builds the nearby-events tab of EventActivity. Views are wired only when the nearby tab is the
 * current page; otherwise a placeholder adapter is made and the view fields stay null. When
 * location is usable, GetEventsNearby loads the list in the background and later replaces adapter
 * and hides loadingMask; otherwise a single EMPTY row is shown at once. Pull-to-refresh goes
 * through NearbyRefreshListener, and the adapter and mask are exposed through EventListProvider.
 */
package mpp.bon.android.event;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.FeedAdapter;
import chat.android.R;
import mpp.bon.android.event.adapter.EventListAdapter2;
import app.android.json.ItemType;
import app.android.json.JSONEventItem;
import app.bon.android.util.PrefsNameHelper;
import app.bon.android.util.SpinnerOverlay;

public class EventNearbyFragment extends Fragment implements EventListProvider {
    /**
     * This and the other view fields, including loadingMask, are assigned only when onCreateView
     * runs while the nearby tab is selected; they stay null otherwise.
     */
    SwipeRefreshLayout      refreshLayout;

    ListView                listView;
    /**
     * Replaced by GetEventsNearby and RefreshEventsNearby when results arrive; getAdapter returns
     * whichever instance is current.
     */
    EventListAdapter2         adapter;

    private FrameLayout     maskLayout;
    private ImageView       maskImage;
    SpinnerOverlay           loadingMask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_event_nearby, null);

        // Off-screen creation skips all view setup and network work; only the current nearby page
        // loads data and counts a session.
        if (((EventActivity) getActivity()).getCurrentPage() == EventRelation.NEARBY) {
            BON.incrementSessionCount();

            refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.srl_event_nearby);
            listView = (ListView) root.findViewById(R.id.lv_event_nearby);

            maskLayout = (FrameLayout) root.findViewById(R.id.fl_event_nearby_mask);
            maskImage = (ImageView) root.findViewById(R.id.iv_event_nearby_mask);

            loadingMask = new SpinnerOverlay(maskLayout, maskImage);
            loadingMask.setBackgroundEnabled(true);
            loadingMask.show();

            listView.setDivider(null);
            listView.setDividerHeight(0);
            // Starts as true; GetEventsNearby sets it false once a page returns fewer items than
            // def_events_perPg.
            listView.setTag(R.string.tag_hasMoreEvents, true);

            listView.setBackgroundColor(Color.TRANSPARENT);
            listView.setCacheColorHint(Color.TRANSPARENT);

            ((EventActivity) getActivity()).getFilterButton().setImageResource(R.drawable.ico_filter_dis);
            ((EventActivity) getActivity()).getFilterButton().setClickable(false);

            refreshLayout.setOnRefreshListener(new NearbyRefreshListener(this));

            // Location consent is read from the default prefs file and defaults to false, so a
            // missing value keeps nearby loading off.
            SharedPreferences prefs = getActivity().getSharedPreferences(PrefsNameHelper.getDefaultPrefsName(), Context.MODE_PRIVATE);
            boolean useLocation = prefs.getBoolean(BON.getResString(R.string.pref_useLocation), false);

            // All three must hold: device location on, the user's pref_useLocation setting, and
            // the location permission; any one failing shows the EMPTY placeholder instead of a
            // request.
            if (!(BON.isLocationEnabled() && useLocation && BON.isLocationPermitted())) {
                ArrayList<JSONEventItem> eventItems = new ArrayList<JSONEventItem>();
                eventItems.add(new JSONEventItem(ItemType.EMPTY));

                adapter = new EventListAdapter2(getActivity(), R.layout.event_item_nearby_empty, eventItems);

                listView.setAdapter(adapter);
                // Marks the list as idle, since no request will run on this path.
                listView.setTag(R.string.tag_loading, false);

                loadingMask.hide();
            } else {
                // The task receives loadingMask and listView and hides the mask once events are
                // set.
                new GetEventsNearby(this, getActivity(), loadingMask, listView).execute();
            }
        } else {
            // The adapter is built but attached to no list, because listView is never assigned on
            // this path.
            ArrayList<JSONEventItem> eventItems = new ArrayList<JSONEventItem>();
            eventItems.add(new JSONEventItem(ItemType.EMPTY));

            adapter = new EventListAdapter2(getActivity(), R.layout.event_item_nearby_empty, eventItems);
        }

        return root;
    }

    @Override
    public FeedAdapter<JSONEventItem> getAdapter() {
        return adapter;
    }

    @Override
    public SpinnerOverlay getMaskHelper() {
        // Null when the fragment was created while another tab was current.
        return loadingMask;
    }
}
