/*
 * Renders a user's feed. The ROOT item becomes a profile header, and each ITEM entry becomes
 * either a full feed post or, when hidden, a private-user placeholder; other types go through
 * FeedAdapter's getView. Post and placeholder rows share one view type, so each builder inspects
 * the recycled row's FeedItemHolder. It reuses that row only when the presence of addCommentButton
 * matches the layout it needs. The profile header wires name and photo clicks only for profiles
 * the session user may open.
 */
package mpp.bon.android.feed.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.ListItemType;
import chat.android.R;
import mpp.bon.android.feed.layout.FeedItemHolder;
import mpp.bon.android.feed.layout.UserProfileViews;
import app.android.json.JSONFeedItem;
import app.android.json.JSONFeedProfileItem;
import app.android.json.JSONUserItem;
import app.bon.android.util.FeedViewBinder;
import app.bon.android.util.SpinnerOverlay;

public class UserFeedAdapter extends FeedAdapter {

    public UserFeedAdapter(Context context, int textViewResourceId, ArrayList<JSONFeedItem> arrayList) {
        super(context, textViewResourceId, arrayList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int xmlType = getItemViewType(position);
        JSONFeedItem listItem = getItem(position);

        switch (ListItemType.values()[xmlType]) {
            case ROOT:
                return getUserProfileView(convertView, listItem);
            case ITEM:
                // Hidden items get the placeholder. There is no pinned branch here, unlike the
                // page feed.
                if (listItem.isHidden()) {
                    return getPrivateUserView(convertView);
                } else {
                    return bindFeedItemView(position, convertView, listItem);
                }
        }

        return super.getView(position, convertView, parent);
    }

    public View getUserProfileView(View convertView, JSONFeedItem feedItem) {

        View row = convertView;
        UserProfileViews holder;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.feed_item_user_profile, null);
            holder = new UserProfileViews(row);
            row.setTag(holder);
        } else {
            holder = (UserProfileViews) row.getTag();
        }

        if (feedItem != null) {
            // ROOT items must be JSONFeedProfileItem here; a null subject leaves the row unbound.
            JSONFeedProfileItem profileItem = (JSONFeedProfileItem) feedItem;
            JSONUserItem userItem = profileItem.getSubject();

            if (userItem != null) {
                final long userId = userItem.getId();

                // If profile is not private or I am a friend, then allow user to click name button
                
                View.OnClickListener nameOnClickListener = null;
                View.OnClickListener userImageOnClickListener = null;

                // Listeners are created only for a public profile, a friend or the session user's
                // own profile. Otherwise both stay null and are passed on as null.
                if (userItem.getIsPublic() || userItem.getIsFriend() || userItem.getId() == BON.getSessionUserId()) {
                	nameOnClickListener = new UserProfileClickListener(this, userId);
                	userImageOnClickListener = new UserPhotoClickListener(this, userItem);
                }
                
                FeedViewBinder.bindUserNameButton(userItem, holder.nameButton, nameOnClickListener);
                // Special case for <transpixel>
                FeedViewBinder.bindUserImage(userItem, holder.photoImage, (userItem.getImage() == null || userItem.getImage().getUrl() == null || userItem.getImage().getUrl().length() == 0 || userItem.getImage().getUrl().contains(BON.getResString(R.string.transpix))) ? nameOnClickListener : userImageOnClickListener);
                FeedViewBinder.bindUserRelationshipStatus(userItem, holder.sexRelationshipText);
                FeedViewBinder.bindUserLocation(userItem, holder.locationText);
                FeedViewBinder.bindUserBackseatStatus(userItem, holder.backseatText, holder.backseatImage);
                FeedViewBinder.bindUserProfileButtonsCompact(userItem, holder.addButton, holder.messageRightButton, holder.messageLeftButton, holder.friendsButton, holder.inviteButton, holder.moreButton, holder.editButton);
            }
        }

