package lanritor.android.feed;

/**
 * The upload queue and form values that oldStatusActivity hands across a configuration change
 * through onRetainNonConfigurationInstance. The queue is shared, the other values are copies.
 */
class RetainedState {

	final oldStatusActivity activity;
	final UploadQueue2 taskQueue;
	final String statusText;
	final String eventText;
	final long eventId;
	final String foursquareId;
	final String foursquareName;
	final long picId;
	final long userId;
	final long pageId;
	final boolean postAsPage;
	final String linkUrl;

	RetainedState(oldStatusActivity activity, UploadQueue2 taskQueue, String statusText, String eventText,
			long eventId, String foursquareId, String foursquareName, long picId, long userId, long pageId,
			boolean postAsPage, String linkUrl) {
		this.activity = activity;
		this.taskQueue = taskQueue;
		this.statusText = statusText;
		this.eventText = eventText;
		this.eventId = eventId;
		this.foursquareId = foursquareId;
		this.foursquareName = foursquareName;
		this.picId = picId;
		this.userId = userId;
		this.pageId = pageId;
		this.postAsPage = postAsPage;
		this.linkUrl = linkUrl;
	}
}
