/*
 * List adapter for swipeable message rows that picks one of three row layouts per item (message,
 * loading spinner or empty notice) and recycles each one through a holder kept as the view's tag.
 * getView turns the item's flags into an ItemViewType and hands off to the matching builder.
 * Subclasses override getMessageView to restyle message rows after this class has bound them.
 * Message rows show undo overlays according to the base class's swipe state. The empty row's
 * wording depends on the activity's current filter and the item count.
 */
package mpp.bon.android.message.adapter;

import android.content.Context;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONMessageItem;
import mpp.bon.android.message.MessageActivity;
import mpp.bon.android.message.MessageFilter;
import mpp.bon.android.message.holder.EmptyHolder;
import mpp.bon.android.message.holder.LoadingHolder;
import mpp.bon.android.message.holder.MessageItemHolder;
import app.bon.android.util.FeedViewBinder;
import app.bon.android.util.SpinnerOverlay;
import mpp.bon.android.view.swipeable.SwipeableArrayAdapter;
import mpp.bon.android.view.swipeable.SwipeableListView;

public class MessageAdapter extends SwipeableArrayAdapter
        <JSONMessageItem> {

    public MessageAdapter(Context a, int resId,
                          ArrayList<JSONMessageItem> messages,
                          SwipeableListView listView) {
        super(a, resId, messages, listView);
    }

    /**
     * Reporting all three kinds lets the list hand back only recycled views of the same kind,
     * which makes the holder casts in the builders valid.
     */
    @Override
    public int getViewTypeCount() {
        return ItemViewType.values().length;
    }

    /**
     * The empty flag is checked first, so an item flagged both empty and loading is drawn as the
     * empty row.
     */
    @Override
    public int getItemViewType(int pos) {
        return (getItem(pos).isEmptyType()) ?
                ItemViewType.EMPTY.getValue() :
                (getItem(pos).isLoadingType()) ?
                        ItemViewType.LOADING.getValue() :
                        ItemViewType.MESSAGE.getValue();
    }

    @Override
    public View getView(int pos, View cv, ViewGroup vg) {

        // The code returned above is used as an index into values(), so EMPTY's 2 selects the
        // third constant.
        ItemViewType viewType =
                ItemViewType.values()[getItemViewType(pos)];
        JSONMessageItem item = getItem(pos);

        switch (viewType) {
            case MESSAGE:
                cv = getMessageView(cv, item, pos);
                break;
            case LOADING:
                cv = getLoadingView(cv, item);
                break;
            case EMPTY:
                cv = getEmptyView(cv, item);
                break;
        }

        return cv;
    }

    public View getMessageView(View cv, JSONMessageItem item, int pos) {

        MessageItemHolder holder;
        View v;

        // New rows are inflated and given a holder; recycled rows reuse the holder stored in their
        // tag.
        if (cv == null) {
            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.message_item, null);
            holder = new MessageItemHolder(v);
            v.setTag(holder);
        } else {
            v = cv;
            holder = (MessageItemHolder) v.getTag();
        }

        if (item != null) {

            // Lets the swipeable base adapter process the row for this position; the view it
            // returns is the one bound and returned, while holder still points at the views found
            // above.
            v = super.getView(v, pos);

            if (item.getMsgId() == ((MessageActivity)getActivity())
                    .selectedMessageId)
                item.setRead(false);

            // set details
            FeedViewBinder.bindMessageSenderName(item, holder.name);
            FeedViewBinder.bindMessageImage(item, holder.photo);
            FeedViewBinder.bindMessageDate(item, holder.date);
            FeedViewBinder.bindMessageText(item, holder.message);

            // set touch listeners
            RootTouchListener touchListener =
                    new RootTouchListener(this);
            holder.photo.setOnTouchListener(touchListener);
            holder.name.setOnTouchListener(touchListener);

            // A row swiped away and awaiting undo shows the save-undo strip for a LEFT swipe and
            // the trash-undo strip for a RIGHT swipe; otherwise both strips are hidden, which
            // resets recycled rows.
            if (isClientDeleted(pos)) {
                switch (getClientDelDirection()) {
                    case LEFT:
                        holder.saveUndoLayout.setVisibility(View.VISIBLE);
                        holder.trashUndoLayout.setVisibility(View.INVISIBLE);
                        break;
                    case RIGHT:
                        holder.saveUndoLayout.setVisibility(View.INVISIBLE);
                        holder.trashUndoLayout.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                holder.saveUndoLayout.setVisibility(View.INVISIBLE);
                holder.trashUndoLayout.setVisibility(View.INVISIBLE);
            }

            // A child count of 2 or more means the label is already present. Sent rows get one
            // "To: " label at index 0, and a recycled sent row reused for a received message drops
            // it, going from 2 children back to 1.
            if (!item.isAmRecipient()
                    && holder.nameHolder.getChildCount() < 2) {
                TextView to = new TextView(getActivity());
                to.setText("To: ");
                holder.nameHolder.addView(to, 0);
            } else if (item.isAmRecipient()
                    && holder.nameHolder.getChildCount() > 1) {
                holder.nameHolder.removeViewAt(0);
            }

            // set tags
            holder.body
                    .setTag(R.string.tag_position, pos);
            holder.trashUndoButton
                    .setTag(R.string.tag_position, pos);
            holder.saveUndoButton
                    .setTag(R.string.tag_position, pos);
        }

        return v;
    }

    /**
     * Builds the spinner row with the same inflate-or-recycle pattern; styling is applied only for
     * a non-null item.
     */
    public View getLoadingView(View cv, JSONMessageItem item) {

        LoadingHolder holder;
        View v;

        if (cv == null) {
            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.message_item_loading, null);
            holder = new LoadingHolder(v);
            v.setTag(holder);
        } else {
            v = cv;
            holder = (LoadingHolder) v.getTag();
        }

        if (item != null) {
            SpinnerOverlay.setLayoutBackground(holder.loadingLayout, true);
            SpinnerOverlay.setSpinnerStyle(holder.loadingImage, 20);
        }

        return v;
    }

    /**
     * Builds the placeholder shown when a folder has no messages to list.
     */
    public View getEmptyView(View cv, JSONMessageItem item) {

        EmptyHolder holder;
        View v;

        if (cv == null) {
            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.message_item_empty, null);
            holder = new EmptyHolder(v);
            v.setTag(holder);
        } else {
            v = cv;
            holder = (EmptyHolder) v.getTag();
        }

        // When a filter is active the text is read as HTML, made clickable and linked to doFilter;
        // with no filter the plain empty message is set.
        if (((MessageActivity)getActivity()).
                getCurrentFilter()
                    != MessageFilter.ALL) {

            // A count above 1 means other rows exist besides this placeholder, so the
            // filtered-only text is shown; a count of 1 means the placeholder is the only row.
            if (getCount() > 1)
                holder.emptyText.setText(
                        Html.fromHtml(BON.getResString(
                                R.string.message_empty_filtered_only)));
            else
                holder.emptyText.setText(
                        Html.fromHtml(BON.getResString(
                                R.string.message_empty_filtered)));
            Linkify.addLinks(holder.emptyText, Linkify.ALL);
            holder.emptyText.setOnClickListener(new FilterClickListener(this));

        } else {
            holder.emptyText.setText(R.string.message_empty);
        }

        return v;
    }

}
