/*
 * Renders a list of fan users. getView sends ITEM rows to bindFanItem and passes every other view
 * type to the FeedAdapter base class. bindFanItem inflates user_item_fan only when no recycled
 * view is given, and keeps a UserItemViewHolder in the view's tag for reuse. For a non-null item
 * it binds the name, photo, relationship status, location and backseat status through
 * FeedViewBinder, plus the basic profile button set. Name and photo taps share one
 * FanClickListener, which opens that user's feed.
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
import app.android.json.JSONUserItem;
import mpp.bon.android.user.view.UserItemViewHolder;
import app.bon.android.util.FeedViewBinder;

public class FanAdapter extends FeedAdapter<JSONUserItem>
{
	public FanAdapter(final Context context, final int resID, final ArrayList<JSONUserItem> values)
	{
		super(context, resID, values);
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{
		View v;

		final int IType = getItemViewType(position);
		// The item is read as a JSONListItem even though this adapter holds JSONUserItem values,
		// which is why bindFanItem casts it back.
		final JSONListItem item = getItem(position);
		// The view-type int indexes ListItemType.values() directly, so it must fall inside that
		// array.
		ListItemType viewType = ListItemType.values()[IType];

		switch (viewType)
		{
		case ITEM:
			v = bindFanItem(convertView, item, position);
			break;
		default:
			v = super.getView(position, convertView, parent);
			break;
		}

		return v;
	}

	public View bindFanItem(View convertView, final JSONListItem item, final int position)
	{
		UserItemViewHolder views = null;
		if (convertView == null)
		{
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.user_item_fan, null);
			views = new UserItemViewHolder(convertView);
			convertView.setTag(views);
		}
		else
		{
			// The tag is cast to UserItemViewHolder, so a recycled view must be one that this
			// method inflated.
			views = (UserItemViewHolder) convertView.getTag();
		}

		// Row 0 gets the medium top padding and every other row is set back to zero, which undoes
		// the padding on a recycled view that used to be first.
		if (position == 0)
			views.rootView.setPadding(views.rootView.getPaddingLeft(), BON.getDimensionPx(R.dimen.padding_medium),
					views.rootView.getPaddingRight(), views.rootView.getPaddingBottom());
		else
			views.rootView.setPadding(views.rootView.getPaddingLeft(), 0,
					views.rootView.getPaddingRight(), views.rootView.getPaddingBottom());

		if (item != null)
		{
			// Every value in this adapter is a JSONUserItem, so the cast holds for any item taken
			// from its list.
			final JSONUserItem user = (JSONUserItem) item;
			final long userId = user.getId();

			final FanClickListener clickListener = new FanClickListener(this, userId);

			FeedViewBinder.bindUserNameButton(user, views.nameButton, clickListener);
			FeedViewBinder.bindUserImage(user, views.photoImage, clickListener);

			FeedViewBinder.bindUserRelationshipStatus(user, views.sexRelationshipText);
			FeedViewBinder.bindUserLocation(user, views.locationText);
			FeedViewBinder.bindUserBackseatStatus(user, views.backseatText, views.backseatImage);

			// The basic profile variant receives six buttons and no position, unlike the list and
			// invite variants used in the friends adapters.
			FeedViewBinder.bindUserProfileButtonsBasic(user, views.addButton, views.messageLeftButton, views.messageRightButton, views.friendsButton, views.inviteButton,
					views.moreButton);
		}
		return convertView;
	}
}
