/*
 * Draws a list of the people who liked a post or comment, with that post or comment as a header
 * row. The constructor gives the liked-by entries to FeedAdapter and keeps the document's root
 * item in its own field. getItemViewType reports position 0 as ROOT. getView then draws the root
 * either as a feed post or as a comment, depending on its runtime type. ITEM positions become user
 * rows, and any other type is left to the superclass. Each bind method reuses convertView and
 * reads its holder from the view tag, or else inflates a fresh layout and attaches a new holder.
 */
package mpp.bon.android.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import chat.android.BON;
import chat.android.FeedAdapter;
import chat.android.ListItemType;
import chat.android.R;
import mpp.bon.android.comment.CommentItemHolder;
import app.android.json.JSONCommentItem;
import app.android.json.JSONFeedItem;
import app.android.json.JSONLikesListItem;
import app.android.json.JSONListItem;
import app.android.json.JSONUserItem;
import mpp.bon.android.user.view.LikeRootViewHolder;
import mpp.bon.android.user.view.UserViewHolder;
import app.bon.android.util.FeedViewBinder;

public class LikesListAdapter extends FeedAdapter {

	/**
	 * Kept apart from the list given to the superclass and drawn only for position 0. Its runtime
	 * class decides which root layout is used.
	 */
	private JSONListItem rootItem;
	
	public LikesListAdapter(Context context, int resourceId, JSONLikesListItem doc) {
		super(context, resourceId, doc.getItems());
		rootItem = doc.getRootItem();
	}
	
	@Override
	public int getItemViewType(int position) {
		// Position 0 is reported as ROOT whatever getItem(0) holds. Every other position keeps the
		// superclass's type.
		if (position == 0) {
			return ListItemType.ROOT.getValue();
		} 
		return super.getItemViewType(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		JSONUserItem item = null;
		item = (JSONUserItem)getItem(position);
        View itemView = null;       
        // The type value is used as an index into ListItemType.values(), so
        // ListItemType.getValue() must equal each constant's ordinal, or the wrong case runs.
        switch (ListItemType.values()[type]) {
        // A JSONFeedItem root gets the likes_item_root layout. Any other root is cast to
        // JSONCommentItem and gets the comment layout, so a root of a third type would throw
        // ClassCastException here.
        case ROOT:
        	// bind the root item
			if (rootItem instanceof JSONFeedItem) {
				itemView = bindRootFeedView(convertView, (JSONFeedItem)rootItem);
			} else {
				itemView = bindRootCommentView(convertView, (JSONCommentItem)rootItem);
			}
        	break;
        case ITEM:          
        	itemView = bindUserItemView(convertView, item);
        	break;	            
		default:
			itemView = super.getView(position, convertView, parent);
        }       
		return itemView;
	}

	/**
	 * Returns the header row for a liked feed post and fills the LikeRootViewHolder fields through
	 * the same FeedViewBinder calls used for feed items.
	 */
	public View bindRootFeedView(View convertView, JSONFeedItem item) {
        View itemView = convertView;
        LikeRootViewHolder viewHolder = null;
        // A null convertView means there is no row to recycle. The holder is stored in the tag so
        // that later calls with this view can take the else branch and skip the findViewById
        // lookups.
        if (itemView == null) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemView = inflater.inflate(R.layout.likes_item_root, null);
            viewHolder = new LikeRootViewHolder(itemView);
            itemView.setTag(viewHolder);
        }
        else {
        	viewHolder = (LikeRootViewHolder)itemView.getTag();
        }
        
		// With a null item the recycled row keeps whatever it showed before. The image width
		// passed last is read from the holder's layout, and on a row that has been inflated but
		// not yet measured it is 0.
		if (item != null){					
			// tag the image view with feed id we bound
			viewHolder.innerImage.setTag(R.string.tag_feedId, item.getId());

			// load feed image
			FeedViewBinder.loadFeedImage(item, viewHolder.profileImage);			
			// bind name text
			FeedViewBinder.bindFeedItemText(item, viewHolder.nameText, (Activity)getContext());
			// bind feed body
			FeedViewBinder.bindFeedBody((Activity)getContext(), item, viewHolder);
			// bind feed item date
			FeedViewBinder.bindFeedDate(item, viewHolder.dateText);
			
			// bind the media content
			FeedViewBinder.bindFeedItemImages((Activity)getContext(), itemView, item, viewHolder, viewHolder.innerImagesLayout.getMeasuredWidth());
		}
		return itemView;
	}
	
