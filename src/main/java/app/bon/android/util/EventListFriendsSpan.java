/*
 * Clickable text span that opens the events list for friends; it carries no id, only the activity
 * used to navigate.
 */
package app.bon.android.util;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

final class EventListFriendsSpan extends ClickableSpan {

    final Activity activity;

    EventListFriendsSpan(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        NavigationHelper.openEventFriends(activity);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Default link look: link colour and underline.
        super.updateDrawState(ds);
    }
}
