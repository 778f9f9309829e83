/*
 * Lets helpers reach a list's event adapter and the spinner overlay that masks it.
 */
package mpp.bon.android.event;

import chat.android.FeedAdapter;
import app.android.json.JSONEventItem;
import app.bon.android.util.SpinnerOverlay;

public interface EventListProvider {
    FeedAdapter<JSONEventItem> getAdapter();
    SpinnerOverlay getMaskHelper();
}
