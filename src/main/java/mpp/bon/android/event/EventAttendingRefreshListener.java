package mpp.bon.android.event;

import android.support.v4.widget.SwipeRefreshLayout;


class EventAttendingRefreshListener implements SwipeRefreshLayout.OnRefreshListener
{
	final EventAttendingFragment fragment;
	EventAttendingRefreshListener(EventAttendingFragment fragment)
	{
		this.fragment=fragment;
	}
	
	@Override
	public void onRefresh()
	{	
		// Builds a refresh task keyed on the id of item 0, or on 0 while attendingAdapter holds no
		// event item.
		EventAttendingFragment$RefreshEventsAttending refreshTask =	
		new EventAttendingFragment$RefreshEventsAttending(fragment,
			fragment.getActivity(),
			fragment.listView,
			fragment.refreshLayout,
			fragment.attendingAdapter.getCount() == 0 ? 0 : fragment.attendingAdapter.getItem(0).getId()
		);
		
		refreshTask.execute();
	}
}
