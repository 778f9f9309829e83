/*
 * Pull-to-refresh handler that marks one adapter item stale and then reloads the activity's feeds.
 */
package lanritor.android.feed;

import chat.android.R;
import app.android.json.ItemType;

class FeedRefreshListener implements android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {

	final BaseFeedActivity activity;
	
	FeedRefreshListener(BaseFeedActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onRefresh() {
		for (int i=0; i<activity.adapter.getCount(); i++){
    		// Only the first item that is a feed, or that has a feed type whose label is not the
    		// None content type, is invalidated; the loop then breaks.
    		if(activity.adapter.getItem(i).getType() == ItemType.FEED || ((activity.adapter.getItem(i).getFeedType() != null) && (activity.adapter.getItem(i).getFeedType().getLabelRes() != R.integer.content_type_None)) ){
    			activity.adapter.getItem(i).invalidate();
    			break;
    		}
    	}
		// This runs even when no item matched or the adapter is empty.
		activity.loadFeeds(true);
	}
	
}
