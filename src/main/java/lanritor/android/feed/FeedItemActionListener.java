package lanritor.android.feed;

import android.content.DialogInterface;

import app.android.json.JSONFeedItem;

class FeedItemActionListener implements DialogInterface.OnClickListener {
	final BaseFeedActivity activity;
	final JSONFeedItem item;
	
	FeedItemActionListener(BaseFeedActivity activity, JSONFeedItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A new task is made per click, since an AsyncTask can run only once. The flag passed is
		// the inverse of isUserFeed().
		new FetchFeedsTask(activity, activity, activity.loadingMask, item.getActor().getId(), !item.isUserFeed()).execute();
	}

}
