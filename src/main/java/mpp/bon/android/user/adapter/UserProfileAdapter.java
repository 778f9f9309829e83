/*
 * Lays out a user profile screen as a list. A root profile card is followed by detail rows, with
 * an ad row above the card for non-premium users. getItemViewType fixes the first positions:
 * without premium, 0 is AD and 1 is ROOT; with premium, 0 is ROOT. Later positions use the base
 * class's type. getView sends ROOT to bindRootItem, ITEM to bindDetailItem and AD to the base
 * bindAdView, and leaves other types to the base. Each bind method reuses a holder stored in the
 * recycled view's tag or inflates and tags a new layout.
 */
package mpp.bon.android.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.FeedAdapter;
import chat.android.ListItemType;
import chat.android.R;
import mpp.bon.android.feed.layout.UserProfileViews;
import app.android.json.JSONUserItem;
import app.android.user.UserDetailsActivity.UserDetail;
import mpp.bon.android.user.view.UserDetailsItemHolder;
import app.bon.android.util.FeedViewBinder;
import app.bon.android.util.HtmlLinks;

/**
 * Adapter to layout Detail sections in user.
 */
public class UserProfileAdapter extends FeedAdapter<JSONUserItem>
{
	public UserProfileAdapter(final Context context, final int resID, final ArrayList<JSONUserItem> values)
	{
		super(context, resID, values);
	}

	@Override
	public int getItemViewType(final int position)
	{
		int type;
		// BON.isPremium() is checked on every call, so the layout of the first positions depends
		// on the premium state at the moment each row is drawn.
		if (!BON.isPremium())
		{
			if (position == 0)
				type = ListItemType.AD.getValue();
			else if (position == 1)
				type = ListItemType.ROOT.getValue();
			else
				type = super.getItemViewType(position);
		}
		else
		{
			if (position == 0)
				type = ListItemType.ROOT.getValue();
			else
				type = super.getItemViewType(position);
		}
		return type;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{
		View v;

		final int IType = getItemViewType(position);
		final JSONUserItem user = getItem(position);
		// Types come from getValue() but are looked up here by array index, so this relies on each
		// ListItemType's getValue matching its position in values().
		ListItemType viewType = ListItemType.values()[IType];

		switch (viewType)
		{
		case ROOT:
			v = bindRootItem(convertView, user);
			break;
		case ITEM:
			v = bindDetailItem(convertView, user);
			break;
		case AD:
			// The item fetched for the ad position is not used; the base class builds the ad view
			// from the position alone.
			v = super.bindAdView(convertView, position, false);
			break;
		default:
			v = super.getView(position, convertView, parent);
			break;
		}

		return v;
	}

	public View bindRootItem(View convertView, final JSONUserItem user)
	{
		UserProfileViews views = null;
		if (convertView == null)
		{
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.feed_item_user_profile, null);
			views = new UserProfileViews(convertView);
			convertView.setTag(views);
		}
		else
		{
			views = (UserProfileViews) convertView.getTag();
		}

		// Extra top padding goes on the card only for premium users, where the card is the first
		// row. Without premium, the ad row sits above it and the padding is 0.
		views.shadowFrame.setPadding(0, BON.isPremium() ? BON.getDimensionPx(R.dimen.padding_medium) : 0, 0, 0);

		if (user != null)
		{
			final ProfileClickListener clickListener = new ProfileClickListener(this, user);
			final View.OnClickListener photoClickListener = new ProfilePhotoClickListener(this, user);

			FeedViewBinder.bindUserNameButton(user, views.nameButton, clickListener);
			// If the image or its URL is null, the URL is empty, or the URL contains the transpix
			// resource string, tapping the photo opens the feed like the name does. Otherwise it
			// opens the photo viewer. The null checks come first, so ProfilePhotoClickListener is
			// never given an item without an image.
			FeedViewBinder.bindUserImage(user, views.photoImage,
					user.getImage() == null || user.getImage().getUrl() == null || user.getImage().getUrl().length() == 0
									|| user.getImage().getUrl().contains(BON.getResString(R.string.transpix))
							? clickListener : photoClickListener);
			FeedViewBinder.bindUserRelationshipStatus(user, views.sexRelationshipText);
			FeedViewBinder.bindUserLocation(user, views.locationText);
			FeedViewBinder.bindUserBackseatStatus(user, views.backseatText, views.backseatImage);
			// The compact profile button set includes an edit button that the list adapters do not
			// bind.
			FeedViewBinder.bindUserProfileButtonsCompact(user, views.addButton, views.messageLeftButton, views.messageRightButton, views.friendsButton, views.inviteButton,
					views.moreButton, views.editButton);
		}

		return convertView;
	}

	public View bindDetailItem(View convertView, final JSONUserItem detail)
	{
		UserDetailsItemHolder views = null;
		if (convertView == null)
		{
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.user_details_item, null);
			views = new UserDetailsItemHolder(convertView);
			convertView.setTag(views);
		}
		else
		{
			views = (UserDetailsItemHolder) convertView.getTag();
		}

		if (detail != null)
		{
			// Detail rows must hold UserDetail instances; any other JSONUserItem at an ITEM
			// position makes this cast throw ClassCastException.
			final UserDetail userDetail = (UserDetail) detail;

			views.labelText.setText(userDetail.label);

			// Visibility is set on every bind, so a recycled row always shows its content text and
			// hides the show-images button.
			views.contentText.setVisibility(View.VISIBLE);
			views.contentText.setText(Html.fromHtml(userDetail.content));
			// The cast relies on Html.fromHtml returning a SpannableStringBuilder. The builder is
			// the text shown in the view and is also passed to HtmlLinks.applyLinks.
			SpannableStringBuilder builder = (SpannableStringBuilder) Html.fromHtml(userDetail.content);
			views.contentText.setText(builder);
			views.showImagesButton.setVisibility(View.GONE);

			// getContext() is cast to Activity, so the adapter must be created with an Activity
			// context.
			HtmlLinks.applyLinks((Activity) getContext(), builder, views.contentText);
		}

		return convertView;
	}
}
