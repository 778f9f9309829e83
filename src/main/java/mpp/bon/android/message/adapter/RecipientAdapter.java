/*
 * Supplies the rows of a recipient picker list from a list of user items, choosing one of four row
 * layouts per item. getItemViewType maps each item to a RecipientType code, and getView and
 * isEnabled both index RecipientType.values() with that code before picking a bind method. Each
 * bind method inflates its layout only when no recycled view is offered and caches a holder in the
 * view's tag, so a recycled view carries the holder that matches its row type. Recipient rows get
 * a click listener that returns the chosen user to the host activity, and filter builds a separate
 * list for searching.
 */
package mpp.bon.android.message.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;
import app.android.json.ItemType;
import app.android.json.JSONUserItem;
import mpp.bon.android.message.holder.RecipientHolder;
import mpp.bon.android.user.view.EmptyStateHolder;
import mpp.bon.android.user.view.LoadingHolder;
import app.bon.android.util.ImageSize;
import app.bon.android.util.ImageUrls;
import app.bon.android.util.SpinnerOverlay;

public class RecipientAdapter extends ArrayAdapter<JSONUserItem> {

    /**
     * The constructor's context cast to an Activity, used for inflation and by
     * RecipientClickListener to return a result; a non-Activity context makes the constructor
     * throw ClassCastException.
     */
    Activity activity;

    public RecipientAdapter(Context inContext, int inResourceId,
                            ArrayList<JSONUserItem> inUsers) {
        super(inContext, inResourceId, inUsers);
        this.activity = (Activity) inContext;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per RecipientType constant, so the list keeps a separate recycling pool
        // for each of the four layouts.
        return RecipientType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // The flags are tested in a fixed order: empty wins over loading, loading over recent, and
        // an item with none of the three flags is a plain recipient.
        return getItem(position).isEmpty() ? RecipientType.EMPTY.getValue()
                : getItem(position).isLoading() ? RecipientType.LOADING
                .getValue() : getItem(position).isRecent() ? RecipientType.RECENT
                .getValue() : RecipientType.RECIPIENT.getValue();
    }

    @Override
    public boolean isEnabled(int position) {
        // The codes equal the enum's declaration order, so a code can index values() directly.
        RecipientType type = RecipientType.values()[getItemViewType(position)];
        switch (type) {
            case RECENT:
                return false;
            default:
                return true; // every other view type is clickable
        }
    }

    @Override
    public View getView(int inPosition, View inView, ViewGroup inParent) {
        RecipientType type = RecipientType.values()[getItemViewType(inPosition)];
        JSONUserItem entry = getItem(inPosition);

        View view = null;

        switch (type) {
            case RECENT:
                view = bindRecentView(inView);
                break;
            case RECIPIENT:
                view = bindRecipientView(inView, entry, inPosition);
                break;
            case LOADING:
                view = bindLoadingView(inView, entry);
                break;
            case EMPTY:
                view = bindEmptyView(inView, entry);
                break;
        }

        return view;
    }

    /**
     * Binds a plain recipient row: the name is rendered from HTML and tagged with its position and
     * item id, and the photo is loaded at the small image size when the item has an image URL.
     */
    public View bindRecipientView(View inView, JSONUserItem inEntry, int inPosition) {

        RecipientHolder holder;
        if (inView == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            inView = inflater.inflate(R.layout.recipient_item, null);
            holder = new RecipientHolder(inView);
            inView.setTag(holder);
        } else {
            holder = (RecipientHolder) inView.getTag();
        }

        if (inEntry != null) {

            final JSONUserItem entry = inEntry;
            final int position = inPosition;

            holder.name.setTag(R.string.tag_position, position);
            holder.name.setTag(R.string.tag_eventId, entry.getId());
            holder.name
                    .setText(Html.fromHtml(entry.getDisplayName()));

            if (entry.getImage() != null && entry.getImage().getUrl() != null) {
                BON
                        .getImageLoader()
                        .loadInto(
                                ImageUrls.imageUrlForSize(ImageSize.S,
                                        entry.getImage().getUrl()), holder.photo);
            } else {
                // Clearing the photo stops a recycled row from still showing the previous user's
                // picture.
                holder.photo.setImageDrawable(null);
            }
        }

        // The listener is replaced on every bind, so a tap on a recycled row reports the entry it
        // shows now.
        inView.setOnClickListener(new RecipientClickListener(this, inEntry));

        return inView;
    }

