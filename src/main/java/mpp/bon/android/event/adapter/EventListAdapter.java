/*
 * Builds plain event rows, with no separator kind, and adds a strip of attendees sized to the
 * measured width of its container. The first binds cannot know that width, so they register a
 * LayoutMeasureListener. After the first layout pass, that listener writes the width into
 * columnWidth, which this adapter and the listener share. Later binds use the stored width
 * directly. The join listener calls the hosting EventActivity, so the context must be one.
 */
package mpp.bon.android.event.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import chat.android.BON;
import chat.android.FeedAdapter;
import chat.android.ListItemType;
import chat.android.R;
import mpp.bon.android.event.holder.EventItemHolder;
import app.android.json.JSONEventItem;
import app.bon.android.util.FeedViewBinder;
import app.bon.android.util.PrefsNameHelper;

public class EventListAdapter extends FeedAdapter<JSONEventItem>
{

    /**
     * Measured width of the attendee strip container. It stays -1 until LayoutMeasureListener
     * records a width; any value of 0 or less keeps rows on the measuring path.
     */
    int columnWidth = -1;

    public EventListAdapter(Context context, int resource, ArrayList<JSONEventItem> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View    view;
        int     viewType = getItemViewType(position);
        JSONEventItem item = getItem(position);

        // Only ITEM is handled here; any other valid ListItemType ordinal is drawn by FeedAdapter.
        switch (ListItemType.values()[viewType]) {
            case ITEM: {
                view = bindItemView(convertView, item, position);
                break;
            }
            default: {
                view = super.getView(position, convertView, parent);
                break;
            }
        }
        return view;
    }

    public View bindItemView(View view, JSONEventItem item, int position) {
        EventItemHolder holder;

        if (view == null) {
            LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = li.inflate(R.layout.event_item, null);

            holder = new EventItemHolder(view);
            view.setTag(holder);
        }
        else {
            holder = (EventItemHolder) view.getTag();
        }

        // Recycled rows keep their padding, so both cases set it. Position 0 gets the medium top
        // gap and every other position gets zero.
        if (position == 0) {
            holder.shadowLayout.setPadding(holder.shadowLayout.getPaddingLeft(),
                    BON.getDimensionPx(R.dimen.padding_medium),
                    holder.shadowLayout.getPaddingRight(),
                    holder.shadowLayout.getPaddingBottom());
        }
        else {
            holder.shadowLayout.setPadding(holder.shadowLayout.getPaddingLeft(),
                    0,
                    holder.shadowLayout.getPaddingRight(),
                    holder.shadowLayout.getPaddingBottom());
        }

        // A null item gets only the padding update. New listeners capture this item's id for each
        // bind.
        if (item != null) {
            final long itemId = item.getId();
            final EventListDetailListener detailListener = new EventListDetailListener(this, itemId);
            final EventListJoinListener joinListener = new EventListJoinListener(this);
            final EventListNavigateListener navigateListener = new EventListNavigateListener(this, itemId);

            FeedViewBinder.bindEventTitleButton(item, holder.nameButton, detailListener);


            SharedPreferences prefs = getContext().getSharedPreferences(PrefsNameHelper.getDefaultPrefsName(),
                    Activity.MODE_PRIVATE);
            boolean use_location = prefs.getBoolean(BON.getResString(R.string.pref_useLocation), false);

            // Distance is bound only when location is permitted and the preference, false by
            // default, is set; otherwise the text width is zero.
            if (BON.isLocationPermitted() && use_location) {
                FeedViewBinder.bindEventDistance(item, holder.distanceText);
            }
            else {
                holder.distanceText.setWidth(0);
            }

            FeedViewBinder.bindEventStartDate(item, holder.startText);
            FeedViewBinder.bindEventEndDate(item, holder.endText);

            FeedViewBinder.bindEventAttendeeCount(item, holder.attendeesText, navigateListener);

            // Unlike the break adapter, the join button is always bound, whatever the userId.
            FeedViewBinder.bindEventJoinButton(item, position, holder.joinButton, joinListener);

            // Once the width is known, the strip is cleared first because a recycled row still
            // holds the previous event's attendee views. Example: after the first layout stores a
            // width of 300, every later bind rebuilds the strip at 300 without waiting for layout.
            if (columnWidth > 0) {
                holder.friendeesLayout.removeAllViews();
                FeedViewBinder.bindEventAttendeeStrip(getContext(), item, holder.friendeesHolder,
                        holder.friendeesLayout, columnWidth);
            }
            else {
                // Every row bound before any width is recorded registers its own one-shot
                // listener, which builds the strip after layout.
                holder.friendeesHolder.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutMeasureListener(this, item, holder));
            }

        }

        return view;
    }

}