	/**
	 * Returns the header row for a liked comment, using the comment_item_item layout and
	 * CommentItemHolder.
	 */
	public View bindRootCommentView(View convertView, JSONCommentItem item) {
        View itemView = convertView;
        CommentItemHolder viewHolder = null;
        if (itemView == null) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemView = inflater.inflate(R.layout.comment_item_item, null);
            viewHolder = new CommentItemHolder(itemView);
            itemView.setTag(viewHolder);
        }
        else {
        	viewHolder = (CommentItemHolder)itemView.getTag();
        }
        
        // These styling calls run before the null check and on every call, so each root comment
        // row gets the full drop shadow, the light gradient and small padding on all four sides.
        viewHolder.shadowLayout.setBackgroundResource(R.drawable.drop_shadow_full);
        viewHolder.bodyLayout.setBackgroundResource(R.drawable.grad_item_light);
    	viewHolder.bodyLayout.setPadding(BON.getDimensionPx(R.dimen.padding_small), BON.getDimensionPx(R.dimen.padding_small), 
        		BON.getDimensionPx(R.dimen.padding_small), BON.getDimensionPx(R.dimen.padding_small));	
        
		// The likes area and like button are hidden only after bindCommentLikes has run, so
		// whatever visibility that binder set is overridden. INVISIBLE still keeps their space in
		// the layout.
		if (item != null){
			// bind author's image
			FeedViewBinder.loadCommentAuthorImage(item, viewHolder.profileImage);
			// bind author's name
			FeedViewBinder.bindCommentAuthor((Activity)getContext(), item, viewHolder.nameText);
			// bind comment text
			FeedViewBinder.bindCommentBody(item, viewHolder.commentText);
			// bind comment date
			FeedViewBinder.bindCommentDate(item, viewHolder.dateText);
			// bind comment likes
			FeedViewBinder.bindCommentLikes(item, viewHolder.likeButton, viewHolder.likesLayout, viewHolder.likesText);
			// bind comment media
			FeedViewBinder.bindCommentMedia((Activity)getContext(), item, viewHolder);
			// hide likes on the root comment
			viewHolder.likesLayout.setVisibility(View.INVISIBLE);						
			// same with like button 
			viewHolder.likeButton.setVisibility(View.INVISIBLE);			
		}
		return itemView;
	}

	/**
	 * Returns a liked-by user row, built on the user_item_friend layout with a UserViewHolder.
	 */
	public View bindUserItemView(View convertView, JSONUserItem item) {
        View itemView = convertView;
        UserViewHolder viewHolder = null;
        if (itemView == null) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemView = inflater.inflate(R.layout.user_item_friend, null);
            viewHolder = new UserViewHolder(itemView);
            itemView.setTag(viewHolder);
        }
        else {
        	viewHolder = (UserViewHolder)itemView.getTag();
        }
        
		if (item != null){				
			long id = item.getId();
      		// One listener, built from the user's id, is shared by the name button and the photo,
      		// so both react to a tap in the same way.
      		FriendsClickListener clickListener = new FriendsClickListener(this, id);
      		FeedViewBinder.bindUserNameButton(item, viewHolder.nameButton, clickListener);
      		FeedViewBinder.bindUserImage(item, viewHolder.photoImage, clickListener);
			FeedViewBinder.bindUserRelationshipStatus(item, viewHolder.sexRelationshipText);
			FeedViewBinder.bindUserLocation(item, viewHolder.locationText);
			FeedViewBinder.bindUserBackseatStatus(item, viewHolder.backseatText, viewHolder.backseatImage);

			FeedViewBinder.bindUserProfileButtonsBasic(item, viewHolder.addButton, viewHolder.messageLeftButton,
      				viewHolder.messageRightButton, viewHolder.friendsButton, viewHolder.inviteButton, viewHolder.moreButton);
		}
		return itemView;
	}

}
