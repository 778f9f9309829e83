/*
 * Adapter that draws every venue as the fixed no-place row. It is used when a search comes back
 * empty with a single blank Venue. The row's holder is created once and kept in the view's tag,
 * and no venue data is read.
 */
package mpp.bon.android.event.nearby.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import chat.android.R;
import mpp.bon.android.event.nearby.holder.EmptyNearbyHolder;
import mpp.util.venue.Venue;

public class NoPlaceAdapter extends ArrayAdapter<Venue> {
    private Activity activity;

    public NoPlaceAdapter(Context context, int resource, ArrayList<Venue> places) {
        super(context, resource, places);
        // The context must be an Activity, or this cast fails.
        this.activity = (Activity) context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmptyNearbyHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.event_nearby_item_no_place, null);

            holder = new EmptyNearbyHolder(convertView);
            convertView.setTag(holder);
        } else {
            // get the holder
            holder = (EmptyNearbyHolder) convertView.getTag();
        }
        return convertView;
    }
}
