/*
 * Draws a list that mixes users and pages in one row layout. getView sends ITEM-type positions to
 * bindItemView and leaves every other type to FeedAdapter. bindItemView inflates user_item_friend
 * with a HiddenUserViewHolder and sets the top padding by position. It then binds user or page
 * data with a matching click listener that opens that entry's feed, and hides the profile detail
 * views.
 */
package mpp.bon.android.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.FeedAdapter;
import chat.android.ListItemType;
import chat.android.R;
import app.android.json.JSONListItem;
import app.android.json.JSONPageItem;
import app.android.json.JSONUserItem;
import mpp.bon.android.user.view.HiddenUserViewHolder;
import app.bon.android.util.FeedViewBinder;

public class UserListAdapter extends FeedAdapter<JSONListItem> {

	public UserListAdapter(Context context, int resourceId, ArrayList<JSONListItem> items) {
		super(context, resourceId, items);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// The item is read before the switch, but only the ITEM case uses it; other types get it
		// again through the superclass.
		JSONListItem item = getItem(position);
        View itemView = null;
        // This lookup depends on getValue() matching the ordinal, the same rule as in
        // LikesListAdapter.
        switch (ListItemType.values()[type]) {
        case ITEM:          
        	itemView = bindItemView(convertView, item, position);
        	break;	            
		default:
			itemView = super.getView(position, convertView, parent);
        }       
		return itemView;
	}

	/**
	 * The position is needed both for the first-row padding and by the row-button binders.
	 */
	public View bindItemView(View convertView, JSONListItem item, int position) {
        View itemView = convertView;
        HiddenUserViewHolder viewHolder = null;
        if (itemView == null) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemView = inflater.inflate(R.layout.user_item_friend, null);
            viewHolder = new HiddenUserViewHolder(itemView);
            itemView.setTag(viewHolder);
        }
        else {
        	viewHolder = (HiddenUserViewHolder)itemView.getTag();
        }
        
        // Only the first row gets padding_medium above its shadow frame. Other rows have it reset
        // to 0, because a recycled view may once have been row 0 and would otherwise keep the
        // extra space. Left, right and bottom padding are kept as they are.
        if (position == 0) {
        	viewHolder.shadowFrame.setPadding(viewHolder.shadowFrame.getPaddingLeft(), 
        			BON.getDimensionPx(R.dimen.padding_medium), 
        			viewHolder.shadowFrame.getPaddingRight(), 
        			viewHolder.shadowFrame.getPaddingBottom());
        }
        else {
        	viewHolder.shadowFrame.setPadding(viewHolder.shadowFrame.getPaddingLeft(), 
        			0, 
        			viewHolder.shadowFrame.getPaddingRight(), 
        			viewHolder.shadowFrame.getPaddingBottom());
        }
        
		// With a null item only the padding is updated, and the rest of a recycled row still shows
		// its old data.
		if (item != null){
	        JSONUserItem userItem = null;
	        JSONPageItem pageItem = null;
	        long id = 0;
	        // Any item that is not a JSONUserItem is cast to JSONPageItem. Each branch pairs its
	        // own name, image and button binders with a listener that opens the matching feed.
	        if (item instanceof JSONUserItem) {
	      		userItem = (JSONUserItem)item;
	      		id = userItem.getId();
	      		UserClickListener clickListener = new UserClickListener(this, id);
	      		FeedViewBinder.bindUserNameButton(userItem, viewHolder.nameButton, clickListener);
	      		FeedViewBinder.bindUserSquareImage(userItem, viewHolder.photoImage, clickListener);	      		
	      		FeedViewBinder.bindUserRowButtons(userItem, position, viewHolder.addButton, viewHolder.messageLeftButton,
	      				viewHolder.messageRightButton, viewHolder.friendsButton, viewHolder.inviteButton, viewHolder.moreButton,
	      				viewHolder.unhideUserButton, viewHolder.unhidePageButton);
	        }
	        else {
	        	pageItem = (JSONPageItem)item;
	       		id = pageItem.getId();
	       		PageClickListener clickListener = new PageClickListener(this, id);
	       		FeedViewBinder.bindPageNameButton(pageItem, viewHolder.nameButton, clickListener);
	       		FeedViewBinder.bindPageSquareImage(pageItem, viewHolder.photoImage, clickListener);	      		
	       		FeedViewBinder.bindPageRowButtons(pageItem, position, viewHolder.addButton, viewHolder.messageLeftButton,
	       				viewHolder.messageRightButton, viewHolder.friendsButton, viewHolder.inviteButton, viewHolder.moreButton,
	       				viewHolder.unhideUserButton, viewHolder.unhidePageButton);
	        }
	        
        	// These four profile detail views are hidden for users and pages alike, where
        	// LikesListAdapter fills them for its user rows.
        	viewHolder.sexRelationshipText.setVisibility(View.GONE);
        	viewHolder.locationText.setVisibility(View.GONE);
        	viewHolder.backseatImage.setVisibility(View.GONE);
        	viewHolder.backseatText.setVisibility(View.GONE);
		}
		return itemView;
	}

	
}
