/*
 * Renders friend rows with the user_item_friend layout and a DefaultUserViewHolder. getView
 * handles ITEM rows through bindFriendRow and sends all other view types to the FeedAdapter base.
 * bindFriendRow reuses the holder stored in a recycled view's tag and inflates a new row only when
 * there is none. It sets the top padding by position, then binds name, photo, relationship status,
 * location, backseat status and the basic profile buttons. One FriendRowClickListener, shared by
 * the name and photo, opens the user's feed.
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
import mpp.bon.android.user.view.DefaultUserViewHolder;
import app.bon.android.util.FeedViewBinder;

/**
 * Adapter to lay out friend user items.
 */
public class FriendRowAdapter extends FeedAdapter<JSONUserItem>
{
	public FriendRowAdapter(final Context context, final int resID, final ArrayList<JSONUserItem> values)
	{
		super(context, resID, values);
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{
		View v;

		// ListItemType.values() is indexed directly with this value, so the view type must be a
		// valid index into that array.
		final int IType = getItemViewType(position);
		final JSONUserItem item = getItem(position);
		ListItemType viewType = ListItemType.values()[IType];

		switch (viewType)
		{
		case ITEM:
			v = bindFriendRow(convertView, item, position);
			break;
		default:
			v = super.getView(position, convertView, parent);
			break;
		}

		return v;
	}

	public View bindFriendRow(View convertView, final JSONUserItem item, final int position)
	{
		DefaultUserViewHolder views = null;
		// Other friend adapters inflate this same layout but tag it with different holder classes.
		// The tag cast below depends on recycled views coming only from this adapter's ITEM rows.
		if (convertView == null)
		{
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.user_item_friend, null);
			views = new DefaultUserViewHolder(convertView);
			convertView.setTag(views);
		}
		else
		{
			views = (DefaultUserViewHolder) convertView.getTag();
		}

		// Both branches set the top padding so that a recycled former first row loses its extra
		// space. For example, a view reused at position 3 is reset to 0.
		if (position == 0)
			views.rootView.setPadding(views.rootView.getPaddingLeft(), BON.getDimensionPx(R.dimen.padding_medium),
					views.rootView.getPaddingRight(), views.rootView.getPaddingBottom());
		else
			views.rootView.setPadding(views.rootView.getPaddingLeft(), 0,
					views.rootView.getPaddingRight(), views.rootView.getPaddingBottom());

		// A null item leaves the row with only its padding updated.
		if (item != null)
		{
			// Each bind creates a new listener that captures the id at that moment, so a recycled
			// row never opens the previous user's feed.
			final long userId = item.getId();
			final FriendRowClickListener clickListener = new FriendRowClickListener(this, userId);

			FeedViewBinder.bindUserNameButton(item, views.nameButton, clickListener);
			FeedViewBinder.bindUserImage(item, views.photoImage, clickListener);

			FeedViewBinder.bindUserRelationshipStatus(item, views.sexRelationshipText);
			FeedViewBinder.bindUserLocation(item, views.locationText);
			FeedViewBinder.bindUserBackseatStatus(item, views.backseatText, views.backseatImage);

			FeedViewBinder.bindUserProfileButtonsBasic(item, views.addButton, views.messageLeftButton, views.messageRightButton, views.friendsButton, views.inviteButton,
					views.moreButton);
		}
		return convertView;
	}
}
