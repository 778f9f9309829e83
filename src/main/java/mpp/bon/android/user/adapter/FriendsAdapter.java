/*
 * Renders friend-request rows. The layout is user_item_friend, but the rows are held by a
 * FriendRequestViewHolder that exposes accept, decline and block buttons. getView builds ITEM rows
 * with bindFriendItem and leaves other view types to the FeedAdapter base. bindFriendItem reuses a
 * recycled view's tagged holder or inflates a new one, sets the first-row top padding, and binds
 * the user's name, photo, status fields and list buttons. Name and photo taps go through a
 * FriendsAdapterClickListener that opens the user's feed.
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
import app.android.json.JSONUserItem;
import mpp.bon.android.user.view.FriendRequestViewHolder;
import app.bon.android.util.FeedViewBinder;

/**
 * Adapter to lay out friend user items.
 */
public class FriendsAdapter extends FeedAdapter<JSONUserItem>
{
	public FriendsAdapter(final Context context, final int resID, final ArrayList<JSONUserItem> values)
	{
		super(context, resID, values);
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{
		View v;

		final int IType = getItemViewType(position);
		final JSONUserItem item = getItem(position);
		// The view type is used as an index into ListItemType.values() and must lie within that
		// array.
		ListItemType viewType = ListItemType.values()[IType];

		switch (viewType)
		{
		case ITEM:
			v = bindFriendItem(convertView, item, position);
			break;
		default:
			v = super.getView(position, convertView, parent);
			break;
		}

		return v;
	}

	public View bindFriendItem(View convertView, final JSONUserItem item, final int position)
	{
		FriendRequestViewHolder views = null;
		// The same layout is inflated by other adapters with other holders, so the cast in the
		// else branch relies on recycled views coming from this adapter alone.
		if (convertView == null)
		{
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.user_item_friend, null);
			views = new FriendRequestViewHolder(convertView);
			convertView.setTag(views);
		}
		else
		{
			views = (FriendRequestViewHolder) convertView.getTag();
		}

		// Row 0 gets the medium top padding. Every other row is reset to 0 so that a reused
		// first-row view does not keep the extra space.
		if (position == 0)
			views.rootView.setPadding(views.rootView.getPaddingLeft(), BON.getDimensionPx(R.dimen.padding_medium),
					views.rootView.getPaddingRight(), views.rootView.getPaddingBottom());
		else
			views.rootView.setPadding(views.rootView.getPaddingLeft(), 0,
					views.rootView.getPaddingRight(), views.rootView.getPaddingBottom());

		// With a null item, only the padding is applied before the view is returned.
		if (item != null)
		{
			final long userId = item.getId();
			final FriendsAdapterClickListener clickListener = new FriendsAdapterClickListener(this, userId);

			FeedViewBinder.bindUserNameButton(item, views.nameButton, clickListener);
			FeedViewBinder.bindUserImage(item, views.photoImage, clickListener);
			FeedViewBinder.bindUserRelationshipStatus(item, views.sexRelationshipText);
			FeedViewBinder.bindUserLocation(item, views.locationText);
			FeedViewBinder.bindUserBackseatStatus(item, views.backseatText, views.backseatImage);
			// Unlike the basic profile binding, this call also receives the row position and the
			// accept, decline and block buttons.
			FeedViewBinder.bindUserListButtons(item, position, views.addButton, views.messageLeftButton, views.messageRightButton, views.friendsButton,
					views.inviteButton, views.moreButton, views.acceptButton, views.declineButton, views.blockButton);
		}
		return convertView;
	}
}
