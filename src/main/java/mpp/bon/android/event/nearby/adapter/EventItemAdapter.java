/*
 * Shows nearby events as list rows. Each row is inflated once and its views are kept in a
 * NearbyItemHolder stored as the view's tag. Recycled rows get fresh data bound from the event at
 * their position. A click listener attached to every row records the selection in selectedView and
 * returns the event to the caller.
 */
package mpp.bon.android.event.nearby.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import app.android.json.JSONEventItem;
import app.bon.android.util.FeedViewBinder;
import chat.android.R;
import mpp.bon.android.event.nearby.holder.NearbyItemHolder;

public class EventItemAdapter extends ArrayAdapter<JSONEventItem> {
    Activity activity;
    /**
     * Last clicked row. EventItemClickListener reads and replaces it to clear the earlier
     * highlight.
     */
    View selectedView = null;

    public EventItemAdapter(Context context, int resource, ArrayList<JSONEventItem> events) {
        super(context, resource, events);

        // The context must be an Activity, since inflating and finishing both go through it. Any
        // other context fails this cast.
        this.activity = (Activity) context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NearbyItemHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.event_nearby_item, null);
            holder = new NearbyItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            // get the holder
            holder = (NearbyItemHolder) convertView.getTag();
        }
        // this is a list item
        JSONEventItem item = getItem(position);
        // A null item skips binding and leaves the row's old text. The click listener below is
        // still attached on every call, so a recycled row always points at the item it now shows.
        if (item != null) {
            // bind data
            holder.nameView.setTag(R.string.tag_position, position);
            // Position and event id ride on the name view as tags, for code that only has the
            // view.
            holder.nameView.setTag(R.string.tag_eventId, item.getId());
            FeedViewBinder.bindEventDescription(item, holder.nameView);
            FeedViewBinder.bindEventLocation(item, holder.addressView);
            FeedViewBinder.bindEventDistanceMiles(item, holder.distanceView);
        }
        // set listener for when a user chooses an event
        convertView.setOnClickListener(new EventItemClickListener(this, item));
        return convertView;
    }
}
