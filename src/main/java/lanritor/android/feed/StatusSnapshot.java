/*
 * Copies the activity's current status text, location fields, event fields, link and feed owner id
 * at construction. The copied Strings and numbers keep their values if the activity later changes
 * its fields. The queue field holds a reference to the same UploadQueue object, so later queue
 * changes are visible through it. The -1 initializers are always overwritten by the constructor.
 */
package lanritor.android.feed;

public class StatusSnapshot {

    final BaseStatusActivity activity;
    long feedOwnerId = -1;
    UploadQueue queue;
    String status;
    String foursquareName;
    String foursquareId;
    String eventText;
    long eventId = -1;
    String linkUrl;

    public StatusSnapshot(BaseStatusActivity activity){
        this.activity = activity;
        this.queue = activity.taskQueue;
        this.status = activity.statusText;
        this.foursquareName = activity.foursquareName;
        this.feedOwnerId = activity.getFeedOwnerId();
        this.foursquareId = activity.foursquareId;
        this.eventText = activity.eventText;
        this.eventId = activity.attachedEventId;
        this.linkUrl = activity.linkUrl;
    }

}
