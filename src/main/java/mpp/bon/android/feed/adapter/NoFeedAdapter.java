/*
 * Fills every list entry with the same feed_item_no_feed layout and binds no item data, so the
 * items only decide how many such rows appear.
 */
package mpp.bon.android.feed.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import chat.android.R;
import mpp.bon.android.feed.layout.NoFeedViews;
import app.android.json.JSONFeedItem;

public class NoFeedAdapter extends ArrayAdapter<JSONFeedItem> {

    private Activity activity;

    public NoFeedAdapter(Context context, int textViewResourceId, ArrayList<JSONFeedItem> arrayList) {
        super(context, textViewResourceId, arrayList);
        // The context is cast to Activity here, so a non-Activity context makes construction throw
        // ClassCastException.
        this.activity = (Activity) context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        NoFeedViews holder = null;

        // A recycled row is returned as it is. A new row is inflated with no parent and gets a
        // NoFeedViews holder as its tag.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.feed_item_no_feed, null);
            holder = new NoFeedViews(row);
            row.setTag(holder);
        } else {
            holder = (NoFeedViews) row.getTag();
        }

        return row;
    }
}
