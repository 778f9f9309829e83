package mpp.bon.android.comment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.FeedAdapter;
import chat.android.R;
import app.android.json.JSONCommentItem;
import app.android.json.JSONFeedItem;
import app.bon.android.util.FeedViewBinder;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;

/**
 * Comments list adapter for feed commenting
 *
 */
public class CommentListAdapter extends FeedAdapter<JSONCommentItem> {
	
	/**
	 * Used for system services and finish(). Listeners cast it to CommentActivity, so the adapter
	 * must be created from one.
	 */
	Activity activity;
	
	public CommentListAdapter(Context context, int textViewResourceId,
			ArrayList<JSONCommentItem> items) {
		super(context, textViewResourceId, items);
		// Throws ClassCastException unless the context is an Activity.
		this.activity = (Activity)context;
	}
	
	/*
	 * (non-Javadoc)
	 * @see chat.android.FeedAdapter#getViewTypeCount()
	 */
	@Override
	public int getViewTypeCount() {
		// This must cover every CommentViewType, because getView indexes values() with the type
		// returned by getItemViewType.
		return CommentViewType.values().length;
	}
	
	/**
	 * get the correct item type for getView()
	 */
	@Override
	public int getItemViewType(int position) {
		// Position 0 is always the root feed row. An item whose isEmptyPlaceholder() is true becomes the
		// loading row. Every other item is a comment row.
		return (position == 0 ? CommentViewType.ROOT.getViewType() : getItem(position).isEmptyPlaceholder() ? CommentViewType.LOADING.getViewType() : CommentViewType.ITEM.getViewType());
	}
	
	/**
	 * get the view for commenting list item
	 * @param convertView
	 * @param item
	 * @param position
	 * @return the view
	 */
	public View bindView(View convertView, JSONCommentItem item, int position) {
		// Items that carry a root feed get the root layout. Items without one get the plain
		// comment layout.
		return (item.getRootFeed() == null ? bindItemView(convertView, item, position) : bindRootView(convertView, item, position));
	}
	
	/**
	 * get view for root feed for this comment list
	 * @param convertView
	 * @param item
	 * @param position
	 * @return the view
	 */
	public View bindRootView(View convertView, JSONCommentItem item, int position) {
		
		RootItemHolder holder = null;
		if (convertView == null) {
			// A recycled view keeps its holder in its tag. The cast below only holds because
			// getItemViewType keeps each recycled view within one layout type.
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.comment_item_root, null);
			holder = new RootItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (RootItemHolder) convertView.getTag();
		}
		
		if (item != null) {
			
			// Through bindView this method is reached only when getRootFeed() is non-null.
			JSONFeedItem feedItem = item.getRootFeed();
			
			//Bind position, feed ID and user ID to video container
			holder.videoContainer.setTag(R.string.tag_position, position);
			holder.videoContainer.setTag(R.string.tag_feedId, feedItem.getId());
			holder.videoContainer.setTag(R.string.tag_userId, feedItem.getOwnerId());
			
			//Bind video ID and page status to video container
			if (feedItem.getContent() != null && feedItem.getContent().getVideo() != null) {
				holder.videoContainer.setTag(R.string.tag_vidId, feedItem.getContent().getVideo().getId());
			}
			holder.videoContainer.setTag(R.string.tag_isPage, feedItem.getActor().isPage());
			
			//Tag inner image with feed ID
			holder.innerImage.setTag(R.string.tag_feedId, feedItem.getId());
			
			// Any failure while binding shows a network error dialog, and its OK button finishes
			// the activity.
			try {
				FeedViewBinder.loadFeedImage(feedItem, holder.profileImage);
				FeedViewBinder.bindFeedItemText(feedItem, holder.nameText, activity);
				FeedViewBinder.bindFeedBody(activity, feedItem, holder);
				FeedViewBinder.bindFeedDate(feedItem, holder.dateText);
				FeedViewBinder.bindFeedLikeSummary(feedItem, holder.likesLayout, holder.viewLikesText);
				// The measured width is 0 until the images layout has been through a layout pass.
				FeedViewBinder.bindCommentFeedImages((Activity)getContext(), convertView, feedItem, holder, holder.innerImagesLayout.getMeasuredWidth());
			} catch (Exception e) {
				FinishOnClickListener listener = new FinishOnClickListener(this);
				ReportDialogs.showErrorDialog(activity, BON.getResString(R.string.dialog_network_error), BON.getResString(R.string.dialog_OK), listener, false);
			}
		}
		
