/*
 * Fragment holding the list of events the user is attending. On the ATTENDING page, onCreateView
 * wires up the list, spinner overlay, filter icon and pull-to-refresh, then starts
 * GetEventsAttending. That task writes back page, totalCount, endReached and attendingAdapter. On
 * other pages, it only builds an adapter with one EMPTY item. onScroll starts
 * EventAttendingLoadTask near the list end, guarded by list-view tags; the package-private fields
 * are state shared with these tasks.
 */
package mpp.bon.android.event;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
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
import mpp.bon.android.event.adapter.EventBreakAdapter;
import app.android.json.ItemType;
import app.android.json.JSONEventItem;
import app.bon.android.util.BONResponse;
import app.bon.android.util.SpinnerOverlay;

public class EventAttendingFragment extends Fragment implements
		AbsListView.OnScrollListener, EventListProvider {
	/**
	 * Replaced on each full load; refresh tasks update it in place.
	 */
	EventBreakAdapter attendingAdapter;
	SwipeRefreshLayout refreshLayout;
	ListView listView;
	int page;
	int totalCount;
	/**
	 * Set by the load task when there is nothing to page; it blocks further scroll loads.
	 */
	boolean endReached;
	private FrameLayout maskLayout;
	private ImageView maskImage;
	SpinnerOverlay maskController;
	/**
	 * Attended page fetched in the background; it is cleared after being merged, and the load
	 * error path reads it.
	 */
	BONResponse attendedResult = null;

	public EventAttendingFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_event_attending, null);

		if (((EventActivity) getActivity()).getCurrentPage() == EventRelation.ATTENDING) {
			// Counted each time the view is created for the ATTENDING page.
			BON.incrementSessionCount();
			refreshLayout = (SwipeRefreshLayout) view
					.findViewById(R.id.srl_event_attending);
			listView = (ListView) view.findViewById(R.id.lv_event_attending);
			maskLayout = ((FrameLayout) view
					.findViewById(R.id.fl_event_attending_mask));
			maskImage = ((ImageView) view
					.findViewById(R.id.iv_event_attending_mask));
			maskController = new SpinnerOverlay(maskLayout, maskImage);
			maskController.setBackgroundEnabled(true);
			maskController.show();
			listView.setOnScrollListener(this);
			listView.setDivider(null);
			listView.setDividerHeight(0);
			// Starts true; the load task turns it off when a page comes back short.
			listView.setTag(R.string.tag_hasMoreEvents, true);
			listView.setBackgroundColor(Color.TRANSPARENT);
			listView.setCacheColorHint(Color.TRANSPARENT);
			((EventActivity) getActivity()).getFilterButton().setClickable(true);
			// The filter icon is highlighted whenever a filter other than ALL is active.
			if(((EventActivity) getActivity()).getFilter() == EventFilter.ALL) {
				((EventActivity) getActivity()).getFilterButton().setImageResource(R.drawable.ico_filter);
			} else {
				((EventActivity) getActivity()).getFilterButton().setImageResource(R.drawable.ico_filter_hl);				
			}
			refreshLayout
					.setOnRefreshListener(new EventAttendingRefreshListener(
							this));
			EventAttendingFragment$GetEventsAttending getEventsAttending = new EventAttendingFragment$GetEventsAttending(this,
					getActivity(), maskController, listView);
			getEventsAttending.execute();
		} else {
			ArrayList<JSONEventItem> empty = new ArrayList<JSONEventItem>();
			empty.add(new JSONEventItem(ItemType.EMPTY));
			// This placeholder adapter is only exposed through getAdapter; no list view is set up
			// on this path.
			attendingAdapter = new EventBreakAdapter(getActivity(), R.layout.event_item_invited_upcoming_empty, empty);
		}

		return view;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// A missing tag counts as false.
		boolean hasMore = view.getTag(R.string.tag_hasMoreEvents) == null ? false
				: (Boolean) view.getTag(R.string.tag_hasMoreEvents);
		boolean loading = view.getTag(R.string.tag_loading) == null ? false
				: (Boolean) view.getTag(R.string.tag_loading);
		if (hasMore) {
			// Loads when fewer than 10 rows remain past the first visible row. For example, with
			// totalItemCount 50 and firstVisibleItem 41, 9 rows remain, so a load starts. Setting
			// tag_loading first stops later scroll callbacks from starting duplicate tasks.
			if (!loading && !endReached && totalItemCount > 0
					&& totalItemCount - firstVisibleItem < 10) {
				view.setTag(R.string.tag_loading, true);
				EventAttendingLoadTask task = new EventAttendingLoadTask(this,
						getActivity(), (ListView) view);
				task.execute();
			}
		}

	}

	@Override
	public FeedAdapter<JSONEventItem> getAdapter() {
		// Returns whichever adapter the view setup or the latest load installed.
		return attendingAdapter;
	}

	@Override
	public SpinnerOverlay getMaskHelper() {
		return maskController;
	}
}
