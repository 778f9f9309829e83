/*
 * Adds event posting settings to a status snapshot. It keeps the activity and copies its event id,
 * event user id and post-as-event flag once, when constructed.
 */
package mpp.bon.android.feed.event;

import lanritor.android.feed.StatusSnapshot;

class EventStatusHolder extends StatusSnapshot {
    long targetEventId;
    long eventUserId;
    boolean postAsEvent;
    final EventStatusActivity activity2;

    public EventStatusHolder(EventStatusActivity act) {
        super(act);
        activity2 = act;
        targetEventId = act.eventId;
        eventUserId = act.eventUserId;
        postAsEvent = act.postAsEvent;
    }
}
