/*
 * Builds the rows of an event list that mixes event rows with a past-event separator row. getView
 * picks the row kind from the item's view type, and bindItemView fills an event row through
 * FeedViewBinder, attaching listeners that open the event, open its attendees, or join or leave
 * it. The adapter's context must be an EventActivity, because the join/leave choice reads that
 * activity's userId.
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
import mpp.bon.android.event.EventActivity;
import mpp.bon.android.event.holder.EventItemHolder;
import app.android.json.JSONEventItem;
import app.bon.android.util.FeedViewBinder;
import app.bon.android.util.PrefsNameHelper;

public class EventBreakAdapter
    extends FeedAdapter<JSONEventItem>
{
    public EventBreakAdapter(Context context, int resource, ArrayList<JSONEventItem> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View    view;
        int     viewType = getItemViewType(position);
        JSONEventItem item = getItem(position);

        // The view type is used as an index into ListItemType, so it must be a valid ordinal.
        // Kinds other than ITEM and BREAK fall back to FeedAdapter's own view.
        switch (ListItemType.values()[viewType]) {
            case ITEM: {
                view = bindItemView(convertView, item, position);
                break;
            }
            case BREAK: {
                view = createBreakView(convertView);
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

        // A new row is inflated once and its EventItemHolder is kept in the tag. A recycled row
        // must have been made by this method, so that its tag holds that holder.
        if (view == null) {
            LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = li.inflate(R.layout.event_item, null);

            holder = new EventItemHolder(view);
            view.setTag(holder);
        }
        else {
            holder = (EventItemHolder) view.getTag();
        }

        // Both branches set the top padding because a recycled row keeps its old padding. A row
        // first shown at position 0 and reused at position 4 would otherwise keep the medium gap.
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

        // For a null item only the padding changes. Listeners are built on every bind so that each
        // one captures the current item's id, not the id of the row's earlier item.
        if (item != null) {
            final long itemId = item.getId();
            final EventDetailListener detailListener = new EventDetailListener(this, itemId);
            final JoinLeaveListener joinListener = new JoinLeaveListener(this);
            final EventNavigateListener navigateListener = new EventNavigateListener(this, itemId);

            FeedViewBinder.bindEventTitleButton(item, holder.nameButton, detailListener);


            SharedPreferences prefs = getContext().getSharedPreferences(PrefsNameHelper.getDefaultPrefsName(),
                    Activity.MODE_PRIVATE);
            boolean use_location = prefs.getBoolean(BON.getResString(R.string.pref_useLocation), false);

            // Distance shows only when location is permitted and the preference, false by default,
            // is on; otherwise the text gets zero width.
            if (BON.isLocationPermitted() && use_location) {
                FeedViewBinder.bindEventDistance(item, holder.distanceText);
            }
            else {
                holder.distanceText.setWidth(0);
            }

            FeedViewBinder.bindEventStartDate(item, holder.startText);
            FeedViewBinder.bindEventEndDate(item, holder.endText);

            FeedViewBinder.bindEventAttendeeCount(item, holder.attendeesText, navigateListener);

            // A positive userId binds the join button and any other value binds the leave button.
            // The shared listener repeats this userId check on click.
            if (((EventActivity) getContext()).userId > 0) {
                FeedViewBinder.bindEventJoinButton(item, position, holder.joinButton, joinListener);
            }
            else {
                FeedViewBinder.bindEventLeaveButton(item, position, holder.joinButton, joinListener);
            }


        }

        return view;
    }

    /**
     * The separator carries no item data, so a recycled one is returned unchanged.
     */
    public View createBreakView(View view) {
        if (view == null) {
            LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = li.inflate(R.layout.event_item_break_past_event, null);
        }
        return view;
    }
}
