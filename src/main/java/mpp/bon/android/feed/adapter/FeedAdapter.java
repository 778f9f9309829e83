/*
 * Adapts a list of JSONFeedItem objects for a ListView on top of chat.android.FeedAdapter.
 * getItemViewType reports user, profile, page and event-detail items as ROOT rows. getView builds
 * only ITEM rows here and hands every other type to the base class. getFeedItemView inflates or
 * recycles a feed_item_fb row, stores the position and ids as keyed tags on its child views, and
 * passes the item to FeedViewBinder helpers for the visible content. The adapter's context is cast
 * to Activity while binding, so it must be one.
 */
package mpp.bon.android.feed.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.ListItemType;
import chat.android.R;
import mpp.bon.android.feed.layout.FeedItemHolder;
import app.android.json.JSONFeedItem;
import app.bon.android.util.FeedViewBinder;
import app.bon.android.util.SpinnerOverlay;

public class FeedAdapter extends chat.android.FeedAdapter<JSONFeedItem> {

    private int selectedPosition = ListView.INVALID_POSITION;

    public FeedAdapter(Context context, int textViewResourceId, ArrayList<JSONFeedItem> arrayList) {
        super(context, textViewResourceId, arrayList);
    }

    @Override
    public int getItemViewType(int position) {
        JSONFeedItem feedItem = getItem(position);

        if (feedItem.isUser() || feedItem.isProfile() || feedItem.isPage() || feedItem.isEventDetails()) {
            return ListItemType.ROOT.getValue();
        }

        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int xmlType = getItemViewType(position);
        JSONFeedItem listItem = getItem(position);

        // The numeric view type is used as an index into ListItemType, so each type's value must
        // equal its ordinal. A ROOT row, for example, matches no case and falls through to the
        // base getView.
        switch (ListItemType.values()[xmlType]) {
            case ITEM:
                return getFeedItemView(convertView, listItem, position);
        }
        return super.getView(position, convertView, parent);
    }

    public View getFeedItemView(View row, final JSONFeedItem item, int position) {
        FeedItemHolder holder;

        // Create views
        // ================================================================================
        if (row == null) {
            // A null row means there is nothing to recycle, so a new feed_item_fb row is inflated
            // with no parent and its holder is kept in the row's default tag. A recycled row is
            // expected to carry a FeedItemHolder in that tag.
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.feed_item_fb, null);
            holder = new FeedItemHolder(row);
            row.setTag(holder);
        } else {
            holder = (FeedItemHolder) row.getTag();
        }

        // Bind item to views
        // ================================================================================
        if (item != null) {
            // Preparing tags
            holder.addCommentButton.setTag(R.string.tag_position, position);
            // Positions are rewritten on every bind because a recycled row may last have shown a
            // different position. Each clickable child holds its row's position under the
            // tag_position key.
            holder.viewCommentsLayout.setTag(R.string.tag_position, position);
            holder.addLikeButton.setTag(R.string.tag_position, position);
            holder.viewLikesLayout.setTag(R.string.tag_position, position);
            holder.optionsButton.setTag(R.string.tag_position, position);
            holder.shareButton.setTag(R.string.tag_position, position);
            holder.viewMoreButton.setTag(R.string.tag_position, position);
            holder.videoContainer.setTag(R.string.tag_position, position);

            // The video container also holds the feed id, the owner id and the actor-is-page flag.
            // The video id is added only when the item's content has a video.
            holder.videoContainer.setTag(R.string.tag_feedId, item.getId());
            holder.videoContainer.setTag(R.string.tag_userId, item.getOwnerId());

            if (item.getContent() != null && item.getContent().getVideo() != null) {
                holder.videoContainer.setTag(R.string.tag_vidId, item.getContent().getVideo().getId());
            }

            holder.videoContainer.setTag(R.string.tag_isPage, item.getActor().isPage());

            holder.addLikeButton.setTag(R.string.tag_feedId, item.getId());
            holder.addLikeButton.setTag(R.string.tag_feedOwnerId, item.getOwnerId());

            // The top padding is set on both branches because rows are recycled. A row first drawn
            // at position 0 gets medium top padding; if it is later reused at position 5, that
            // padding is reset to 0.
            if (position == 0) {
                holder.loadingFrame.setPadding(
                        holder.loadingFrame.getPaddingLeft(),
                        BON.getDimensionPx(R.dimen.padding_medium),
                        holder.loadingFrame.getPaddingRight(),
                        holder.loadingFrame.getPaddingBottom()
                );
            } else {
                holder.loadingFrame.setPadding(
                        holder.loadingFrame.getPaddingLeft(),
                        0,
                        holder.loadingFrame.getPaddingRight(),
                        holder.loadingFrame.getPaddingBottom()
                );
            }

            holder.innerImage.setTag(R.string.tag_feedId, item.getId());
            holder.innerImage.setTag(R.string.tag_position, position);

            // Bind data to views
            FeedViewBinder.bindFeedActionButtons(item, holder.optionsButton, holder.shareButton, holder.buttonsLayout);
            FeedViewBinder.loadFeedImage(item, holder.profileImage);
            FeedViewBinder.bindFeedItemText(item, holder.nameText, (Activity)getContext());
            FeedViewBinder.bindFeedBody((Activity)getContext(), item, holder);
            FeedViewBinder.bindFeedDate(item, holder.dateText);
            FeedViewBinder.bindFeedCommentCount(item, holder.viewCommentsLayout, holder.viewCommentsText);
            FeedViewBinder.bindFeedLikes(item, holder.viewLikesLayout, holder.viewLikesText, holder.lowerLayout, holder.lowerLikesText);
            // Passes the measured width of the inner images layout, which is 0 for a row that has
            // just been inflated and not yet measured.
            FeedViewBinder.bindFeedItemImages((Activity)getContext(), row, item, holder, holder.innerImagesLayout.getMeasuredWidth());
            // After binding, the loading image is hidden. The spinner backgrounds on it and on the
            // loading frame are cleared before the frame's layout background is set again.
            holder.loadingImage.setVisibility(View.GONE);
            SpinnerOverlay.clearViewBackground(holder.loadingImage);
            SpinnerOverlay.clearLayoutBackground(holder.loadingFrame);
            SpinnerOverlay.setLayoutBackground(holder.loadingFrame, true);
        }
        return row;
    }

    /**
     * Inserts the item at the given index, shifting later items down by one, then asks the list to
     * redraw.
     */
    public void addItem(JSONFeedItem feedItem, int atPosition) {
        insert(feedItem, atPosition);
        notifyDataSetChanged();
    }
}
