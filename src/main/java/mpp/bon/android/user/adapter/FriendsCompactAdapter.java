/*
 * Renders friend rows that carry an invite/cancel button set, using user_item_friend with a
 * PendingRequestViewHolder. getView sends ITEM rows to bindCompactItem and all other view types to
 * the FeedAdapter base. bindCompactItem reuses the holder tagged on a recycled view or inflates
 * and tags a new one. It then adjusts top padding by position and binds name, photo, status fields
 * and the invite buttons. A CompactFriendClickListener, shared by the name and photo, opens the
 * user's feed.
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
import mpp.bon.android.user.view.PendingRequestViewHolder;
import app.bon.android.util.FeedViewBinder;

/**
 * Adapter to lay out friend items with the invite/cancel button row.
 */
public class FriendsCompactAdapter extends FeedAdapter<JSONUserItem>
{
	public FriendsCompactAdapter(final Context context, final int resID, final ArrayList<JSONUserItem> values)
	{
		super(context, resID, values);
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{
		View v;

		final int IType = getItemViewType(position);
		final JSONUserItem item = getItem(position);
		// This indexes ListItemType.values() with the raw view type, so the type must be a valid
		// index into that array.
		ListItemType viewType = ListItemType.values()[IType];

		switch (viewType)
		{
		case ITEM:
			v = bindCompactItem(convertView, item, position);
			break;
		default:
			v = super.getView(position, convertView, parent);
			break;
		}

		return v;
	}

	public View bindCompactItem(View convertView, final JSONUserItem item, final int position)
	{
		PendingRequestViewHolder views = null;
		// Other adapters tag the same layout with different holders. The PendingRequestViewHolder
		// cast below depends on recycled views coming from this adapter's own ITEM rows.
		if (convertView == null)
		{
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.user_item_friend, null);
			views = new PendingRequestViewHolder(convertView);
			convertView.setTag(views);
		}
		else
		{
			views = (PendingRequestViewHolder) convertView.getTag();
		}

		// The padding is reset on every bind: medium top padding for position 0 and 0 for all
		// others. This keeps reused views consistent.
		if (position == 0)
			views.rootView.setPadding(views.rootView.getPaddingLeft(), BON.getDimensionPx(R.dimen.padding_medium),
					views.rootView.getPaddingRight(), views.rootView.getPaddingBottom());
		else
			views.rootView.setPadding(views.rootView.getPaddingLeft(), 0,
					views.rootView.getPaddingRight(), views.rootView.getPaddingBottom());

		// A null item gets no data binding; only its padding changes.
		if (item != null)
		{
			final long userId = item.getId();

			final CompactFriendClickListener clickListener = new CompactFriendClickListener(this, userId);

			FeedViewBinder.bindUserNameButton(item, views.nameButton, clickListener);
			FeedViewBinder.bindUserImage(item, views.photoImage, clickListener);
			FeedViewBinder.bindUserRelationshipStatus(item, views.sexRelationshipText);
			FeedViewBinder.bindUserLocation(item, views.locationText);
			FeedViewBinder.bindUserBackseatStatus(item, views.backseatText, views.backseatImage);
			// The invite variant receives the row position and a cancel button, in place of the
			// accept, decline and block buttons used by FriendsAdapter.
			FeedViewBinder.bindUserInviteButtons(item, position, views.addButton, views.messageLeftButton, views.messageRightButton, views.friendsButton,
					views.inviteButton, views.moreButton, views.cancelButton);
		}
		return convertView;
	}
}
