/*
 * Fragment that lists the events a user can be invited to. When the host activity is on the
 * inviting page, onCreateView shows a spinner over the list and starts LoadEventsTask. That task
 * later fills adapter, pageNumber, totalCount and endReached directly on this fragment. On any
 * other page, onCreateView builds an adapter with one empty placeholder item and does not attach
 * it to a list. Scrolling near the end of the list only raises the list's loading tag.
 * inviteToEvent passes the chosen row's event to InviteToEventTask.
 */
package mpp.bon.android.event;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.FeedAdapter;
import chat.android.R;
import app.android.json.ItemType;
import app.android.json.JSONEventItem;
import app.bon.android.util.SpinnerOverlay;
import mpp.bon.android.event.adapter.EventPlainAdapter;

public class EventListFragment extends Fragment implements AbsListView.OnScrollListener, EventListProvider {

    private ListView listView;

    private FrameLayout maskLayout;

    private ImageView maskImage;

    private SpinnerOverlay loadingMask;

    /**
     * Set by LoadEventsTask on a successful load, or here for pages other than inviting. It is
     * null until then, and getAdapter and inviteToEvent rely on it.
     */
    EventPlainAdapter adapter;

    int pageNumber;

    int totalCount;

    /**
     * True after a load that returned no events. While it is true, onScroll stops raising the
     * loading tag.
     */
    boolean endReached;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_inviting, null);

        // Only the inviting page fetches data. The cast requires the host to be an EventActivity.
        if(((EventActivity) getActivity()).getCurrentPage() == EventRelation.INVITING)
        {
            BON.incrementSessionCount();

            // here, we do the loading
            // when done, show view
            listView = (ListView) view.findViewById(R.id.lv_event_inviting);

            maskLayout = (FrameLayout) view.findViewById(R.id.fl_event_inviting_mask);

            maskImage = (ImageView) view.findViewById(R.id.iv_event_inviting_mask);

            loadingMask = new SpinnerOverlay(maskLayout, maskImage);

            loadingMask.setBackgroundEnabled(true);

            loadingMask.show();

            listView.setOnScrollListener(this);
            listView.setDivider(null);
            listView.setDividerHeight(0);

            // Starts as true so onScroll may flag loads until LoadEventsTask sees a page shorter
            // than the page size.
            listView.setTag(R.string.tag_hasMoreEvents, true);

            listView.setBackgroundColor(Color.TRANSPARENT);
            listView.setCacheColorHint(Color.TRANSPARENT);

            // The user id comes from the host activity, and the task receives this fragment so it
            // can write the results back onto it.
            new LoadEventsTask(this, listView, this.getActivity(), loadingMask, ((EventActivity) getActivity()).userId).execute();
        }
        else
        {
            // this is an empty fragment, just return plain list
            ArrayList<JSONEventItem> temp = new ArrayList<JSONEventItem>();
            temp.add(new JSONEventItem(ItemType.EMPTY));
            adapter = new EventPlainAdapter(this.getActivity(), R.layout.event_item_inviting_empty, temp);
        }

        return view;
    }

    @Override
    public FeedAdapter<JSONEventItem> getAdapter() {
        return adapter;
    }

    @Override
    public SpinnerOverlay getMaskHelper() {
        return loadingMask;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A tag that is missing counts as false for both flags.
        boolean hasMoreEvents = view.getTag(R.string.tag_hasMoreEvents) == null ? false : (Boolean)view.getTag(R.string.tag_hasMoreEvents);
        boolean isLoading =  view.getTag(R.string.tag_loading) == null ? false : (Boolean)view.getTag(R.string.tag_loading);

        if(hasMoreEvents && !isLoading && !endReached && totalItemCount > 0)
        {
            // Example: totalItemCount 30 and firstVisibleItem 22 leave 8 rows, which is under 10,
            // so the loading tag is set.
            if(totalItemCount - firstVisibleItem < 10)
            {
                view.setTag(R.string.tag_loading, true);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}

    public void inviteToEvent(int position, long userId) {
        // position indexes the adapter's items, which may include placeholder or ad rows.
        JSONEventItem selectedEvent = adapter.getItem(position);
        new InviteToEventTask(this, this.getActivity(), loadingMask, selectedEvent).execute(userId);
    }
}