    /**
     * Binds a loading row; the spinner background and style are applied only when an entry is
     * given.
     */
    public View bindLoadingView(View inView, JSONUserItem inEntry) {
        LoadingHolder holder;

        if (inView == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            inView = inflater.inflate(R.layout.user_item_loading, null);
            holder = new LoadingHolder(inView);
            inView.setTag(holder);
        } else {
            holder = (LoadingHolder) inView.getTag();
        }

        if (inEntry != null) {
            SpinnerOverlay.setLayoutBackground(holder.loadingLayout, true);
            SpinnerOverlay.setSpinnerStyle(holder.loadingImage, 20);
        }

        return inView;
    }

    /**
     * Binds the empty-result row. The nearby button is shown only when the entry's id equals the
     * session user id and is hidden otherwise, which also resets a recycled row. Unlike the other
     * bind methods, this one reads the entry without a null check.
     */
    public View bindEmptyView(View inView, JSONUserItem inEntry) {
        EmptyStateHolder holder;

        if (inView == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            inView = inflater.inflate(R.layout.recipient_item_empty, null);
            holder = new EmptyStateHolder(inView);
            inView.setTag(holder);
        } else {
            holder = (EmptyStateHolder) inView.getTag();
        }

        if (inEntry.getId() == BON.getSessionUserId()) {
            holder.nearbyButton.setVisibility(View.VISIBLE);
        } else {
            holder.nearbyButton.setVisibility(View.GONE);
        }

        return inView;
    }

    /**
     * Binds the recent row: a holder is cached in the tag, but nothing in it is set, so the
     * inflated layout is shown as is.
     */
    public View bindRecentView(View inView) {
        EmptyStateHolder holder;

        if (inView == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            inView = inflater.inflate(R.layout.recipient_item_recent, null);
            holder = new EmptyStateHolder(inView);
            inView.setTag(holder);
        } else {
            holder = (EmptyStateHolder) inView.getTag();
        }

        return inView;
    }

    /**
     * Returns a new list and leaves the adapter's items unchanged. Matching is a case-insensitive
     * substring test on the display name: for example, text "an" keeps an item named "Grand Hall"
     * and drops "Room 4". When filtering, items with a null display name are left out.
     */
    public ArrayList<JSONUserItem> filter(String text) {
        ArrayList<JSONUserItem> tempFriends = new ArrayList<JSONUserItem>();
        if (text != null && text.length() > 0) {
            text = text.toLowerCase();
            // If the first item is the empty placeholder, there are no real users, so every item
            // is copied without matching.
            if (this.getCount() > 0 && !this.getItem(0).isEmpty()) {
                for (int i = 0; i < this.getCount(); i++) {
                    JSONUserItem u = this.getItem(i);
                    if (u != null && u.getDisplayName() != null) {
                        if (u.getDisplayName().toLowerCase().contains(text)) {
                            tempFriends.add(u);
                        }
                    }
                }
            } else {
                for (int i = 0; i < this.getCount(); i++) {
                    tempFriends.add(this.getItem(i));
                }
            }
        } else {
            // no filter text: return all items
            for (int i = 0; i < this.getCount(); i++) {
                tempFriends.add(this.getItem(i));
            }
        }

        // An empty result becomes a single EMPTY item, so getItemViewType routes it to the empty
        // row and the list always has at least one row.
        if (tempFriends == null || tempFriends.size() < 1) {
            // Add empty text
            tempFriends = new ArrayList<JSONUserItem>();
            tempFriends.add(new JSONUserItem(ItemType.EMPTY));
        }
        return tempFriends;
    }

}