        return row;
    }

    public View bindFeedItemView(int position, View convertView, JSONFeedItem feedItem) {

        View row = convertView;
        FeedItemHolder holder;
        // A recycled row is reused only if its FeedItemHolder has a non-null addCommentButton.
        // Otherwise a new feed_item_fb row is inflated, so a recycled private placeholder is not
        // bound as a post. The tag is cast before the check, so any recycled row must carry a
        // FeedItemHolder.
        if (row == null || ((FeedItemHolder) row.getTag()).addCommentButton == null) {
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.feed_item_fb, null);
            holder = new FeedItemHolder(row);
            row.setTag(holder);
        } else {
            holder = (FeedItemHolder) row.getTag();
        }

        // Binding is the same as in PageFeedAdapter, with no top padding adjustment and no
        // position tag on the inner image.
        if (feedItem != null) {
            holder.addCommentButton.setTag(R.string.tag_position, position);
            holder.viewCommentsLayout.setTag(R.string.tag_position, position);

            holder.addLikeButton.setTag(R.string.tag_position, position);
            holder.viewLikesLayout.setTag(R.string.tag_position, position);

            holder.optionsButton.setTag(R.string.tag_position, position);
            holder.shareButton.setTag(R.string.tag_position, position);
            holder.viewMoreButton.setTag(R.string.tag_position, position);
            holder.videoContainer.setTag(R.string.tag_position, position);

            holder.videoContainer.setTag(R.string.tag_feedId, feedItem.getId());
            holder.videoContainer.setTag(R.string.tag_userId, feedItem.getOwnerId());

            if (feedItem.getContent() != null && feedItem.getContent().getVideo() != null) {
                holder.videoContainer.setTag(R.string.tag_vidId, feedItem.getContent().getVideo().getId());
            }

            holder.videoContainer.setTag(R.string.tag_isPage, feedItem.getActor().isPage());

            holder.addLikeButton.setTag(R.string.tag_feedId, feedItem.getId());
            holder.addLikeButton.setTag(R.string.tag_feedOwnerId, feedItem.getOwnerId());

            holder.innerImage.setTag(R.string.tag_feedId, feedItem.getId());

            FeedViewBinder.bindFeedActionButtons(feedItem, holder.optionsButton, holder.shareButton, holder.buttonsLayout);
            FeedViewBinder.loadFeedImage(feedItem, holder.profileImage);
            FeedViewBinder.bindFeedItemText(feedItem, holder.nameText, (Activity)getContext());
            FeedViewBinder.bindFeedBody((Activity)getContext(), feedItem, holder);
            FeedViewBinder.bindFeedDate(feedItem, holder.dateText);
            FeedViewBinder.bindFeedCommentCount(feedItem, holder.viewCommentsLayout, holder.viewCommentsText);
            FeedViewBinder.bindFeedLikes(feedItem, holder.viewLikesLayout, holder.viewLikesText, holder.lowerLayout, holder.lowerLikesText);
            FeedViewBinder.bindFeedItemImages((Activity)getContext(), row, feedItem, holder, holder.innerImagesLayout.getMeasuredWidth());
            holder.loadingImage.setVisibility(View.GONE);
            SpinnerOverlay.clearViewBackground(holder.loadingImage);
            SpinnerOverlay.clearLayoutBackground(holder.loadingFrame);
            SpinnerOverlay.setLayoutBackground(holder.loadingFrame, true);
        }

        return row;
    }

    /**
     * Handle Private User
     */

    public View getPrivateUserView(View convertView) {

        View row = convertView;
        FeedItemHolder holder;
        // This is the inverse test: a row whose holder has a non-null addCommentButton, such as a
        // post row, is replaced by a fresh feed_item_user_private row. A matching placeholder is
        // returned untouched, since nothing is bound to it.
        if (row == null || ((FeedItemHolder) row.getTag()).addCommentButton != null) {
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.feed_item_user_private, null);
            holder = new FeedItemHolder(row);
            row.setTag(holder);
        } else {
            holder = (FeedItemHolder) row.getTag();
        }

        return row;
    }
}
