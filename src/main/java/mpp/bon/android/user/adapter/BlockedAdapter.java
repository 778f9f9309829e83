/*
 * Renders the rows of a list of blocked users. getView looks up each position's view type and
 * builds ITEM rows with bindBlockedItem; every other type goes to the FeedAdapter base.
 * bindBlockedItem inflates a new row only when no recycled view is passed in, and stores a
 * BlockedUserViewHolder in the view's tag so later calls can reuse it. Each bound row gets a
 * BlockedClickListener that opens that user's feed. The unblock button carries the user id and row
 * position as tags, for whatever handler reads them on tap.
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
import mpp.bon.android.user.view.BlockedUserViewHolder;
import app.bon.android.util.FeedViewBinder;

/**
 * Adapter to lay out blocked items.
 */
public class BlockedAdapter extends FeedAdapter<JSONListItem>
{
	public BlockedAdapter(final Context context, final int resID, final ArrayList<JSONListItem> values)
	{
		super(context, resID, values);
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{
		View v;

		// The view-type int is used directly as an index into ListItemType.values(), so it must be
		// a valid index into that array.
		final int IType = getItemViewType(position);
		final JSONListItem item = getItem(position);
		ListItemType viewType = ListItemType.values()[IType];

		switch (viewType)
		{
		case ITEM:
			v = bindBlockedItem(convertView, item, position);
			break;
		default:
			v = super.getView(position, convertView, parent);
			break;
		}

		return v;
	}

	public View bindBlockedItem(View convertView, final JSONListItem item, final int position)
	{
		// The holder is created together with a freshly inflated view, so the tag cast in the else
		// branch expects a view this method inflated earlier.
		BlockedUserViewHolder views = null;
		if (convertView == null)
		{
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.user_item_blocked, null);
			views = new BlockedUserViewHolder(convertView);
			convertView.setTag(views);
		}
		else
		{
			views = (BlockedUserViewHolder) convertView.getTag();
		}

		// Padding is set in both branches because a recycled view may have been row 0 before. Only
		// row 0 gets the medium top padding; every other row is reset to zero.
		if (position == 0)
			views.rootView.setPadding(views.rootView.getPaddingLeft(), BON.getDimensionPx(R.dimen.padding_medium),
					views.rootView.getPaddingRight(), views.rootView.getPaddingBottom());
		else
			views.rootView.setPadding(views.rootView.getPaddingLeft(), 0,
					views.rootView.getPaddingRight(), views.rootView.getPaddingBottom());

		// When the item is null, the row is returned with its padding adjusted but with no user
		// data bound.
		if (item != null)
		{
			// The cast assumes that every ITEM row in this list holds a JSONUserItem.
			final JSONUserItem user = (JSONUserItem) item;
			final long userId = user.getId();

			final BlockedClickListener clickListener = new BlockedClickListener(this, userId);

			FeedViewBinder.bindUserNameButton(user, views.nameButton, clickListener);
			FeedViewBinder.bindUserSquareImage(user, views.photoImage, clickListener);

			// Tags are keyed by string resource ids, so the user id and position sit side by side
			// on the same button.
			views.unblockButton.setTag(R.string.tag_userId, userId);
			views.unblockButton.setTag(R.string.tag_position, position);
		}
		return convertView;
	}
}
