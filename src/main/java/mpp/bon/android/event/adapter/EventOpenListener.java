/*
 * Holds an EventPlainAdapter and an event id. On click it opens that event's attendee list through
 * the host's context, as EventOpenAltListener does for EventListAdapter2.
 */
package mpp.bon.android.event.adapter;

import android.view.View;

import app.bon.android.util.NavigationHelper;

class EventOpenListener implements View.OnClickListener{
    final EventPlainAdapter host;
    final long eventId;
    EventOpenListener(EventPlainAdapter host, long eventId){
        this.host=host;
        this.eventId=eventId;
    }
    @Override
    public void onClick(View v){
        NavigationHelper.openEventAttendees(host.getContext(), eventId);
    }
    @Override
    protected Object clone() throws CloneNotSupportedException{
        return super.clone();
    }
}
