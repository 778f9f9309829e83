/*
 * Callbacks for the four inbox filters; each receives the view that the filter dialog was anchored
 * to.
 */
package mpp.bon.android.message;

import android.view.View;

public interface InboxFilterListener {
    public void onAllMessages(View anchor);
    public void onUnreadMessages(View anchor);
    public void onReadMessages(View anchor); 
    public void onMessagesFrom(View anchor);
}