		return convertView;
	}
	
	/**
	 * get view for comment list item
	 * @param convertView
	 * @param item
	 * @param position
	 * @return the view
	 */
	public View bindItemView(View convertView, JSONCommentItem item, int position) {

		CommentItemHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.comment_item_item, null);
			holder = new CommentItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CommentItemHolder) convertView.getTag();
		}
		
		if (item != null) {
			try {
				// Rows bound here always get the full shadow and the root gradient, with the reply
				// button hidden.
				holder.shadowLayout.setBackgroundResource(R.drawable.drop_shadow_full);
				holder.bodyLayout.setBackgroundResource(R.drawable.grad_item_root);
				holder.replyButton.setVisibility(View.GONE);
				
				FeedViewBinder.loadCommentAuthorImage(item, holder.profileImage);
				FeedViewBinder.bindCommentAuthor(activity, item, holder.nameText);
				FeedViewBinder.bindCommentBody(item, holder.commentText);
				FeedViewBinder.bindCommentDate(item, holder.dateText);
				FeedViewBinder.bindCommentLikes(item, holder.likeButton, holder.likesLayout, holder.likesText);
				FeedViewBinder.bindCommentMedia(activity, item, holder);
				
				//Apply onclick event for like button
				holder.likeButton.setOnClickListener(new ItemLikeClickListener(this, holder, item));
				holder.likesLayout.setTag(R.string.tag_position, position);
			} catch (Exception e) {	
				FinishOnClickListener2 listener = new FinishOnClickListener2(this);
				ReportDialogs.showErrorDialog(activity, BON.getResString(R.string.dialog_network_error), BON.getResString(R.string.dialog_OK), listener, false);
			}
		}
		
		return convertView;
	}

	/**
	 * Add an item to the list, call notifyDataSetChanged
	 * @param item
	 * @param position
	 */
	public void addItem(JSONCommentItem item, int position) {
		super.addItem(item);
		this.notifyDataSetChanged();
	}
	
	/**
	 * get the correct view for comment list item
	 * @param position
	 * @param convertView
	 * @param item
	 * @return item view
	 */
	public View bindItemRow(int position, View convertView, JSONCommentItem item) {
		CommentItemHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.comment_item_item, null);
			
			holder = new CommentItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CommentItemHolder) convertView.getTag();
		}
		
		// Items are styled by their place in the list. A count of 2 means the root plus a single
		// comment, which gets the full shadow. With 5 items where index 4 is the loading row,
		// index 3 is styled as the last comment.
		if(getCount() == 2) {
			holder.shadowLayout.setBackgroundResource(R.drawable.drop_shadow_full);
			holder.bodyLayout.setBackgroundResource(R.drawable.grad_item_light);
		} else if (position == getCount() - 1 || 
				(position == getCount() - 2 && getItem(getCount() -1).isEmptyPlaceholder())) {
			// The last comment closes the card at the bottom. So does the comment just above a
			// trailing loading row.
			holder.shadowLayout.setBackgroundResource(R.drawable.drop_shadow_lrd);
			holder.bodyLayout.setBackgroundResource(R.drawable.grad_item_light_3sides);
		} else {
			// The first comment under the root gets the top edge. Middle rows get only the left
			// and right edges.
			if (position == 1) {
				holder.shadowLayout.setBackgroundResource(R.drawable.drop_shadow_lru);
				holder.bodyLayout.setBackgroundResource(R.drawable.grad_item_light);
			} else {
				holder.shadowLayout.setBackgroundResource(R.drawable.drop_shadow_lr);
				holder.bodyLayout.setBackgroundResource(R.drawable.grad_item_light_3sides);
			}
		}
		
		// Setting a background can adopt the drawable's own padding, so padding is set again after
		// the background.
		holder.bodyLayout.setPadding(BON.getDimensionPx(R.dimen.padding_small), 
				BON.getDimensionPx(R.dimen.padding_small),
				BON.getDimensionPx(R.dimen.padding_small),
				BON.getDimensionPx(R.dimen.padding_small));
		
		if (item != null) {
			FeedViewBinder.loadCommentAuthorImage(item, holder.profileImage);
			FeedViewBinder.bindCommentAuthor(activity, item, holder.nameText);
			FeedViewBinder.bindCommentBody(item, holder.commentText);
			FeedViewBinder.bindCommentDate(item, holder.dateText);
			FeedViewBinder.bindCommentLikes(item, holder.likeButton, holder.likesLayout, holder.likesText);
			FeedViewBinder.bindCommentReplyButton(item, holder.replyButton);
			FeedViewBinder.bindCommentMedia(activity, item, holder);
			
			//Apply onclick event for like button
			holder.likeButton.setOnClickListener(new ItemLikeTapListener(this, holder, item));
			holder.likesLayout.setTag(R.string.tag_position, position);
			// The reply button opens this comment's own thread.
			holder.replyButton.setOnClickListener(new ReplyClickListener(this, item));
		}
	
		return convertView;
	}
	
	/**
	 * gets view for loading element located at end of list
	 * @param convertView
	 * @param item
	 * @return loading view
	 */
	public View bindLoadingView(View convertView, JSONCommentItem item) {
		LoadingItemHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.comment_item_loading, null);
			
			holder = new LoadingItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (LoadingItemHolder) convertView.getTag();
		}
		// The spinner starts only when an item is present.
		if (item != null) {
			//start spinner
			SpinnerOverlay.setLayoutBackground(holder.loadingLayout, true);
			SpinnerOverlay.setSpinnerStyle(holder.loadingImage, 20);
		}
		return convertView;
	}
	
	/*
	 * (non-Javadoc)
	 * @see chat.android.FeedAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		JSONCommentItem item = getItem(position);
		// The type is used as an index into values(), so each constant's viewType must equal its
		// ordinal.
		switch (CommentViewType.values()[type]) {
		case ROOT:
			convertView = bindView(convertView, item, position);
			break;
		case ITEM:
			convertView = bindItemRow(position, convertView, item);
			break;
		case LOADING:
			convertView = bindLoadingView(convertView, item);
			break;
		}
		return convertView;
	}
}
