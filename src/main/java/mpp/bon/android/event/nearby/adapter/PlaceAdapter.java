/*
 * Shows venues as list rows and filters them by name. getView reuses inflated rows through a
 * NearbyItemHolder kept in the view's tag, binds name, address and distance, and attaches a
 * PlaceClickListener to handle the choice. filterPlaces builds a new list from the adapter's items
 * without changing the adapter, and never returns an empty list.
 */
package mpp.bon.android.event.nearby.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import app.bon.android.util.FeedViewBinder;
import chat.android.R;
import mpp.bon.android.event.nearby.holder.NearbyItemHolder;
import mpp.util.venue.Venue;

public class PlaceAdapter extends ArrayAdapter<Venue> {
    Activity activity;
    /**
     * Last clicked row. PlaceClickListener swaps it so that only one row is highlighted.
     */
    View selectedView = null;

    public PlaceAdapter(Context context, int resource, ArrayList<Venue> places) {
        // A null list becomes an empty one, so the adapter always has a list to count.
        super(context, resource,((places != null) ? places : new ArrayList<Venue>()));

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
        Venue item = getItem(position);
        // A null item skips binding, but the listener below is still created on every call, so a
        // recycled row reacts with the venue it shows now.
        if (item != null) {
            // bind data
            holder.nameView.setTag(R.string.tag_position, position);
            // The venue id goes in the tag slot that EventItemAdapter uses for event ids.
            holder.nameView.setTag(R.string.tag_eventId, item.getId());
            FeedViewBinder.bindLocationText(item, holder.nameView);
            FeedViewBinder.bindLocationAddress(item, holder.addressView);
            FeedViewBinder.bindLocationDistance(item, holder.distanceView);
        }
        // set listener for when a user chooses a place
        convertView.setOnClickListener(new PlaceClickListener(this, item));
        return convertView;
    }

    /**
     * Returns a new list; the adapter keeps its own items.
     */
    public ArrayList<Venue> filterPlaces(final String key) {
        ArrayList<Venue> result = new ArrayList<Venue>();
        if (key != null && key.length() > 0) {
            // case-insensitive match on the place name
            String query = key.toLowerCase();
            // getCount is checked first so that getItem(0) is never read on an empty adapter. If
            // the first item is a placeholder, the items are copied unfiltered.
            if (this.getCount() > 0 && !this.getItem(0).isPlaceholder()) {
                for (int i = 0; i < this.getCount(); i++) {
                    Venue place = this.getItem(i);
                    if (place != null) {
                        // Both sides are lower-cased with the default locale. For key "Caf" with
                        // names "Cafe Roma" and "Bakery", only "Cafe Roma" is kept.
                        if (place.getName() != null && place.getName().toLowerCase().contains(query)) {
                            result.add(place);
                        }
                    }
                }
            } else {
                // show empty list
                for (int i = 0; i < this.getCount(); i++) {
                    result.add(this.getItem(i));
                }
            }
        } else {
            for (int i = 0; i < this.getCount(); i++) {
                result.add(this.getItem(i));
            }
        }
        // An empty outcome, such as no name matching or no items at all, becomes a single new
        // Venue so the list still shows one row.
        if (result == null || result.size() < 1) {
            result = new ArrayList<Venue>();
            result.add(new Venue());
        }
        return result;
    }
}
