package lanritor.android.feed;

/**
 * Copies text fields from the activity at construction. Later edits to those fields don't reach
 * it, but the queue is shared, so its changes show through.
 */
public class StatusSnapshot {

    final BaseStatusActivity activity;
    long feedOwnerId = -1;
    UploadQueue queue;
    String status;
    String foursquareName;
    String foursquareId;
    String eventText;
    String eventId;

    public StatusSnapshot(BaseStatusActivity activity){
        this.activity = activity;
        this.queue = activity.taskQueue;
        this.status = activity.statusText;
        this.foursquareName = activity.eventText;
        this.feedOwnerId = activity.attachedEventId;
        this.foursquareId = activity.foursquareId;
        this.eventText = activity.foursquareName;
        this.eventId = activity.linkUrl;
    }

}
