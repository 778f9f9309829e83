/*
 * Click handler that opens one event's attendee list through the adapter's context. bindEventItem
 * creates one for each bound item and attaches it to the attendee count.
 */
package mpp.bon.android.event.adapter;

import android.view.View;

import app.bon.android.util.NavigationHelper;

class EventOpenAltListener implements View.OnClickListener {

	final EventListAdapter2 adapter;
	final long eventId;

	EventOpenAltListener(EventListAdapter2 adapter, long eventId) {
		this.adapter = adapter;
		this.eventId = eventId;
	}
	
	@Override
	public void onClick(View v) {
		NavigationHelper.openEventAttendees(adapter.getContext(), eventId);
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
