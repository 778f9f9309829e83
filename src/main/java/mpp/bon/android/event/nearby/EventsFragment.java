/*
 * Builds the event list page and starts FetchEventsTask with the global coordinates every time its
 * view is created. The spinner overlay is shown at once and stays up until the task hides it after
 * a successful fetch. The task writes the list adapter into this fragment's adapter field and
 * attaches it to the list.
 */
package mpp.bon.android.event.nearby;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONEventItem;
import app.bon.android.util.SpinnerOverlay;

/**
 *
 * UI for event list
 *
 */
public class EventsFragment extends Fragment {

    private ListView listView;
    private SpinnerOverlay overlay;
    /**
     * Package-private because FetchEventsTask assigns it from its background thread. It is
     * attached to the list only on the UI thread.
     */
    ArrayAdapter<JSONEventItem> adapter;

    public EventsFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Runs on every view creation, so each time the pager rebuilds this page it counts again.
        BON.incrementSessionCount();

        View view = inflater.inflate(R.layout.fragment_event_nearby_events, null);
        listView = (ListView) view.findViewById(R.id.lv_event_nearby_events);

        FrameLayout fl = (FrameLayout) view.findViewById(R.id.fl_event_nearby_events_mask);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_event_nearby_events_mask);
        overlay = new SpinnerOverlay(fl, iv);
        overlay.setBackgroundEnabled(true);

        overlay.show();

        listView.setBackgroundColor(Color.TRANSPARENT);
        listView.setCacheColorHint(Color.TRANSPARENT);

        FetchEventsTask task = new FetchEventsTask(this, getActivity(), listView,
            ((EventNearbyActivity)getActivity()).getCityNameView(), overlay);
        task.execute(BON.getLatitude(), BON.getLongitude());

        return view;

    }

    public ArrayAdapter<JSONEventItem> getAdapter() {
        return adapter;
    }

}
