package mpp.bon.android.feed.event;

import lanritor.android.feed.StatusSnapshot;

/**
 * Copies the activity's eventId, eventUserId and postAsEvent at construction, so later changes on
 * the activity are not seen.
 */
class EventStatusHolder extends StatusSnapshot {
    long statusId;
    long statusCount;
    boolean statusFlag;
    final EventStatusActivity activity2;

    public EventStatusHolder(EventStatusActivity act) {
        super(act);
        activity2 = act;
        statusId = act.eventId;
        statusCount = act.eventUserId;
        statusFlag = act.postAsEvent;
    }
}
