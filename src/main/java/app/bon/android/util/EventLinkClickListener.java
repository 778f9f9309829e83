/*
 * Handles a tap on an event link by pulling the numeric event id out of the URL and opening that
 * event's feed without joining it.
 */
package app.bon.android.util;

import android.app.Activity;
import android.view.View;

final class EventLinkClickListener implements View.OnClickListener {
    final String url;
    final Activity activity;

    EventLinkClickListener(String url, Activity activity) {
        this.url = url;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Keeps only the digits from "/Event/" onward, so ".../Event/123" gives "123"; with no
        // "/Event/" substring throws, and with no digits parseLong throws.
        String id = url.substring(url.indexOf("/Event/")).replaceAll("[^\\d]", "");
        NavigationHelper.openEventFeedWithoutJoin(activity, Long.parseLong(id));
    }
}
