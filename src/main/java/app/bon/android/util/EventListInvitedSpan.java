/*
 * Clickable text span that opens the list of events the user is invited to; it carries no id, only
 * the activity to navigate from.
 */
package app.bon.android.util;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

final class EventListInvitedSpan extends ClickableSpan {

    final Activity activity;

    EventListInvitedSpan(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        NavigationHelper.openEventInvited(activity);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Default ClickableSpan drawing, with link colour and underline.
        super.updateDrawState(ds);
    }
}
