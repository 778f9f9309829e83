/*
 * Renders a page's feed. The ROOT item becomes a page profile header and BREAK items become a
 * strip of fan thumbnails. Each ITEM entry becomes a full feed post, a private-page placeholder or
 * a feed_item_page_dne placeholder. getView picks the builder from the view type and the item's
 * flags, and any other type goes through FeedAdapter's getView. Because the three ITEM layouts
 * share one view type, their builders mark each inflated row with a Boolean tag keyed by its
 * layout id. They reuse a recycled row only when it carries the matching mark.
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
import mpp.bon.android.event.EventUserCollection;
import mpp.bon.android.feed.layout.FeedItemHolder;
import mpp.bon.android.feed.layout.PageFansViews;
import mpp.bon.android.feed.layout.PageItemViews;
import app.android.json.JSONFeedFanFriendItem;
import app.android.json.JSONFeedItem;
import app.android.json.JSONFeedPageItem;
import app.android.json.JSONPageItem;
import app.android.json.JSONUserListItem;
import mpp.bon.android.page.search.PageItemAdapter;
import app.bon.android.util.FeedViewBinder;
import app.bon.android.util.SpinnerOverlay;
import app.bon.android.util.ThumbSize;

public class PageFeedAdapter extends FeedAdapter {

    public PageFeedAdapter(Context context, int textViewResourceId, ArrayList<JSONFeedItem> arrayList) {
        super(context, textViewResourceId, arrayList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int xmlType = getItemViewType(position);
        JSONFeedItem listItem = getItem(position);

        // The view type value indexes ListItemType directly, so it must equal the constant's
        // ordinal.
        switch (ListItemType.values()[xmlType]) {
            case ROOT:
                return getPageProfileView(convertView, listItem);
            case ITEM:
                // Hidden is checked before pinned, so an item that is both gets the private
                // layout. Only items with neither flag are bound as posts.
                if (listItem.isHidden()) {
                    return getPrivatePageView(convertView);
                } else if(listItem.isPinned()) {
                    return getDnePageView(convertView);
                }
                return bindFeedItemView(position, convertView, listItem);
            case BREAK:
                return getFanFriendView(convertView, listItem);
        }

        // Any other type goes to FeedAdapter.getView, which itself builds only ITEM rows and
        // defers the rest to the base adapter.
        return super.getView(position, convertView, parent);
    }

    public View getFanFriendView(View convertView, JSONFeedItem feedItem) {

        View row = convertView;
        PageFansViews holder;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.page_item_fans, null);
            holder = new PageFansViews(row);
            row.setTag(holder);
        } else {
            holder = (PageFansViews) row.getTag();
        }

        if (feedItem != null) {

            // Thumbnails are added only while the container is empty, so a recycled row that
            // already has children keeps those from its earlier bind instead of getting a second
            // set.
            if (holder.fansHolder.getChildCount() == 0) {
                // BREAK items are expected to be JSONFeedFanFriendItem instances; any other class
                // makes this cast throw.
                JSONFeedFanFriendItem fanFriendItem = (JSONFeedFanFriendItem) feedItem;
                JSONUserListItem fans = fanFriendItem.getSubject();
                // Nothing is added when the subject is null or holds no users. Every thumbnail
                // shares one PageFeedClickListener that opens the fan-friends screen.
                if (fans != null && fans.getItems() != null && fans.getItems().size() > 0) {
                    FeedViewBinder.addAttendeeThumbnails(
                            getContext(),
                            new EventUserCollection(fans),
                            holder.fansHolder,
                            new PageFeedClickListener(this),
                            ThumbSize.MINI);
                }
            }
        }

        return row;
    }

    public View getPageProfileView(View convertView, JSONFeedItem feedItem) {

        View row = convertView;
        PageItemViews holder;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.feed_item_page_profile, null);
            holder = new PageItemViews(row);
            row.setTag(holder);
        } else {
            holder = (PageItemViews) row.getTag();
        }

        if (feedItem != null) {

            // ROOT items must be JSONFeedPageItem here. With a null subject, the row is returned
            // without rebinding.
            JSONFeedPageItem page = (JSONFeedPageItem) feedItem;
            JSONPageItem pageItem = page.getSubject();
            if (pageItem != null) {
                final String pageId = Long.toString(pageItem.getId());
                final String pageName = pageItem.getDisplayName();

                // The listener built by PageItemAdapter is attached only to the join button.
                final View.OnClickListener listener = PageItemAdapter.createClickListener((Activity)getContext(), pageItem, null);

                // Bind data
                FeedViewBinder.bindPageImage(pageItem, holder.profileImage);
                FeedViewBinder.bindPageButton(pageItem, holder.profileNameButton);
                FeedViewBinder.bindPageLocation(pageItem, holder.locationText);
                FeedViewBinder.bindPageAddressRow(pageItem, holder.websiteText, holder.websiteLabelText);
                FeedViewBinder.bindPageDescription(pageItem, holder.descriptionText);
                FeedViewBinder.bindPageFanCount(pageItem, holder.fansText);
                FeedViewBinder.bindPageJoinButton(pageItem, holder.joinButton, listener);
            }
        }

        return row;
    }

    public View bindFeedItemView(int position, View convertView, JSONFeedItem feedItem) {

        // Reuses convertView only if it carries the feed_item_fb marker. A recycled private or
        // placeholder row shares the ITEM view type but lacks the views bound below, so a fresh
        // row is inflated instead. For example, a row made by getPrivatePageView for position 3
        // and recycled for a post at position 8 is dropped.
        View row = convertView != null && convertView.getTag(R.layout.feed_item_fb) != null ? convertView : null;
        FeedItemHolder holder;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.feed_item_fb, null);
            // The marker goes in a keyed tag so later calls can recognize this row, while the
            // holder stays in the default tag.
            row.setTag(R.layout.feed_item_fb, Boolean.TRUE);
            holder = new FeedItemHolder(row);
            row.setTag(holder);
        } else {
            holder = (FeedItemHolder) row.getTag();
        }

        // Binding matches FeedAdapter.getFeedItemView, except that the loading frame's top padding
        // and the inner image's position tag are not set here.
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
     * Handle Private Page
     */
    public View getPrivatePageView(View convertView) {

        // Reuses only a row already marked with the private-page layout. No item data is bound, so
        // the row shows only the layout's fixed content.
        View row = convertView != null && convertView.getTag(R.layout.feed_item_page_private) != null ? convertView : null;
        FeedItemHolder holder;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.feed_item_page_private, null);
            row.setTag(R.layout.feed_item_page_private, Boolean.TRUE);
            holder = new FeedItemHolder(row);
            row.setTag(holder);
        } else {
            holder = (FeedItemHolder) row.getTag();
        }

        return row;
    }

    /**
     * Handle DNE Page
     */
    public View getDnePageView(View convertView) {

        // Uses the same marker check as the other ITEM layouts, keyed by feed_item_page_dne.
        View row = convertView != null && convertView.getTag(R.layout.feed_item_page_dne) != null ? convertView : null;
        FeedItemHolder holder;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.feed_item_page_dne, null);
            row.setTag(R.layout.feed_item_page_dne, Boolean.TRUE);
            holder = new FeedItemHolder(row);
            row.setTag(holder);
        } else {
            holder = (FeedItemHolder) row.getTag();
        }

        // Unlike post rows, this placeholder always gets the medium top padding, whatever its
        // position.
        holder.loadingFrame.setPadding(
                holder.loadingFrame.getPaddingLeft(),
                BON.getDimensionPx(R.dimen.padding_medium),
                holder.loadingFrame.getPaddingRight(),
                holder.loadingFrame.getPaddingBottom()
        );

        return row;
    }
}
