/*
 * Handles a tap on an event row. It moves the highlight to this row and writes the event's display
 * name and id into the activity's launch intent. It then sets that intent as an OK result and
 * finishes, handing the choice back to the starting screen.
 */
package mpp.bon.android.event.nearby.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.android.json.JSONEventItem;
import chat.android.BON;
import chat.android.R;

class EventItemClickListener implements View.OnClickListener {
    final EventItemAdapter adapter;
    final JSONEventItem item;

    EventItemClickListener(final EventItemAdapter adapter, final JSONEventItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // mark the row as selected and return the chosen event
        if (adapter.selectedView != null) {
            // Only one row stays highlighted: the previous one is cleared before the new one is
            // marked.
            adapter.selectedView.setSelected(false);
        }
        adapter.selectedView = v;
        v.setSelected(true);
        Intent i = adapter.activity.getIntent();
        i.putExtra(BON.getResString(R.string.bundle_event_displayName), item.getDisplayName());
        i.putExtra(BON.getResString(R.string.bundle_event_id), item.getId());
        adapter.activity.setResult(Activity.RESULT_OK, i);
        adapter.activity.finish();
    }
}
