/*
 * Two kinds of feed item, RIDE and EVENT, with no further data.
 */
package mpp.bon.android.feed.event;

	enum FeedItemType
	{
		RIDE, EVENT;
	}
