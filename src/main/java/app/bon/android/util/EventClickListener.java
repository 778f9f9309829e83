/*
 * Click handler that opens the friendees screen for one event, passing the stored item's id and
 * context to NavigationHelper.
 */
package app.bon.android.util;

import android.content.Context;
import android.view.View;

import app.android.json.JSONEventItem;

final class EventClickListener implements View.OnClickListener {

    EventClickListener(Context context, JSONEventItem item) {
        this.context = context;
        this.item = item;
    }

    final Context context;
    final JSONEventItem item;

    @Override
    public void onClick(View view) {
        NavigationHelper.openEventFriendees(context, item.getId());
    }

}
