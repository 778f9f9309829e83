/*
 * Captures a page status activity's target page id and post-as-page choice, on top of what the
 * base snapshot takes.
 */
package mpp.bon.android.feed.page;

import lanritor.android.feed.StatusSnapshot;

class PageStatusSnapshot extends StatusSnapshot {

	long pageId;
	boolean postAsPage;
	final PageStatusActivity statusActivity;
	
	public PageStatusSnapshot(PageStatusActivity activity) {
		super(activity);
		statusActivity = activity;
		pageId = activity.pageId;
		postAsPage = activity.postAsPage;
	}
}
